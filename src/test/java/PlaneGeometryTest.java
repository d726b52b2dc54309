import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class PlaneGeometryTest {

	static final double EPS = 1e-9;

	static PVector[] slots(int n) {
		PVector[] res = new PVector[n];
		for (int i = 0; i < n; ++i) {
			res[i] = new PVector(7, 7);
		}
		return res;
	}

	static double[] flat(PVector[] res) {
		double[] d = new double[2 * res.length];
		for (int i = 0; i < res.length; ++i) {
			d[2 * i] = res[i].x;
			d[2 * i + 1] = res[i].y;
		}
		return d;
	}

	@Test
	public void lineIntersections() {
		PVector p = new PVector(7, 7);
		PGeometry.Intersection(new PLine(0, 0, 2, 2), new PLine(0, 4, 1, 3), p);
		assertArrayEquals(new double[] {2, 2}, flat(new PVector[] {p}), EPS);
		// parallel lines leave the slot as it was
		PGeometry.Intersection(new PLine(0, 0, 2, 2), new PLine(0, 1, 1, 2), p);
		assertArrayEquals(new double[] {2, 2}, flat(new PVector[] {p}), EPS);
	}

	@Test
	public void lineAndEllipseIntersections() {
		// semi-axes 4 and 2 turned by 90 degrees: the x axis meets it at ±2, the line x = 1 at
		// y = ±4·√(3/4)
		PEllipse e = new PEllipse(0, 0, 4, 2, Math.PI / 2);
		PVector[] res = slots(2);
		PGeometry.Intersection(new PLine(-5, 0, 5, 0), e, res);
		assertArrayEquals(new double[] {-2, 0, 2, 0}, flat(res), EPS);
		PGeometry.Intersection(new PLine(1, 0, 1, 1), e, res);
		assertArrayEquals(new double[] {1, -Math.sqrt(12), 1, Math.sqrt(12)}, flat(res), EPS);
		// a line that misses writes nothing
		res = slots(2);
		PGeometry.Intersection(new PLine(3, 0, 3, 1), e, res);
		assertArrayEquals(flat(slots(2)), flat(res), 0);
	}

	@Test
	public void ellipseIntersections() {
		// circles of radius 5 at (0,0) and (6,0) meet at (3, ±4)
		PVector[] res = slots(4);
		PGeometry.Intersection(new PEllipse(0, 0, 5, 5, 0), new PEllipse(6, 0, 5, 5, 0), res);
		assertArrayEquals(new double[] {3, 4, 3, -4, 7, 7, 7, 7}, flat(res), 1e-9);
		// a flat ellipse across a circle meets it four times
		res = slots(4);
		PGeometry.Intersection(new PEllipse(0, 0, 3, 0.5, 0), new PEllipse(0, 0, 2, 2, 0), res);
		for (PVector v : res) {
			assertEquals(2, Math.hypot(v.x, v.y), 1e-9);
		}
		// apart, nested and equal ellipses write nothing
		double[] untouched = flat(slots(4));
		PEllipse e = new PEllipse(1, 2, 4, 1, 0.3);
		for (PEllipse other : new PEllipse[] {new PEllipse(20, 0, 4, 1, 0), new PEllipse(1, 2, 1, 0.5, 1), e}) {
			res = slots(4);
			PGeometry.Intersection(e, other, res);
			assertArrayEquals(untouched, flat(res), 0);
		}
	}

	@Test
	public void distanceToAnEllipse() {
		PVector nearest = new PVector();
		// outside and inside a circle
		PEllipse circle = new PEllipse(1, 1, 2, 2, 0);
		assertEquals(3, circle.Distance(new PVector(1, 6), nearest), EPS);
		assertArrayEquals(new double[] {1, 3}, flat(new PVector[] {nearest}), EPS);
		assertEquals(1.5, circle.Distance(new PVector(1.5, 1), nearest), EPS);
		assertArrayEquals(new double[] {3, 1}, flat(new PVector[] {nearest}), EPS);
		// a flat ellipse turned by 45 degrees: a point inside on its long axis is nearest to two
		// points off the axis, at the same distance (local 0.5·4/(16-0.01), √(1-0.125²)·0.1)
		PEllipse flat = new PEllipse(0, 0, 4, 0.1, Math.PI / 4);
		double u = 0.5 * 4 / (16 - 0.01) * 4;
		double v = 0.1 * Math.sqrt(1 - (0.5 * 4 / (16 - 0.01)) * (0.5 * 4 / (16 - 0.01)));
		double d = flat.Distance(new PVector(0.5 / Math.sqrt(2), 0.5 / Math.sqrt(2)), nearest);
		assertEquals(Math.hypot(u - 0.5, v), d, EPS);
		// outside it, off both axes: the nearest point lies on the curve and no curve point is
		// nearer
		PVector p = new PVector(3, 0.5);
		d = flat.Distance(p, nearest);
		double c = Math.sqrt(0.5);
		double lu = (nearest.x + nearest.y) * c;
		double lv = (nearest.y - nearest.x) * c;
		assertEquals(1, lu * lu / 16 + lv * lv / 0.01, 1e-9);
		for (int i = 0; i < 100000; ++i) {
			double t = 2 * Math.PI * i / 100000;
			double x = 4 * Math.cos(t) * c - 0.1 * Math.sin(t) * c;
			double y = 4 * Math.cos(t) * c + 0.1 * Math.sin(t) * c;
			assertEquals(true, Math.hypot(x - p.x, y - p.y) >= d - 1e-12);
		}
	}

	@Test
	public void distanceToALine() {
		PLine line = new PLine(1, 1, 3, 1);
		assertEquals(2, line.Distance(5, 3), EPS);
		DoubleMy alpha = new DoubleMy();
		PVector base = new PVector();
		assertEquals(2, line.Distance(new PVector(5, -1), alpha, base), EPS);
		assertEquals(2, alpha.value, EPS);
		assertArrayEquals(new double[] {5, 1}, flat(new PVector[] {base}), EPS);
	}
}
