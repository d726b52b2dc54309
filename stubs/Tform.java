/*
 * Stand-in of the CAD host program's transform: dir and its inverse inv are 4x4 matrices applied
 * to row vectors, with the translation in elements 12..14, as in Geometry.VectMatrix.
 */
public class Tform {

	public double[] dir = Geometry.IdentityMatrix4x4();
	public double[] inv = Geometry.IdentityMatrix4x4();

	public void tformVector(double[] in, double[] out) {
		Geometry.VectMatrix(out, in, dir);
	}

	/**
	 * Rotation about center that takes the normal (nx, ny, nz) to +Z when direct, and its
	 * inverse otherwise.
	 */
	public static void matrNmatr(double[] m, double[] center, double nx, double ny, double nz, boolean direct) {
		// The axis is normal x Z = (ny, -nx, 0); a normal along -Z turns about X.
		double s = Math.sqrt(nx * nx + ny * ny);
		double angle = Math.atan2(s, nz);
		if (s < 1e-12) {
			matrRotate(m, center, 1, 0, 0, direct ? angle : -angle);
		} else {
			matrRotate(m, center, ny / s, -nx / s, 0, direct ? angle : -angle);
		}
	}

	/**
	 * Rotation by angle about the axis (x, y, z) through center, counter-clockwise seen from the
	 * axis' tip.
	 */
	public static void matrRotate(double[] m, double[] center, double x, double y, double z, double angle) {
		double len = Math.sqrt(x * x + y * y + z * z);
		double[] k = {x / len, y / len, z / len};
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 3; ++j) {
				m[i * 4 + j] = (1 - c) * k[i] * k[j] + (i == j ? c : 0);
			}
			m[i * 4 + 3] = 0;
		}
		m[1] += s * k[2];
		m[4] -= s * k[2];
		m[2] -= s * k[1];
		m[8] += s * k[1];
		m[6] += s * k[0];
		m[9] -= s * k[0];
		// Points turn about center: p' = (p - center) * R + center.
		for (int j = 0; j < 3; ++j) {
			m[12 + j] = center[j] - center[0] * m[j] - center[1] * m[4 + j] - center[2] * m[8 + j];
		}
		m[15] = 1;
	}

	/**
	 * ret = a then b, that is the product a * b; ret may be a or b.
	 */
	public static void matr_matrix(double[] ret, double[] a, double[] b) {
		double[] r = new double[16];
		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 4; ++j) {
				for (int k = 0; k < 4; ++k) {
					r[i * 4 + j] += a[i * 4 + k] * b[k * 4 + j];
				}
			}
		}
		ArrayTools.CopyArray(ret, r);
	}

	/**
	 * Unit normal of (a - center) x (b - center).
	 */
	public static void calcNormal(double[] normal, double[] center, double[] a, double[] b) {
		double[] u = {a[0] - center[0], a[1] - center[1], a[2] - center[2]};
		double[] v = {b[0] - center[0], b[1] - center[1], b[2] - center[2]};
		normal[0] = u[1] * v[2] - u[2] * v[1];
		normal[1] = u[2] * v[0] - u[0] * v[2];
		normal[2] = u[0] * v[1] - u[1] * v[0];
		double len = Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
		Geometry.VectNumber(normal, normal, 1 / len);
	}
}
