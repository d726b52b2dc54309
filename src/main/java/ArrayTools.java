/**
 * Static array helpers: copying doubles into an existing array or into a new one (null in, null
 * out), and concatenating Object arrays.
 */
public class ArrayTools
{
	public static void CopyArray(double[] dest, double[] source)
	{
		for(int i = 0; i < source.length; i++) dest[i] = source[i];
	}

	/**
	 * Counts first so the result is sized exactly, and skips null inner arrays, so
	 * {{a,b},null,{c}} gives {a,b,c}.
	 */
	public static Object[] MergeArrays(Object[][] arrays)
	{
		if (arrays == null) return null;

		int items = 0;
		for(int i = 0; i < arrays.length; i++)
			if (arrays[i] != null)
				items += arrays[i].length;

		int n = 0;
		Object[] result = new Object[items];
		for(int i = 0; i < arrays.length; i++)
			if (arrays[i] != null)
				for(int j = 0; j < arrays[i].length; j++) result[n++] = arrays[i][j];

		return result;
	}

	public static double[] CreateCopy(double[] src_array)
	{
		if (src_array == null) return null;
		double[] result = new double[src_array.length];
		for(int i = 0; i < src_array.length; i++) result[i] = src_array[i];
		return result;
	}
}
