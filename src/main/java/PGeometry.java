/**
 * Intersections of infinite lines and whole ellipses. Each routine writes the points it finds into
 * the vectors it is given, in order, and leaves the others as they were. It writes nothing for
 * parallel lines, a line that misses an ellipse, ellipses that do not meet or equal ellipses.
 */
public class PGeometry {

	public static void Intersection(PLine l1, PLine l2, PVector res) {
		double dx1 = l1.x2 - l1.x1;
		double dy1 = l1.y2 - l1.y1;
		double dx2 = l2.x2 - l2.x1;
		double dy2 = l2.y2 - l2.y1;
		double d = Geometry.det2x2(dx1, dy1, dx2, dy2);
		if (Math.abs(d) <= 1e-12 * Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2))) {
			return;
		}
		double t = Geometry.det2x2(l2.x1 - l1.x1, l2.y1 - l1.y1, dx2, dy2) / d;
		res.x = l1.x1 + t * dx1;
		res.y = l1.y1 + t * dy1;
	}

	public static void Intersection(PLine l, PEllipse e, PVector[] res) {
		// In the ellipse's frame scaled to a unit circle the line keeps its alpha, so the roots of
		// |p + t (q - p)| = 1 are the alphas of the hits on the original line.
		double[] p = ToUnitCircle(e, l.x1, l.y1);
		double[] q = ToUnitCircle(e, l.x2, l.y2);
		double dx = q[0] - p[0];
		double dy = q[1] - p[1];
		double a = dx * dx + dy * dy;
		double b = p[0] * dx + p[1] * dy;
		double disc = b * b - a * (p[0] * p[0] + p[1] * p[1] - 1);
		if (!(disc >= 0 && a > 0)) {
			return;
		}
		int n = 0;
		for (int sign = -1; sign <= 1; sign += 2) {
			double t = (-b + sign * Math.sqrt(disc)) / a;
			n = Put(res, n, l.x1 + t * (l.x2 - l.x1), l.y1 + t * (l.y2 - l.y1));
		}
	}

	public static void Intersection(PEllipse e1, PEllipse e2, PVector[] res) {
		// Walks round e1 by its parameter and bisects each step where e2's level changes sign.
		final int steps = 720;
		double[] level = new double[steps + 1];
		double max = 0;
		for (int i = 0; i <= steps; ++i) {
			level[i] = Level(e1, e2, 2 * Math.PI * i / steps);
			max = Math.max(max, Math.abs(level[i]));
		}
		// equal ellipses share every point
		if (!(max > 1e-9)) {
			return;
		}
		int n = 0;
		for (int i = 0; i < steps; ++i) {
			double t0 = 2 * Math.PI * i / steps;
			double t1 = 2 * Math.PI * (i + 1) / steps;
			if (level[i] != 0 && level[i] * level[i + 1] >= 0) {
				continue;
			}
			double f0 = level[i];
			for (int k = 0; k < 60 && f0 != 0; ++k) {
				double t = (t0 + t1) / 2;
				double f = Level(e1, e2, t);
				if (f0 * f > 0) {
					t0 = t;
					f0 = f;
				} else {
					t1 = t;
				}
			}
			double[] pt = PointAt(e1, t0);
			n = Put(res, n, pt[0], pt[1]);
		}
	}

	private static int Put(PVector[] res, int n, double x, double y) {
		if (n >= res.length || !Double.isFinite(x) || !Double.isFinite(y)) {
			return n;
		}
		res[n].x = x;
		res[n].y = y;
		return n + 1;
	}

	private static double[] ToUnitCircle(PEllipse e, double x, double y) {
		double c = Math.cos(e.angle);
		double s = Math.sin(e.angle);
		double dx = x - e.cx;
		double dy = y - e.cy;
		return new double[] {(dx * c + dy * s) / e.a, (-dx * s + dy * c) / e.b};
	}

	private static double[] PointAt(PEllipse e, double t) {
		double u = e.a * Math.cos(t);
		double v = e.b * Math.sin(t);
		double c = Math.cos(e.angle);
		double s = Math.sin(e.angle);
		return new double[] {e.cx + u * c - v * s, e.cy + u * s + v * c};
	}

	/**
	 * Below 0 inside e2, 0 on it and above 0 outside, at the point of e1 with parameter t.
	 */
	private static double Level(PEllipse e1, PEllipse e2, double t) {
		double[] pt = PointAt(e1, t);
		double[] p = ToUnitCircle(e2, pt[0], pt[1]);
		return p[0] * p[0] + p[1] * p[1] - 1;
	}
}
