/**
 * A double that a method can write for its caller.
 */
public class DoubleMy {

	public double value;

}
