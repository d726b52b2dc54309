/**
 * Holds the shared trim and extend logic for curves, where each position on a curve is a scalar
 * metric. Both operations save the coordinates of the curve and of the bounding objects, rotate
 * them into the view transform and intersect their 2D projections. They then restore the hits and
 * the pick as CurvePoints and load the saved coordinates back before writing anything. Subclasses
 * supply projection, point restoration and ReproducePart, which turns a metric range into a new
 * object before the original is deleted.
 */
public abstract class WireFrameObject {
	/**
	 * Static, so one setting applies to every bounding object projected by CreateProjections.
	 */
	protected static boolean continueObjects = false;

	protected int bCADobj;
	protected long ctxt;
	
	protected boolean closed;
	/**
	 * Together with metric, this gives the range the curve spans, from metric to metric plus size.
	 */
	protected double size;
	protected double metric;
	
	protected int getObjectCopy() {
		double[] orgPoint = new double[3];
		int[] objids = new int[1];
		objids[0] = bCADobj;
		int[] copid = new int[1];
		copid[0] = bCADobj;
		// The source and target points are the same zero vector, so the copy gets no offset; the
		// new id is read back from copid.
		bCAD.translate(ctxt, objids, copid, true, orgPoint, orgPoint);
		return copid[0];
	}
	
	public abstract void SaveCoordinates();
	public abstract double MetricDistance(double metric1, double metric2);
	public abstract void Rotate(Tform mtform);
	public abstract CurvePoint[] RestoreProjectionPoint(double[] ppCoords);
	public void Extend(WireFrameObject[] pObjects, double[] pickPoint) {
		Tform othertf = bCAD.getViewTform(ctxt);
		SaveCoordinates();
		Rotate(othertf);
		// The pick array is transformed in place, so the caller's copy ends up in view
		// coordinates.
		othertf.tformVector(pickPoint, pickPoint);
		for (int i = 0; i < pObjects.length; ++i) {
			pObjects[i].SaveCoordinates();
			pObjects[i].Rotate(othertf);
		}
		CurvePointsList intersectionPoints = 
			RestoredIntersections(CreateProjections(pObjects), true);
		CurvePoint pickCurvePoint = RestoreProjectionPoint(GetNearestProjectionPoint(pickPoint))[0];
		CurvePoint[] endPoints = GetEndPoints();
		CurvePoint startPoint = endPoints[0];
		CurvePoint endPoint = endPoints[1];
		// Coordinates are loaded back before ReproducePart, so new geometry is built from the
		// saved data.
		LoadCoordinates();
		for (int i = 0; i < pObjects.length; ++i) {
			pObjects[i].LoadCoordinates();
		}
		if (intersectionPoints != null) {
			CurvePoint[] points = intersectionPoints.GetAllItems();
			CurvePoint beforePoint = BeforeExtendPoint(points);
			CurvePoint afterPoint = AfterExtendPoint(points);
			// With a hit beyond one end only, that end is extended; with hits beyond both ends,
			// the end nearer the pick is extended. The original is deleted only when a part was
			// written.
			if (beforePoint != null || afterPoint != null) {
				if (beforePoint == null) {
					ReproducePart(startPoint, afterPoint);
				} else if (afterPoint == null) {
					ReproducePart(beforePoint, endPoint);
				} else if (MetricDistance(startPoint.GetMetric(), pickCurvePoint.GetMetric())
						< MetricDistance(endPoint.GetMetric(), pickCurvePoint.GetMetric())) {
					// picked nearer the start: extend the start side
					ReproducePart(beforePoint, endPoint);
				} else {
					ReproducePart(startPoint, afterPoint);
				}
				bCAD.deleteObject(ctxt, bCADobj);
			}
		}
	}
	protected CurvePoint ExtendPoint_cyclic(CurvePoint[] extendPoints, boolean bAfter) {
		
		CurvePoint[] endPoints = GetEndPoints();
		double startMetric = endPoints[0].GetMetric();
		double endMetric = endPoints[1].GetMetric();
		
		CurvePoint pointToReturn = null; 
		double dist = 0; 
		double pivotDistance = 0;
		CurvePoint pivotPoint = null;
		// A closed curve has no ends to extend, so it returns its start point.
		if (closed) {
			return endPoints[0];
		}
		if (bAfter) {
			pivotDistance = startMetric;
			pivotPoint = endPoints[0];
		} else {
			pivotDistance = endMetric;
			pivotPoint = endPoints[1];
		}
		if (extendPoints != null) {
			for (int i = 0; i < extendPoints.length; ++i) {
				boolean bFit = false;
				double metric = extendPoints[i].GetMetric();
				// Metrics are treated as lying on a 0 to 2π cycle. When start is below end, a
				// candidate must lie outside that arc, so start 1 and end 2 accept 0.5 and 3. When
				// the arc wraps past zero, a candidate must lie between end and start.
				if (startMetric < endMetric) {
					if ((metric > 0 && 
					    metric < startMetric - Geometry.ZERO_DISTANCE) ||
					    (metric > endMetric + Geometry.ZERO_DISTANCE &&
					    metric < 2*Math.PI)) {
						bFit = true;
					}
				} else {
					if (metric > endMetric + Geometry.ZERO_DISTANCE &&
						metric < startMetric - Geometry.ZERO_DISTANCE) {
						bFit = true;
					}
				}
				// Distance runs outward from the pivot end: back from the start, on from the end.
				if (bFit) {
					double len = Geometry.RangeAngle(bAfter ? pivotDistance - metric : metric - pivotDistance);
					if (pointToReturn == null || len < dist) {
						dist = len;
						pointToReturn = extendPoints[i];
					}
				}
			} 
		}
		// When no candidate fits, the pivot end point is returned.
		if (pointToReturn == null) {
			pointToReturn = pivotPoint;
		}
		return pointToReturn;
	}
	
