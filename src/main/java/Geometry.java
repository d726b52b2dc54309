/**
 * Holds the shared numeric helpers: tolerances, angle normalization, distances, small
 * determinants, 4×4 matrix use, and intersection of Object2D shapes. FindIntersections is the
 * entry point. It picks a routine by the first shape's class, and that routine switches on the
 * wrapped object of the second shape to gather candidate points. FindIntersections then keeps only
 * the candidates that both shapes contain and returns them flattened as x, y pairs. The 2D helpers
 * read two entries of a point array and the 3D helpers read three.
 */
public class Geometry {

	static public double ZERO_DISTANCE = 0.0001;

	/**
	 * Angle tolerance in radians, used for example to decide whether an arc is closed.
	 */
	static public double ZERO_ANGLE = 0.00001;
	
	public static double det2x2(double a11, double a12, double a21, double a22){
		return a11*a22-a12*a21;
	}
	
	public static void VectNumber(double[] ret, double[] v, double a){
		for(int i=0;i<ret.length;i++){
			ret[i] = a*v[i];
		}
	}
	
	/**
	 * Java's % keeps the sign of the dividend, so a negative remainder is shifted up: -π/2 gives
	 * 3π/2, while 5π gives π.
	 */
	static public double RangeAngle(double angle){
		double res = angle;
		final double max = 2*Math.PI;
		res = res % max;
		if (res < 0){
			res += max;
		}
		return res;
	}
	
	/**
	 * Compares in 3D, so both arrays need at least three entries; IsSamePointsXY ignores z.
	 */
	static public boolean IsSamePoints(double[] p1, double[] p2){
		if (Distance(p1, p2) > ZERO_DISTANCE){
			return false;
		} else {
			return true;
		}
	}
	
