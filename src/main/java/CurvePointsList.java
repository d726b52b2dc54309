/**
 * Keeps curve points in a singly linked list sorted by ascending metric. A point that SameAs a
 * stored one is not stored: its flags are ORed into the stored point. GetAllItems reads the points
 * back in that order.
 */
public class CurvePointsList {
  private class CurvePointListItem {
    public CurvePoint point;
    public CurvePointListItem next;

    CurvePointListItem(CurvePoint p) {
      point = p;
      next = null;
    }
  }

  private CurvePointListItem first = null;

  public int GetItemsNumber() {
    if (first == null) return 0;
    int n = 0;
    CurvePointListItem item = first;
    while(item != null) {
      n++;
      item = item.next;
    }
    return n;
  }

  /**
   * At each node the match test runs before the order test. With 1.0 and 3.0 stored, adding 2.0
   * links between them, while adding 3.0 only merges flags.
   */
  public void AddItem(CurvePoint p) {
    CurvePointListItem item = new CurvePointListItem(p);

    if (first == null) {
      first = item;
      return;
    }

    if (p.SameAs(first.point)) {
      first.point.AddProperties(p.GetProperties());
      return;
    }

    if (p.GetMetric() < first.point.GetMetric()) {
      item.next = first;
      first = item;
      return;
    }

    CurvePointListItem prev = first;
    while(prev.next != null) {
      if (p.SameAs(prev.next.point)) {
	prev.next.point.AddProperties(p.GetProperties());
	return;
      }

      if (p.GetMetric() < prev.next.point.GetMetric()) {
	item.next = prev.next;
	prev.next = item;
	return;
      }

      prev = prev.next;
    }

    prev.next = item;
    return;
  }

  /**
   * Returns null, not an empty array, for an empty list.
   */
  public CurvePoint[] GetAllItems() {
    if (first == null) return null;

    CurvePoint[] result = new CurvePoint[GetItemsNumber()];

    CurvePointListItem item = first;
    for(int i = 0; i < result.length; i++) {
      result[i] = item.point;
      item = item.next;
    }

    return result;
  }

  /**
   * ORs the flags into the caller's own points, even those later merged away.
   */
  public void AddItems(CurvePoint[] p, int properties) {
    if (p == null) return;

    for(int i = 0; i < p.length; i++) {
      p[i].AddProperties(properties);
      AddItem(p[i]);
    }

    return;
  }
}
