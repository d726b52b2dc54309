/*
 * Stand-in of the CAD host program's line or polyline: body holds x, y, z triples.
 */
public class XPLINE extends OBJECT {

	public double[] body;

	OBJECT copy() {
		XPLINE line = new XPLINE();
		line.id = id;
		line.body = body.clone();
		return line;
	}

	void move(double dx, double dy, double dz) {
		for (int i = 0; i + 2 < body.length; i += 3) {
			body[i] += dx;
			body[i + 1] += dy;
			body[i + 2] += dz;
		}
	}
}
