/**
 * Registers the Russian prompts for choosing the bounding objects, the object to trim and the
 * object to extend.
 */
public class TrimPlg0419 implements TrimStrings {
	public static void init(StringTable strings) {
	    strings.putString(IDS_GET_BOUNDING_OBJECTS, "Выберите ограничивающие объекты");  //$NON-NLS-1$
	    strings.putString(IDS_GET_TRIMMED_OBJECT, "Выберите объект для отсечения");  //$NON-NLS-1$
	    strings.putString(IDS_GET_OBJECT_FOR_EXTEND, "Выберите объект для вытягивания");  //$NON-NLS-1$
	}
}
