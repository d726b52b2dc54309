/**
 * Models an elliptical arc in the plane around a PEllipse, and answers whether a point lies on it
 * and which arc point is nearest. Start and end angles are stored normalized, with the axis
 * rotation already added. An arc whose ends coincide counts as the whole closed ellipse. Open arcs
 * are tested by measuring each angle from the start angle, so an arc that crosses the zero
 * direction still forms one unbroken range.
 */
public class ElArc2D extends Object2D {

	private PEllipse ellipse = null;
	private boolean closed;
	// center of circle or ellipse
	private double[] center = new double[2];
	private double aAxisAngle = 0;
	// start angle of the arc, including the axis rotation
	private double fromAngle = 0;
	// end angle of the arc, including the axis rotation
	private double toAngle = 0;
	private double a;
	private double b;

	/* (non-Javadoc)
	 * @see Object2D#ContainsPoint(double[])
	 */
	public boolean ContainsPoint(double[] p) {
		PVector nearest = new PVector(0, 0);
		PVector point = new PVector(p[0], p[1]);
		double d = ellipse.Distance(point, nearest);
		if (d > Geometry.ZERO_DISTANCE) {
			return false;
		} else {
			// point is on ellipse
			if (this.closed) {
				return true;
			} else {
				// for opened arc need to check up point to really be on arc
				double angle = Math
						.atan2(p[1] - this.center[1], p[0] - this.center[0]);
				// Every angle is measured from fromAngle, so begin is always 0 and the range never
				// wraps: for fromAngle 350° and toAngle 10°, a point at 0° gives 10°, which lies
				// inside the 0° to 20° range.
				double begin = this.MetricByAngle(this.fromAngle);
				double end = this.MetricByAngle(this.toAngle);
				double mPoint = this.MetricByAngle(angle);
				if (mPoint > begin - Geometry.ZERO_ANGLE
						&& mPoint < end + Geometry.ZERO_ANGLE) {
					return true;
				} else {
					return false;
				}
			}
		}
	}


	public ElArc2D(double[] center, double a, double b, double angle,
			double fromAngle, double toAngle) {
		this.a = a;
		this.b = b;
		this.center[0] = center[0];
		this.center[1] = center[1];
		this.aAxisAngle = Geometry.RangeAngle(angle);
		this.fromAngle = Geometry.RangeAngle(angle + fromAngle);
		this.toAngle = Geometry.RangeAngle(angle + toAngle);
		// Ends that are equal after normalizing, such as 0 and 2π, mark a full ellipse.
		this.closed = Math.abs(this.fromAngle - this.toAngle) < Geometry.ZERO_ANGLE;
		this.ellipse = new PEllipse(center[0], center[1], a, b, angle);
	}


	public double[] GetNearestPoint(double[] point) {
		PVector nearestPoint = new PVector(0, 0);
		PVector point1 = new PVector(point[0], point[1]);
		// The second argument of this call is read back below as the nearest point of the whole
		// ellipse.
		this.ellipse.Distance(point1, nearestPoint);
		double[] nearest = new double[2];
		nearest[0] = nearestPoint.x;
		nearest[1] = nearestPoint.y;
		if (ContainsPoint(nearest)) {
			return nearest;
		}
		// nearest point of the whole ellipse is outside the arc: take the closer arc end
		double[] begin = this.CoordsByAngle(this.fromAngle);
		double[] end = this.CoordsByAngle(this.toAngle);
		double dBegin = Geometry.DistanceXY(nearest, begin);
		double dEnd = Geometry.DistanceXY(nearest, end);
		if (dBegin < dEnd) {
			return begin;
		} else {
			return end;
		}

	}

	public PObject GetObject() {
		return this.ellipse;
	}


	private double MetricByAngle(double angle) {
		return Geometry.RangeAngle(angle-this.fromAngle);
	}
	
	
	private double[] CoordsByAngle(double angle){
		// The direction is first turned into the ellipse's own axes, and x is where the ray at
		// that angle meets x²/a² + y²/b² = 1: for a = 2, b = 1 at 45°, x = y = 2/√5 ≈ 0.894.
		angle = Geometry.RangeAngle(angle-this.aAxisAngle);
		
		double tg = Math.tan(angle);
		double x = Math.abs((this.a * this.b)/(Math.sqrt(this.a * this.a * tg * tg + this.b * this.b)));	
		double y = Math.abs(tg * x);
		
		// The formula yields only magnitudes, so the signs of the cosine and sine put the point in
		// the right quadrant.
		x = x * (Math.cos(angle)/Math.abs(Math.cos(angle)));
		y = y * Math.signum(Math.sin(angle));
		
		// Rotating back by the axis angle and shifting by the center gives plane coordinates.
		double s = Math.sin(this.aAxisAngle);
		double c = Math.cos(this.aAxisAngle);
		double[] res = new double[2];
		res[0] = x * c - y * s;
		res[1] = x * s + y * c;

		res[0] = res[0] + this.center[0];
		res[1] = res[1] + this.center[1];
		
		return res;
	}
}