	public static double DistanceXY(double[] p1, double[] p2){
		double dx = p1[0] - p2[0];
		double dy = p1[1] - p2[1];
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	static public boolean IsSamePointsXY(double[] p1, double[] p2){
		if (DistanceXY(p1, p2) > ZERO_DISTANCE){
			return false;
		} else {
			return true;
		}
	}
		
	/**
	 * Returns null unless p1 is a Point2D. Otherwise it returns one vector when p2 contains that
	 * point, and null when it does not.
	 */
	private static PVector[] PointIntersections(Object2D p1, Object2D p2){
		if (!(p1 instanceof Point2D)){
			return null;
		}
		PVector[] res = null;
		double[] coord = ((Point2D)p1).GetCoords();
		if (p2.ContainsPoint(coord)){
			res = new PVector[1];
			res[0] = new PVector(coord[0],coord[1]);
		}
		return res;
	}
	
	/**
	 * Laplace expansion along the first four entries with alternating signs; each 3×3 minor is
	 * passed transposed, which leaves its determinant unchanged.
	 */
	public static double det4x4( double[] m )
	{
	    double m0  = m[0];
	    double m1  = m[1];
	    double m2  = m[2];
	    double m3  = m[3];
	    double m4  = m[4];
	    double m5  = m[5];
	    double m6  = m[6];
	    double m7  = m[7];
	    double m8  = m[8];
	    double m9  = m[9];
	    double m10 = m[10];
	    double m11 = m[11];
	    double m12 = m[12];
	    double m13 = m[13];
	    double m14 = m[14];
	    double m15 = m[15];

	    return
	        m0 * det3x3( m5, m9,m13,  m6,m10,m14,  m7,m11,m15 ) -
	        m1 * det3x3( m4, m8,m12,  m6,m10,m14,  m7,m11,m15 ) +
	        m2 * det3x3( m4, m8,m12,  m5, m9,m13,  m7,m11,m15 ) -
	        m3 * det3x3( m4, m8,m12,  m5, m9,m13,  m6,m10,m14 );
	}
	/**
	 * Expands along the first column of the row-major layout m0..m8.
	 */
	public static double det3x3( double m0,  double m1,  double m2,
            double m3,  double m4,  double m5,
            double m6,  double m7,  double m8 )
	{
		return m0 * det2x2( m4, m5, m7, m8 ) -
		m3 * det2x2( m1, m2, m7, m8 ) +
		m6 * det2x2( m1, m2, m4, m5 );
	}
	
	/**
	 * Transforms point v by the 4*4 matrix mat (translation in mat[12..14]),
	 * result goes to ret[0..2].
	 */
	public static void VectMatrix(double[] ret, double[] v, double[] mat){
		// Entries 3, 7, 11 and 15 are never read, so w is taken as 1 with no perspective divide;
		// results are held in locals before writing, so ret may be the same array as v.
		double v0 = v[0]*mat[0] + v[1]* mat[4] + v[2] * mat[8] + mat[12];
		double v1 =  v[0]*mat[1] + v[1]* mat[5] + v[2] * mat[9] + mat[13];
		double v2 =  v[0]*mat[2] + v[1]* mat[6] + v[2] * mat[10] + mat[14];

		ret[0] = v0;
		ret[1] = v1;
		ret[2] = v2;
	}
	
			
	private static PVector[] ElArcIntersections(Object2D p1, Object2D p2){	
		if (!(p1.GetObject() instanceof PEllipse)){
			return null;
		}
		PVector[] res = null;
		PEllipse ellipse = (PEllipse)p1.GetObject();
		PObject p2Obj = p2.GetObject();
		
		// PointIntersections takes the point first, so the two shapes are swapped here.
		if (p2Obj instanceof PVector){
			res = PointIntersections(p2, p1);
		} else if (p2Obj instanceof PLine){
			// Two vectors, the most points a line and an ellipse can share, are handed to
			// PGeometry.Intersection; four are used for two ellipses.
			res = CreateVectors(2);	
			PGeometry.Intersection((PLine)p2Obj, ellipse, res);
		} else if (p2Obj instanceof PEllipse){
			res = CreateVectors(4);	
			PGeometry.Intersection((PEllipse)p2Obj, ellipse, res);
		}
		return res;	
	}
	
	public static double[] IdentityMatrix4x4(){
		double[] mat = new double[16];
		int len = mat.length;
		int i = 0;
		do{
			mat[i] = 0;
			i++;
		} while(i<len);
		// Ones on the diagonal sit at indices 0, 5, 10 and 15 of the 16-entry array.
		mat[0] = 1;
		mat[5] = 1;
		mat[10] = 1;
		mat[15] = 1;
		return mat;
	}
	
	public static void AddVector(double[] ret, double[] v1, double[] v2){
		for(int i=0;i<ret.length;i++){
			ret[i] = v1[i] + v2[i];
		}
	}

	
	private static PVector[] LineIntersections(Object2D p1, Object2D p2){	
		if (!(p1.GetObject() instanceof PLine)){
			return null;
		}
		PVector[] res = null;
		PLine line = (PLine)p1.GetObject();
		PObject p2Obj = p2.GetObject();
		if (p2Obj instanceof PVector){
			res = PointIntersections(p2, p1);
		} else if (p2Obj instanceof PEllipse){
			res = CreateVectors(2);	
			PGeometry.Intersection(line, (PEllipse)p2Obj, res);
		} else if (p2Obj instanceof PLine) {
			Line2D l1 = (Line2D)p1;
			Line2D l2 = (Line2D)p2;
			if (l1.OnSameLine(l2) == true){
				// collinear segments: collect the end points lying on the other segment
				PVector[] list = new PVector[4];
				double[] p;
				for(int i=0;i<list.length;i++){
					list[i] = null;
				}
				int count = 0;
				p = l1.GetBeginPoint();
				if (l2.ContainsPoint(p)){
					list[0] = new PVector(p[0],p[1]);
					count++;
				}
				p = l1.GetEndPoint();
				if (l2.ContainsPoint(p)){
					list[1] = new PVector(p[0],p[1]);
					count++;
				}
				p = l2.GetBeginPoint();
				if (l1.ContainsPoint(p)){
					list[2] = new PVector(p[0],p[1]);
					count++;
				}
				p = l2.GetEndPoint();
				if (l1.ContainsPoint(p)){
					list[3] = new PVector(p[0],p[1]);
					count++;
				}
				// Shared ends are not merged, so touching segments yield the same point twice. For
				// closed segments (0,0)-(2,0) and (1,0)-(3,0) the result is (2,0) then (1,0), the
				// ends of the overlap. With open ends every end point passes.
				if (count != 0){
					res = new PVector[count];
					int j = 0;
					for(int i=0;i<list.length;i++){
						if (list[i] != null){
							res[j] = list[i];
							j++;
						}
					}
				}
			} else {
				// A single vector is passed; FindIntersections later keeps the candidate only if
				// both segments contain it.
				res = CreateVectors(1);	
				PGeometry.Intersection(line, (PLine) p2Obj, res[0]);
			}
		}
		return res;	
	}
	
	
	public static double[] FindIntersections(Object2D p1, Object2D p2){
		double[] res = null;
		PVector[] vectors = null;
		if (p1 instanceof Point2D){
			vectors = PointIntersections(p1, p2);
		} else if (p1 instanceof Line2D){
			vectors = LineIntersections(p1, p2);
		} else if (p1 instanceof ElArc2D){
			vectors = ElArcIntersections(p1, p2);
		}
		if (vectors != null){
			// A candidate counts only if both shapes contain it, which trims hits on the full line
			// or ellipse down to the actual segment or arc.
			boolean[] flags = new boolean[vectors.length];
			double[] points = new double[2 * vectors.length];
			double[] p = new double[2];
			int count = 0;
			for(int i=0;i<vectors.length;i++){
				flags[i] = false;
				points[2 * i] = vectors[i].x;
				p[0] = points[2 * i];
				points[2 * i + 1] = vectors[i].y;
				p[1] = points[2 * i + 1];
				boolean b1 = p1.ContainsPoint(p);
				boolean b2 = p2.ContainsPoint(p);
				if (b1 && b2){
					count++;
					flags[i] = true;
				}
			}
			if(count == vectors.length){
				res = points;
			} else if (count > 0){
				// Kept candidates are copied in order as flat x, y pairs; when none is kept, res
				// stays null.
				res = new double[2 * count];
				int j = 0;
				for(int i=0;i<points.length/2;i++){
					if (flags[i]){
						res[j++] = points[2 * i]; 
						res[j++] = points[2 * i + 1]; 
					}
				}
			}
		}
		return res;
	}

	/**
	 * Returns null for l below 1; otherwise each slot holds a new PVector ready to be written.
	 */
	private static PVector[] CreateVectors(int l){
		if (l<1){
			return null;
		}
		PVector[] ret = new PVector[l];
		for(int i=0; i<ret.length; i++){
			ret[i] = new PVector();
		}
		return ret;
	}
	
	/**
	 * Reads three coordinates, so both arrays need at least three entries.
	 */
	public static double Distance(double[] p1, double[] p2){
		double dx = (p1[0] - p2[0]);
		double dy = (p1[1] - p2[1]);
		double dz = (p1[2] - p2[2]);
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
