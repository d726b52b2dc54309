/**
 * Models a polyline as Line segments laid end to end along one running metric. Each segment covers
 * the range from its own metric to its metric plus its size. Most methods call every segment and
 * then combine the results. ReproducePart maps a metric range back onto the segments and writes
 * the resulting vertex list into a copy of the drawing object.
 */
public class PolyLine extends WireFrameObject {

	/**
	 * Segments in drawing order; segment i runs from vertex i to vertex i+1 of the constructor's
	 * point array.
	 */
	private Line[] m_pLines = null;
	
	public void SaveCoordinates() {
		for (int i = 0; i < m_pLines.length; ++i) {
			m_pLines[i].SaveCoordinates();
		}
	}
	
	public double MetricDistance(double a, double b) {
		return Math.abs(a-b);
	}
	
	private double[] CoordsByMetric(double metric) {
		if (metric < this.metric) {
			return m_pLines[0].CoordsByMetric(metric);
		}
		if (metric > this.metric + size) {
			return m_pLines[m_pLines.length - 1].CoordsByMetric(metric);
		}
		// Returns the first segment whose range holds the value, so a value on a shared vertex
		// goes to the earlier segment; falling through the loop returns null.
		for (int i = 0; i < m_pLines.length; ++i) {
			if (metric >= m_pLines[i].metric && 
				metric <= m_pLines[i].size + m_pLines[i].metric) {
				return m_pLines[i].CoordsByMetric(metric);
			}
		}
		return null;
	}
	
	public CurvePoint[] RestoreProjectionPoint(double[] pt) {
		CurvePoint[][] ppIntersections = new CurvePoint[m_pLines.length][];
		for (int i = 0; i < m_pLines.length; ++i) {
			ppIntersections[i] = m_pLines[i].RestoreProjectionPoint(pt);
		}
		Object[] mergedArrays = ArrayTools.MergeArrays(ppIntersections);
		CurvePoint[] mergedCurvePoint = new CurvePoint[mergedArrays.length];
		for(int i = 0; i < mergedCurvePoint.length; i++) {
			mergedCurvePoint[i] = (CurvePoint)mergedArrays[i];
		}
		return mergedCurvePoint;
	}
	
	public PolyLine(long ctxt, int objid, double[] points) {
		super(ctxt, objid);
		// The polyline counts as closed only when the first xyz triple exactly equals the last
		// one.
		closed = true;
		int len = points.length;
		if (points[0] != points[len - 3] || points[1] != points[len - 2] ||
			points[2] != points[len - 1]) {
			closed = false;
		}
		size = 0;
		double[] linePts = new double[6];
		// Points come as xyz triples, so n triples give n-1 segments; 12 values are 4 vertices and
		// 3 segments, with segment 1 taking values 3 to 8.
		m_pLines = new Line[points.length / 3 - 1];
		for (int i = 0; i < m_pLines.length; ++i) {
			for (int j = 0; j < linePts.length; ++j) {
				linePts[j] = points[i * 3 + j];
			}
			m_pLines[i] = new Line(ctxt, objid, linePts);
			// Each segment starts where the previous lengths end, shifted by this polyline's
			// metric, and size ends as the total length.
			m_pLines[i].metric = size + metric;
			size += m_pLines[i].size;
		}
	}
	
	public CurvePoint AfterExtendPoint(CurvePoint[] extendPoints) {
		return AfterExtendPoint_linear(extendPoints);
	}
	
	public boolean LoadCoordinates() {
		boolean res = true;
		for (int i = 0; i < m_pLines.length; ++i) {
			// The non-short-circuit &= still loads every segment after a failure, and the result
			// is true only if all of them succeeded.
			res &= m_pLines[i].LoadCoordinates();
		}
		return res;
	}
	
	public CurvePoint BeforeExtendPoint(CurvePoint[] extendPoints) {
		return BeforeExtendPoint_linear(extendPoints);
	}
	