	protected WireFrameObject(long ctxt, int objid) {
		bCADobj = objid;
		this.ctxt = ctxt;
		metric = 0;
	}
	public abstract CurvePoint AfterExtendPoint(CurvePoint[] extendPoints);
	
	
	
	public abstract boolean LoadCoordinates();
	public abstract CurvePoint BeforeExtendPoint(CurvePoint[] extendPoints);
	public void Trim(WireFrameObject[] pObjects, double[] pickPoint) {
		CurvePoint[] points = GetCurvePoints(pObjects, pickPoint, false);
		if (points == null) {
			return;
		}
		// A pick point that is also an intersection loses Intersection, so Marked and Intersection
		// never sit on the same point.
		ClearConflictProperties(points, CurvePoint.Marked, CurvePoint.Intersection);
		int firstAvailable = 0;
		int lastAvailable = points.length - 1;
		// On a closed curve the scan starts at the first pick point and wraps once, ending at the
		// point before it.
		if (closed) {
			for (int i = 0; i < points.length; ++i) {
				if (points[i].CheckProperty(CurvePoint.Marked)) {
					firstAvailable = i;
					lastAvailable = (firstAvailable - 1 + points.length) % points.length;
					break;
				}
			}
		}
		
		CurvePoint beginPoint = null;
		CurvePoint endPoint = null;
		int index = firstAvailable;
		// Points marked Intersection open a kept part and then move its end; a pick point closes the
		// part, which is written only if it has both ends. For example, the listing end,
		// intersection, pick, intersection, end writes two parts: the first end to the first
		// intersection, and the second intersection to the last end.
		while(true) {
			if (beginPoint == null) {
				if (points[index].CheckProperty(CurvePoint.Intersection)) {
					beginPoint = points[index];
				}
			} else {
				if (points[index].CheckProperty(CurvePoint.Intersection)) {
					endPoint = points[index];
				} else if (points[index].CheckProperty(CurvePoint.Marked)) {
					if (endPoint != null) {
						ReproducePart(beginPoint, endPoint);
					}
					endPoint = null;
					beginPoint = null;
				}
			}
			if (index == lastAvailable) {
				break;
			}
			index = (index + 1) % points.length;
		}
		// Writes the last part, which no pick point closed.
		if (beginPoint != null && endPoint != null) {
			ReproducePart(beginPoint, endPoint);
		}
		// The original is deleted even when no part was written.
		bCAD.deleteObject(ctxt, bCADobj);
	}
	public abstract void ReproducePart(CurvePoint pt1, CurvePoint pt2);

	private CurvePoint[] GetCurvePoints(WireFrameObject[] pObjects, double[] pickPoint, boolean bSilently) {
		CurvePoint[] pPoints = null;
		Tform othertf = bCAD.getViewTform(ctxt);
		SaveCoordinates();
		Rotate(othertf);
		othertf.tformVector(pickPoint, pickPoint);
		for (int i = 0; i < pObjects.length; ++i) {
			pObjects[i].SaveCoordinates();
			pObjects[i].Rotate(othertf);
		}
		CurvePointsList intersectionPoints = 
			RestoredIntersections(CreateProjections(pObjects), bSilently);
		if (intersectionPoints != null) {
			CurvePoint[] ppoint = RestoreProjectionPoint(GetNearestProjectionPoint(pickPoint)); 
			// The pick is Marked, and on open curves both end points are marked Intersection so they
			// can bound kept parts.
			intersectionPoints.AddItems(ppoint, CurvePoint.Marked);
			if (!closed) {
				intersectionPoints.AddItems(GetEndPoints(), CurvePoint.Intersection);
			}
			pPoints = intersectionPoints.GetAllItems();
		}
		LoadCoordinates();
		for (int i = 0; i < pObjects.length; ++i) {
			pObjects[i].LoadCoordinates();
		}
		return pPoints;	
	}
	
