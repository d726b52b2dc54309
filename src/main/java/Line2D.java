/**
 * Models a 2D segment on a PLine whose points are addressed by alpha, which is 0 at the begin and
 * 1 at the end. Either end may be open, so that ContainsPoint accepts points beyond it along the
 * line. Both ends start open.
 */
public class Line2D extends Object2D {
	
	private boolean beginOpen = true;
	private boolean endOpen = true;
	private PLine line = null;
	private double[] p1 = new double[2]; 
	private double[] p2 = new double[2]; 
	
	
	public Line2D(double[] b, double[] e){
		this.line = new PLine(b[0], b[1], e[0], e[1]);
		this.size = Geometry.DistanceXY(b, e);
		this.p1[0] = b[0];
		this.p1[1] = b[1];
		this.p2[0] = e[0];
		this.p2[1] = e[1];
	}
	
	
	/* (non-Javadoc)
	 * @see Object2D#ContainsPoint(double[])
	 */
	@Override
	public boolean ContainsPoint(double[] p) {
		double d = this.line.Distance(p[0], p[1]);
		double a = this.AlphaByCoords(p);
		// A point must be within ZERO_DISTANCE of the PLine, and its alpha is checked only against
		// ends that are closed.
		if (d <= Geometry.ZERO_DISTANCE){
			if ((this.beginOpen == true) || (a >= 0.0)){
				if ((this.endOpen == true) || (a <= 1.0)){
					return true;
				}
			}
		}
		return false;
	}


	/* (non-Javadoc)
	 * @see Object2D#GetNearestPoint(double[])
	 */
	@Override
	public double[] GetNearestPoint(double[] p) {
		// Zero length returns the p1 array itself. Otherwise the base point from PLine is clamped
		// to the nearer end when its alpha leaves 0 to 1, whatever the open flags say.
		if (this.size < Geometry.ZERO_DISTANCE){
			return this.p1;
		} else {
			PVector basePoint = new PVector();
			PVector externalPoint = new PVector(p[0], p[1]);
			DoubleMy alpha = new DoubleMy();
			this.line.Distance(externalPoint, alpha, basePoint);
			double[] ret = new double[2];
			ret[0] = basePoint.x;
			ret[1] = basePoint.y;
			double a = AlphaByCoords(ret);
			if (a < 0){
				ret[0] = this.p1[0];
				ret[1] = this.p1[1];
			} else 	if (a > 1){
				ret[0] = this.p2[0];
				ret[1] = this.p2[1];
			}
			return ret;
		}
	}

	public double AlphaByCoords(double[] p){
		double alpha = 0;
		if (this.size < Geometry.ZERO_DISTANCE){
			alpha = 0;
		} else {
			double dx = this.p2[0] - this.p1[0];
			double dy = this.p2[1] - this.p1[1];
			// Dividing by the larger of dx and dy avoids a near-zero divisor: for (0,0) to (4,1),
			// the point (2,0.5) gives 2/4 = 0.5.
			if (Math.abs(dx)>Math.abs(dy)){
				alpha = (p[0] - this.p1[0])/dx;
			} else {
				alpha = (p[1] - this.p1[1])/dy;
			}
		}
		return alpha;
	}


	public double[] GetBeginPoint(){
		double[] ret = new double[2];
		ret[0] = this.p1[0];
		ret[1] = this.p1[1];
		return ret;
	}


	/* (non-Javadoc)
	 * @see Object2D#GetObject()
	 */
	@Override
	public PObject GetObject() {
		return this.line;
	}
	
	public double[] GetEndPoint(){
		double[] ret = new double[2];
		ret[0] = this.p2[0];
		ret[1] = this.p2[1];
		return ret;
	}

	/** Both end points of this segment lie on the line of l.
	 * @param l other segment
	 * @return true if the segments are collinear
	 */
	public boolean OnSameLine(Line2D l){
		// Distances are measured to l's PLine, so this tests collinearity, not overlap.
		double d1 = l.line.Distance(this.p1[0], this.p1[1]);
		double d2 = l.line.Distance(this.p2[0], this.p2[1]);
		if ((d1<Geometry.ZERO_DISTANCE) && ((d2<Geometry.ZERO_DISTANCE))){
			return true;
		} else {
			return false;
		}
	}

	

	public void SetOpenEnds(boolean begin, boolean end){
		this.beginOpen = begin;
		this.endOpen = end;
	}
	
	public void SetBeginOpen(boolean open){
		this.beginOpen = open;		
	}

	public void SetEndOpen(boolean open){
		this.endOpen = open;		
	}
}
