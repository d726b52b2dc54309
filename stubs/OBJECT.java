/*
 * Stand-in of the CAD host program's drawing object. attach gives a copy of the object's data;
 * apply writes that copy back into the drawing.
 */
public abstract class OBJECT {

	int id;

	public static OBJECT attach(long ctxt, int id) {
		return bCAD.drawing.get(id).copy();
	}

	public void apply() {
		bCAD.drawing.put(id, copy());
	}

	abstract OBJECT copy();

	abstract void move(double dx, double dy, double dz);
}
