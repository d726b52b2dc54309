/**
 * Builds the matching WireFrameObject for a drawing object id from its type code and its shape or
 * arc data, and returns null for any other type.
 */
public class WireFrameObjCreator {

	public static WireFrameObject CreateObject(long ctxt, int objectID) {
		WireFrameObject pObject = null;
		int type = bCAD.getObjectType(ctxt, objectID);
		switch(type) {
		case 65537:
			double[] shape = bCAD.getObjectShape(ctxt, objectID);
			if (shape != null) {
				// Six values make one segment and any other multiple of three makes a polyline;
				// any other count yields null.
				if (shape.length == 6) {
					pObject = new Line(ctxt, objectID, shape);
				} else if (shape.length % 3 == 0) {
					pObject = new PolyLine(ctxt, objectID, shape);
				} else {
					return null;
				}
			}
			break;
		
		case 65538:
			double[] center = new double[3];
			double[] major = new double[3];
			double[] norm = new double[3];
			double[] limit = new double[2];
			bCAD.getElarcProps(ctxt, objectID, center, major, norm, limit);
			pObject = new ElArc(ctxt, objectID, center, major, norm, limit);
			break;
		
		default:
			break;
		}
		return pObject;
	}
	
}
