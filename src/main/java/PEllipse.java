/**
 * The whole ellipse with center (cx, cy), semi-axis a along the direction angle and semi-axis b
 * across it.
 */
public class PEllipse extends PObject {

	double cx, cy, a, b, angle;

	public PEllipse(double cx, double cy, double a, double b, double angle) {
		this.cx = cx;
		this.cy = cy;
		this.a = a;
		this.b = b;
		this.angle = angle;
	}

	/**
	 * Returns the distance from point to the ellipse curve and writes the nearest curve point.
	 */
	public double Distance(PVector point, PVector nearest) {
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		double dx = point.x - cx;
		double dy = point.y - cy;
		// u and v are the point in the ellipse's own axes; the work is done in the first quadrant
		// with the longer axis e0 first, then signs and axes are put back.
		double u = dx * c + dy * s;
		double v = -dx * s + dy * c;
		boolean swap = a < b;
		double e0 = swap ? b : a;
		double e1 = swap ? a : b;
		double y0 = Math.abs(swap ? v : u);
		double y1 = Math.abs(swap ? u : v);
		double x0, x1;
		// Near the long axis the bisection cannot resolve s + 1, so such points count as on it.
		if (y1 > 1e-8 * e1) {
			if (y0 > 0) {
				double z0 = y0 / e0;
				double z1 = y1 / e1;
				double g = z0 * z0 + z1 * z1 - 1;
				if (g != 0) {
					double r0 = (e0 / e1) * (e0 / e1);
					double root = GetRoot(r0, z0, z1, g);
					x0 = r0 * y0 / (root + r0);
					x1 = y1 / (root + 1);
				} else {
					x0 = y0;
					x1 = y1;
				}
			} else {
				x0 = 0;
				x1 = e1;
			}
		} else {
			double numer0 = e0 * y0;
			double denom0 = e0 * e0 - e1 * e1;
			if (numer0 < denom0) {
				double xde0 = numer0 / denom0;
				x0 = e0 * xde0;
				x1 = e1 * Math.sqrt(1 - xde0 * xde0);
			} else {
				x0 = e0;
				x1 = 0;
			}
		}
		x0 = Math.copySign(x0, swap ? v : u);
		x1 = Math.copySign(x1, swap ? u : v);
		double nu = swap ? x1 : x0;
		double nv = swap ? x0 : x1;
		nearest.x = cx + nu * c - nv * s;
		nearest.y = cy + nu * s + nv * c;
		return Math.sqrt((point.x - nearest.x) * (point.x - nearest.x) + (point.y - nearest.y) * (point.y - nearest.y));
	}

	/**
	 * Bisects for the root s of (r0 z0 / (s + r0))^2 + (z1 / (s + 1))^2 = 1 until the bracket no
	 * longer shrinks.
	 */
	private static double GetRoot(double r0, double z0, double z1, double g) {
		double n0 = r0 * z0;
		double s0 = z1 - 1;
		double s1 = (g < 0) ? 0 : Math.sqrt(n0 * n0 + z1 * z1) - 1;
		double s = 0;
		while (true) {
			s = (s0 + s1) / 2;
			if (s == s0 || s == s1) {
				return s;
			}
			double ratio0 = n0 / (s + r0);
			double ratio1 = z1 / (s + 1);
			g = ratio0 * ratio0 + ratio1 * ratio1 - 1;
			if (g > 0) {
				s0 = s;
			} else if (g < 0) {
				s1 = s;
			} else {
				return s;
			}
		}
	}
}
