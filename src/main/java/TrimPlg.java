/**
 * Runs the interactive trim or extend command. It reads the v and e flags and gathers bounding
 * objects from the current selection or from a pick. It then keeps asking for one object to trim
 * or extend against them until a pick is cancelled. Each picked object is wrapped as a
 * WireFrameObject and processed before the next prompt.
 */
public class TrimPlg extends bCAD implements TrimStrings {
	
	public static long m_ctxt = 0;
	/**
	 * Filled by each pick, then transformed in place into view coordinates by Trim or Extend.
	 */
	private double m_pickCoords[] = new double[3];
	
	public long getVersion() {
		return 429396249L; 
	}
	
	public void bcadmain(long ctxt) {
		m_ctxt = ctxt;
		bCAD.setTformIdentity(m_ctxt);
		
		// The v flag sets the open-ends projection mode that WireFrameObject stores as static
		// state shared by all objects.
		boolean silently = CheckFlag("v", false);
		WireFrameObject.ContinueObjects(silently);
		
		boolean extend = CheckFlag("e", false);
		int[] borderIds = GetTrimmingObjects();
		if (borderIds == null) {
			return;
		}
		WireFrameObject[] pWireFrameObjects = new WireFrameObject[borderIds.length];
		for (int i = 0; i < pWireFrameObjects.length; ++i) {
			pWireFrameObjects[i] = WireFrameObjCreator.CreateObject(m_ctxt, borderIds[i]);
		}
		// Ids the factory cannot build come back null and are dropped; if none remain, the command
		// ends.
		pWireFrameObjects = RemoveNullObjects(pWireFrameObjects);
		if (pWireFrameObjects == null) {
			return;
		}
		boolean bExit = false;
		while(!bExit) {
			int objid = -1;
			do {
				if (extend) {
					objid = GetTrimmedObject(Str(IDS_GET_OBJECT_FOR_EXTEND));
				} else {
					objid = GetTrimmedObject(Str(IDS_GET_TRIMMED_OBJECT));
				}
				// A cancelled pick ends the command.
				if (objid == -1) {
					return;
				}
				// bounding objects themselves cannot be picked
				for (int i = 0; i < borderIds.length; ++i) {
					if (objid == borderIds[i]) {
						objid = -1;
						break;
					}
				}
			} while (objid == -1);
			WireFrameObject object = WireFrameObjCreator.CreateObject(m_ctxt, objid);
			if (object == null) {
				return;
			}
			if (extend) {
				object.Extend(pWireFrameObjects, m_pickCoords);
			} else {
				object.Trim(pWireFrameObjects, m_pickCoords);
			}
			bCAD.fixState(m_ctxt, 0);	
		}
	}
	
	private String Str(int ids) {
		return bCAD.stringTable.getString(ids);
	}	
	
	private WireFrameObject[] RemoveNullObjects(WireFrameObject[] pObjects) {
		if (pObjects == null) {
			return null;
		}
		int notNull = 0;
		for (int i = 0; i < pObjects.length; ++i) {
			if (pObjects[i] != null) {
				++notNull;
			}
		}
		if (notNull == 0) {
			return null;
		}
		int ind = 0;
		WireFrameObject[] resObjects = new WireFrameObject[notNull];
		for (int i = 0; i < pObjects.length; ++i) {
			if (pObjects[i] != null) {
				resObjects[ind++] = pObjects[i];
			}
		}
		return resObjects;
	}
	
	private boolean CheckFlag(String arg, boolean def) {
		String args = bCAD.getArguments();
		if (args == null || arg == null) {
			return def;
		}
		args = args.toLowerCase();
		arg = arg.toLowerCase();
		// The flag is matched anywhere in the arguments and case-insensitively. It counts only
		// when followed by '=' and a value that starts with 1. So "V = 1" gives true and "v=0"
		// gives false, while a flag at the very end of the string gives the default.
		int ind = args.indexOf(arg);
		if (ind == -1) {
			return def;
		}
		if (ind + arg.length() >= args.length()) {
			return def;
		}
		args = args.substring(ind + arg.length()).trim();
		if (args.charAt(0) != '=') {
			return def;
		}
		if (args.substring(1).trim().indexOf("1") == 0) {
			return true;
		}
		return false;
	}
	
	private int GetTrimmedObject(String msg) {
		// Returns the first picked id, or -1 when nothing was picked, which callers treat as a
		// cancel.
		int[] objid = bCAD.pickObject(m_ctxt, msg, true, 65536, m_pickCoords);
		if (objid != null) {
			return objid[0];
		}
		return -1;
	}
	
	private int[] GetTrimmingObjects() {
		int[] objids = null;
		int[] selIds = bCAD.getSelectedObjects(m_ctxt);
		if (selIds != null) {
			objids = GetWireFrameObjects(selIds);
		}
		if (objids == null) {
			objids = bCAD.pickObject(m_ctxt, Str(IDS_GET_BOUNDING_OBJECTS), 
					  				 false, 65536, new double[3]);
		}
		return objids;
	}
	
	private int[] GetWireFrameObjects(int[] objids) {
		if (objids == null) {
			return null;
		}
		int ids = 0;
		int type = 0;
		for (int i = 0; i < objids.length; ++i) {
			type = bCAD.getObjectType(m_ctxt, objids[i]);
			// Counts only the two type codes the factory can build, then copies those ids in their
			// original order.
			if (type == 65537 || type == 65538) {
				++ids;
			}
		}
		if (ids == 0) {
			return null;
		}
		int ind = 0;
		int[] resIds = new int[ids];
		for (int i = 0; i < objids.length; ++i) {
			if (ind >= ids) {
				break;
			}
			type = bCAD.getObjectType(m_ctxt, objids[i]);
			if (type == 65537 || type == 65538) {
				resIds[ind++] = objids[i];
			}
		}
		return resIds;
	}
	
}