	public void ReproducePart(CurvePoint begin, CurvePoint end) {
		double leftBorder = begin.GetMetric();
		double rightBorder = end.GetMetric();
		if (leftBorder == rightBorder) {
			return;
		}
		
		int startIndex = 0;
		int endIndex = m_pLines.length - 1;
		for (int i = 0; i < m_pLines.length; ++i) {
			// The scan keeps overwriting the index, so a border on a shared vertex lands on the
			// later segment.
			if (leftBorder >= m_pLines[i].metric && 
				leftBorder <= m_pLines[i].metric + m_pLines[i].size) 
			{
				startIndex = i;
			}
			if (rightBorder >= m_pLines[i].metric &&
				rightBorder <= m_pLines[i].metric + m_pLines[i].size)
			{
				endIndex = i;
			}
		}
		
		double[] linePts = null;
		// The buffer holds three doubles per vertex: both border points plus the end vertex of
		// each segment that is crossed. For startIndex 1 and endIndex 3 that is (3-1+2)*3 = 12
		// doubles. A left border past the right one wraps past the last segment to the first.
		if (startIndex == endIndex) {
			if (leftBorder < rightBorder) {
				linePts = new double[6];
			} else {
				linePts = new double[3 * (m_pLines.length + 2)];
			}
		} else if (startIndex < endIndex) {
			linePts = new double[(endIndex - startIndex + 2) * 3];
		} else {
			linePts = new double[(endIndex + m_pLines.length - startIndex + 2) * 3];
		}
		if (leftBorder < rightBorder) {
			int index = 3;
			for (int i = startIndex; i < endIndex; ++i) {
				double[] pt = m_pLines[i].GetEndPoint();
				linePts[index++] = pt[0];
				linePts[index++] = pt[1];
				linePts[index++] = pt[2];
			}
		} else {
			int index = 3;
			for (int i = startIndex; i < m_pLines.length; ++i) {
				double[] pt = m_pLines[i].GetEndPoint();
				linePts[index++] = pt[0];
				linePts[index++] = pt[1];
				linePts[index++] = pt[2];
			}
			for (int i = 0; i < endIndex; ++i) {
				double[] pt = m_pLines[i].GetEndPoint();
				linePts[index++] = pt[0];
				linePts[index++] = pt[1];
				linePts[index++] = pt[2];
			}
		}
		// The border points fill the first and last triples, which the vertex loops leave free by
		// starting at index 3.
		double[] leftPt = m_pLines[startIndex].CoordsByMetric(leftBorder);
		linePts[0] = leftPt[0];
		linePts[1] = leftPt[1];
		linePts[2] = leftPt[2];
		double[] rightPt = m_pLines[endIndex].CoordsByMetric(rightBorder);
		linePts[linePts.length - 3] = rightPt[0];
		linePts[linePts.length - 2] = rightPt[1];
		linePts[linePts.length - 1] = rightPt[2];
		int newlineid = getObjectCopy();
		XPLINE newline = (XPLINE)OBJECT.attach(ctxt, newlineid);
		newline.body = linePts;
		newline.apply();
	}
	
	public CurvePoint[] GetEndPoints() {
		CurvePoint[] res = new CurvePoint[2];
		res[0] = new CurvePoint(metric);
		res[1] = new CurvePoint(metric + size);
		return res;
	}
	
	public double[] GetNearestProjectionPoint(double[] pt) {
		double[] nearest = null;
		double dist = 0;
		double[] pt2 = null;
		for (int i = 0; i < m_pLines.length; ++i) {
			pt2 = m_pLines[i].GetNearestProjectionPoint(pt);
			// Keeps the segment projection with the smallest planar XY distance, and on a tie
			// keeps the earlier segment.
			if (nearest == null || Geometry.DistanceXY(pt2, pt) < dist) {
				nearest = pt2;
				dist = Geometry.DistanceXY(pt, nearest);
			}
		}
		return nearest;
	}
	
	public void Rotate(Tform othtf) {
		for (int i = 0; i < m_pLines.length; ++i) {
			m_pLines[i].Rotate(othtf);
		}
	}
	
	public Object2D[] CreateProjection(boolean silently) {
		Object2D[] object2D = new Object2D[m_pLines.length];
		for (int i = 0; i < m_pLines.length; ++i) {
			object2D[i] = m_pLines[i].CreateProjection(false)[0];
		}
		// An end segment standing vertical in the view projects to a Point2D, which has no end to open.
		if (silently) {
			if (object2D[0] instanceof Line2D) ((Line2D)object2D[0]).SetBeginOpen(true);
			if (object2D[m_pLines.length - 1] instanceof Line2D) ((Line2D)object2D[m_pLines.length - 1]).SetEndOpen(true);
		} 
		return object2D;
	}

}
