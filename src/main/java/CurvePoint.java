/**
 * A curve position given by a metric, with bit flags combined by OR; AddProperties(Marked |
 * Intersection) gives 3, then ClearProperties(Marked) leaves 2.
 */
public class CurvePoint {

  public static final int Marked       = 0x1;
  public static final int Intersection = 0x2;

  public void AddProperties(int pr) { properties |= pr; }
  public int GetProperties() { return properties; }
  public void ClearProperties(int pr) { properties &= ~pr; }
  public double GetMetric() { return metric; }

  public CurvePoint(double m) { metric = m; }

  public boolean CheckProperty(int pr) { return ((properties & pr) != 0) ? true : false; }

  /**
   * Points match when their metrics differ by less than Geometry.ZERO_DISTANCE.
   */
  public boolean SameAs(CurvePoint p) {
    return (Math.abs(metric - p.metric) < Geometry.ZERO_DISTANCE);
  }

  private int properties = 0;
  private double metric;
}