	//bSilently == true -> extend
	//bSilently == false -> trim
	
	public abstract CurvePoint[] GetEndPoints();
	private void ClearConflictProperties(CurvePoint[] pPoints, int prop, int propToClear) {
		for (int i = 0; i < pPoints.length; ++i) {
			if (pPoints[i].CheckProperty(prop)) {
				pPoints[i].ClearProperties(propToClear);
			}
		}
	}

	protected CurvePoint AfterExtendPoint_linear(CurvePoint[] extendPoints) {
		CurvePoint[] endPoints = GetEndPoints();
		double endMetric = endPoints[1].GetMetric();
		
		CurvePoint pointToReturn = null; 
		double dist = 0; 
		if (extendPoints != null) {
			for (int i = 0; i < extendPoints.length; ++i) {
				double metric = extendPoints[i].GetMetric();
				
				// Keeps the smallest metric that lies beyond the end by more than ZERO_DISTANCE;
				// for end 10 and candidates 15, 12 and 10.0 it returns 12.
				if ((metric > endMetric + Geometry.ZERO_DISTANCE) &&
					 (pointToReturn == null || metric < dist)) {
					dist = metric;
					pointToReturn = extendPoints[i];
				}
			}
			return pointToReturn;
		}
		return pointToReturn;
	}

	protected CurvePoint BeforeExtendPoint_linear(CurvePoint[] extendPoints) {
		CurvePoint[] endPoints = GetEndPoints();
		double startMetric = endPoints[0].GetMetric();
		
		CurvePoint pointToReturn = null; 
		double dist = 0; 
		if (extendPoints != null) {
			for (int i = 0; i < extendPoints.length; ++i) {
				double metric = extendPoints[i].GetMetric();
				
				// The mirror case keeps the largest metric that lies below the start by more than
				// ZERO_DISTANCE.
				if ((metric < startMetric - Geometry.ZERO_DISTANCE) &&
					 (pointToReturn == null || metric > dist)) {
					dist = metric;
					pointToReturn = extendPoints[i];
				}
			}
			return pointToReturn;
		}
		return pointToReturn;
	}

	private CurvePointsList RestoredIntersections(Object2D[] objects2D, boolean bSilently) {
		if (objects2D == null) {
			return null;
		}
		Object2D[] thisObjects2D = CreateProjection(bSilently);
		if (thisObjects2D == null) {
			return null;
		}
		CurvePointsList ppPoints = new CurvePointsList();
		double[] pt = new double[2];
		for (int i = 0; i < thisObjects2D.length; ++i) {
			for (int j = 0; j < objects2D.length; ++j) {
				// Each projected piece of this curve is tested against each bounding piece; the
				// hits come as flat x,y pairs.
				double[] intersections = Geometry.FindIntersections(thisObjects2D[i], objects2D[j]);
				if (intersections == null) {
					continue;
				}
				for (int k = 0; k < intersections.length / 2; ++k) {
					pt[0] = intersections[2*k];
					pt[1] = intersections[2*k+1];
					CurvePoint[] ppoints = RestoreProjectionPoint(pt);
					if (ppoints != null) {
						for (int s = 0; s < ppoints.length; ++s) {
							ppoints[s].AddProperties(CurvePoint.Intersection);
							ppPoints.AddItem(ppoints[s]);
						}
					}
				}
			}
		}
		return ppPoints;
	}
	private Object2D[] CreateProjections(WireFrameObject[] pObjects) {
		if (pObjects == null) {
			return null;
		}
		int sizeObject2D = 0;
		Object2D[][] objects2D = new Object2D[pObjects.length][];
		// Null projections are skipped, and all pieces are flattened into one array.
		for (int i = 0; i < pObjects.length; ++i) {
			objects2D[i] = pObjects[i].CreateProjection(continueObjects);
			if (objects2D[i] != null) {
				sizeObject2D += objects2D[i].length;
			}
		}
		int ind = 0;
		Object2D[] pObject2D = new Object2D[sizeObject2D];
		for (int i = 0; i < objects2D.length; ++i) {
			if (objects2D[i] != null) {
				for (int j = 0; j < objects2D[i].length; ++j) {
					pObject2D[ind++] = objects2D[i][j];
				}
			}
		}
		return pObject2D;
	}
	public abstract double[] GetNearestProjectionPoint(double[] pt);
	public abstract Object2D[] CreateProjection(boolean bSilently);
	
	public static void ContinueObjects(boolean bContinue) {
		continueObjects = bContinue;
	}

}
