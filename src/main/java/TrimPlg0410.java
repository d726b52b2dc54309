/**
 * Registers the Italian prompts for choosing the bounding objects, the object to trim and the
 * object to extend.
 */
public class TrimPlg0410 implements TrimStrings {
	public static void init(StringTable strings) {
	    strings.putString(IDS_GET_BOUNDING_OBJECTS, "Seleziona gli oggetti limite");  //$NON-NLS-1$
	    strings.putString(IDS_GET_TRIMMED_OBJECT, "Seleziona l'oggetto per il trim");  //$NON-NLS-1$
	    strings.putString(IDS_GET_OBJECT_FOR_EXTEND, "Seleziona l'oggetto per estendi");  //$NON-NLS-1$
	}
}
