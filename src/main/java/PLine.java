/**
 * The infinite line through (x1, y1) and (x2, y2). Positions along it are given by alpha, which is
 * 0 at the first point and 1 at the second.
 */
public class PLine extends PObject {

	double x1, y1, x2, y2;

	public PLine(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * Distance from (x, y) to the line.
	 */
	public double Distance(double x, double y) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		return Math.abs(Geometry.det2x2(x - x1, y - y1, dx, dy)) / Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Writes into base the foot of the perpendicular from ext and into alpha its position along
	 * the line, not clamped; returns the distance from ext to base.
	 */
	public double Distance(PVector ext, DoubleMy alpha, PVector base) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		alpha.value = ((ext.x - x1) * dx + (ext.y - y1) * dy) / (dx * dx + dy * dy);
		base.x = x1 + alpha.value * dx;
		base.y = y1 + alpha.value * dy;
		return Math.sqrt((ext.x - base.x) * (ext.x - base.x) + (ext.y - base.y) * (ext.y - base.y));
	}
}
