/**
 * Represents a single 2D point of size zero that contains any point within ZERO_DISTANCE and is
 * its own nearest point for every query.
 */
public class Point2D extends Object2D {
	
	private PVector vector;
	private double[] p = new double[2];
	

	@Override
	public boolean ContainsPoint(double[] p) {
		if (Geometry.DistanceXY(p, this.p) < Geometry.ZERO_DISTANCE){
			return true;
		} else {
			return false;
		}
	}
	
	
	public Point2D(double[] p){
		this.vector = new PVector(p[0],p[1]);
		this.size = 0;
		this.p[0] = p[0];
		this.p[1] = p[1];
	}
	
	public double[] GetNearestPoint(double[] p) {
		double[] ret = new double[2];
		ret[0] = this.p[0];
		ret[1] = this.p[1];
		return ret;
	}
	
	@Override
	public PObject GetObject() {
		return this.vector;
	}
	
	public double[] GetCoords(){
		// Returns a copy, so callers cannot change the stored point.
		double[] p = new double[2];
		p[0] = this.p[0];
		p[1] = this.p[1];
		return p;
	}
}
