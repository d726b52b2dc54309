/**
 * Common base of the plane shapes that an Object2D wraps: PVector, PLine and PEllipse.
 */
public abstract class PObject {

}
