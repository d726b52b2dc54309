/**
 * Registers the Latvian prompts for choosing the bounding objects, the object to trim and the
 * object to extend.
 */
public class TrimPlg0426 implements TrimStrings {
	public static void init(StringTable strings) {
	    strings.putString(IDS_GET_BOUNDING_OBJECTS, "Izvēlēties ierobežojošos objektus");  //$NON-NLS-1$
	    strings.putString(IDS_GET_TRIMMED_OBJECT, "Izvēlēties objektu atšķelšanai");  //$NON-NLS-1$
	    strings.putString(IDS_GET_OBJECT_FOR_EXTEND, "Izvēlēties objektu izstiepšanai");  //$NON-NLS-1$
	}
}
