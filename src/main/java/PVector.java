/**
 * A point or vector in the plane.
 */
public class PVector extends PObject {

	public double x;
	public double y;

	public PVector() {
	}

	public PVector(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
