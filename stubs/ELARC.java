/*
 * Stand-in of the CAD host program's elliptic arc: the center, the end points of both axes and
 * the start and end angles in radians from the first axis toward the second. Bit 1 of ela_type
 * marks a circular arc.
 */
public class ELARC extends OBJECT {

	public double[] center;
	public double[] X_axis;
	public double[] Y_axis;
	public double b_angle;
	public double e_angle;
	public int ela_type;

	OBJECT copy() {
		ELARC arc = new ELARC();
		arc.id = id;
		arc.center = center.clone();
		arc.X_axis = X_axis.clone();
		arc.Y_axis = Y_axis.clone();
		arc.b_angle = b_angle;
		arc.e_angle = e_angle;
		arc.ela_type = ela_type;
		return arc;
	}

	void move(double dx, double dy, double dz) {
		double[] d = {dx, dy, dz};
		Geometry.AddVector(center, center, d);
		Geometry.AddVector(X_axis, X_axis, d);
		Geometry.AddVector(Y_axis, Y_axis, d);
	}
}
