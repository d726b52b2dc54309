/*
 * Stand-in of the CAD host program: a plain in-memory drawing with the host calls that the
 * command uses. Picks are read as lines from standard input.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

public class bCAD {

	public static StringTable stringTable = new StringTable();

	/**
	 * The drawing: objects by id, in the order they were added.
	 */
	static Map<Integer, OBJECT> drawing = new LinkedHashMap<Integer, OBJECT>();
	static int nextId = 1;
	static String arguments = null;
	static int[] selection = null;
	static BufferedReader picks = null;

	/**
	 * Empties the drawing and sets the command's arguments, selection and pick source.
	 */
	static void open(String args, int[] selected) {
		drawing.clear();
		nextId = 1;
		arguments = args;
		selection = selected;
		picks = new BufferedReader(new InputStreamReader(System.in));
	}

	static int add(OBJECT obj) {
		obj.id = nextId++;
		drawing.put(obj.id, obj);
		return obj.id;
	}

	public static void setTformIdentity(long ctxt) {
		// The stand-in works in world coordinates only, so there is no user transform to reset.
	}

	public static String getArguments() {
		return arguments;
	}

	public static int[] getSelectedObjects(long ctxt) {
		return selection;
	}

	/**
	 * Prints the prompt and reads one line: "id x y z" for a single pick, which writes the pick
	 * point into coords, or "id id ..." for a multiple pick. An empty line or end of input cancels.
	 */
	public static int[] pickObject(long ctxt, String prompt, boolean single, int filter, double[] coords) {
		System.out.println(prompt);
		String line;
		try {
			line = picks.readLine();
		} catch (IOException e) {
			return null;
		}
		if (line == null || line.trim().isEmpty()) {
			return null;
		}
		String[] words = line.trim().split("\\s+");
		if (single) {
			for (int i = 0; i < 3; ++i) {
				coords[i] = Double.parseDouble(words[i + 1]);
			}
			return new int[] {Integer.parseInt(words[0])};
		}
		int[] ids = new int[words.length];
		for (int i = 0; i < ids.length; ++i) {
			ids[i] = Integer.parseInt(words[i]);
		}
		return ids;
	}

	/**
	 * 65537 for a line or polyline, 65538 for an elliptic arc, 0 for an id the drawing lacks.
	 */
	public static int getObjectType(long ctxt, int id) {
		OBJECT obj = drawing.get(id);
		if (obj instanceof XPLINE) {
			return 65537;
		}
		if (obj instanceof ELARC) {
			return 65538;
		}
		return 0;
	}

	public static double[] getObjectShape(long ctxt, int id) {
		OBJECT obj = drawing.get(id);
		if (obj instanceof XPLINE) {
			return ((XPLINE) obj).body.clone();
		}
		return null;
	}

	public static void getElarcProps(long ctxt, int id, double[] center, double[] major,
			double[] norm, double[] limit) {
		ELARC arc = (ELARC) drawing.get(id);
		ArrayTools.CopyArray(center, arc.center);
		ArrayTools.CopyArray(major, arc.X_axis);
		ArrayTools.CopyArray(norm, arc.Y_axis);
		limit[0] = arc.b_angle;
		limit[1] = arc.e_angle;
	}

	/**
	 * The top view.
	 */
	public static Tform getViewTform(long ctxt) {
		return new Tform();
	}

	/**
	 * Moves each object by to - from, or a copy of it when copy is set; copid gets the ids.
	 */
	public static void translate(long ctxt, int[] ids, int[] copid, boolean copy, double[] from, double[] to) {
		for (int i = 0; i < ids.length; ++i) {
			OBJECT obj = drawing.get(ids[i]).copy();
			obj.move(to[0] - from[0], to[1] - from[1], to[2] - from[2]);
			if (copy) {
				copid[i] = add(obj);
			} else {
				drawing.put(ids[i], obj);
				copid[i] = ids[i];
			}
		}
	}

	public static void deleteObject(long ctxt, int id) {
		drawing.remove(id);
	}

	public static void fixState(long ctxt, int state) {
		// The stand-in keeps no undo history, so there is no state to fix.
	}

	public static void traceMessage(String msg) {
		System.out.println(msg);
	}

	public static void setColor(long ctxt, int color) {
		// The stand-in draws nothing, so it keeps no current colour.
	}

	public static void createLine(long ctxt, double[] p1, double[] p2) {
		XPLINE line = new XPLINE();
		line.body = new double[] {p1[0], p1[1], p1[2], p2[0], p2[1], p2[2]};
		add(line);
	}
}
