/**
 * Registers the English prompts for choosing the bounding objects, the object to trim and the
 * object to extend.
 */
public class TrimPlg0409 implements TrimStrings {
	public static void init(StringTable strings) {
	    strings.putString(IDS_GET_BOUNDING_OBJECTS, "Select bounding objects");  //$NON-NLS-1$
	    strings.putString(IDS_GET_TRIMMED_OBJECT, "Select object for trim");  //$NON-NLS-1$
	    strings.putString(IDS_GET_OBJECT_FOR_EXTEND, "Select object for extend");  //$NON-NLS-1$
	}
}
