/*
 * Stand-in of the CAD host program's string table: strings by id.
 */
import java.util.HashMap;
import java.util.Map;

public class StringTable {

	private Map<Integer, String> strings = new HashMap<Integer, String>();

	public void putString(int id, String s) {
		strings.put(id, s);
	}

	public String getString(int id) {
		return strings.get(id);
	}
}
