/**
 * String table ids shared by the command and by each language table that fills them.
 */
public interface TrimStrings {

	static final int IDS_GET_BOUNDING_OBJECTS = 0;
	static final int IDS_GET_TRIMMED_OBJECT = 1;
	static final int IDS_GET_OBJECT_FOR_EXTEND = 2;

}
