/**
 * Base for 2D shapes answering containment and nearest-point queries.
 */
public abstract class Object2D {

	double size = 0;
	
	public abstract boolean ContainsPoint(double[] p);

	public abstract double[] GetNearestPoint(double[] p);

	public abstract PObject GetObject();

}
