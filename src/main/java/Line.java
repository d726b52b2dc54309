/**
 * Represents a straight 3D edge whose points are addressed by a metric. The metric starts at the
 * inherited metric and grows by the 3D length, size, along the edge. CreateProjection flattens the
 * edge into a Line2D, or into a Point2D when its ends coincide in x and y. It must run before
 * RestoreProjectionPoint or GetNearestProjectionPoint, which read that projection.
 * RestoreProjectionPoint turns a 2D hit back into a metric, while CoordsByMetric and ReproducePart
 * turn metrics into 3D points. SaveCoordinates and LoadCoordinates keep a backup of both end
 * points.
 */
public class Line extends WireFrameObject {
    protected Object2D projection = null;
    private double[] p1;
    private double[] p2;
    private double[] p1Saved = null;
    private double[] p2Saved = null;

    /**
     * Values are copied into reused backup arrays, so later edits of p1 and p2 leave the backup as
     * it was.
     */
    public void SaveCoordinates() {
        if (p1Saved == null) {
            p1Saved = new double[3];
        }
        p1Saved[0] = p1[0];
        p1Saved[1] = p1[1];
        p1Saved[2] = p1[2];
        if (p2Saved == null) {
            p2Saved = new double[3];
        }
        p2Saved[0] = p2[0];
        p2Saved[1] = p2[1];
        p2Saved[2] = p2[2];
    }

    @Override
    public double MetricDistance(double m1, double m2) {
        return Math.abs(m1 - m2);
    }

    public double[] CoordsByMetric(double metric) {
        // A zero-length edge maps every metric to p1 and returns that array itself rather than a
        // copy.
        if (this.size < Geometry.ZERO_DISTANCE) {
            return this.p1;
        } else {
            double[] p = new double[3];
            // k is not clamped, so metrics outside the edge extrapolate: with start metric 10,
            // size 4 and p1 (0,0,0) to p2 (4,0,0), metric 11 gives k = 0.25 and the point (1,0,0).
            double k = (metric - this.metric) / this.size;
            p[0] = this.p1[0] + k * (this.p2[0] - this.p1[0]);
            p[1] = this.p1[1] + k * (this.p2[1] - this.p1[1]);
            p[2] = this.p1[2] + k * (this.p2[2] - this.p1[2]);
            return p;
        }
    }

    @Override
    public CurvePoint[] RestoreProjectionPoint(double[] p) {
        CurvePoint[] ret = null;
        // A point projection matches the whole edge or nothing, so both end metrics are returned
        // when p lies over p1.
        if (this.projection.size < Geometry.ZERO_DISTANCE) {
            if (Geometry.IsSamePointsXY(this.p1, p)) {
                ret = GetEndPoints();
            }
        } else {
            if (this.projection.ContainsPoint(p)) {
                if (this.projection instanceof Line2D) {
                    Line2D line = (Line2D) this.projection;
                    // Projecting to x and y keeps ratios along a line, so the 2D alpha scales the
                    // 3D length: alpha 0.5 with size 4 and start metric 10 gives 12.
                    double alpha = line.AlphaByCoords(p);
                    double len = this.size * alpha;
                    ret = new CurvePoint[1];
                    ret[0] = new CurvePoint(this.metric + len);
                }
            }
        }
        return ret;
    }

    /**
     * ept holds the begin x, y, z followed by the end x, y, z.
     */
    public Line(long ctxt, int objid, double[] ept) {
        super(ctxt, objid);
        this.closed = false;
        this.p1 = new double[3];
        this.p1[0] = ept[0];
        this.p1[1] = ept[1];
        this.p1[2] = ept[2];
        this.p2 = new double[3];
        this.p2[0] = ept[3];
        this.p2[1] = ept[4];
        this.p2[2] = ept[5];
        this.size = Geometry.Distance(this.p1, this.p2);
    }

    public CurvePoint AfterExtendPoint(CurvePoint[] points) {
        return AfterExtendPoint_linear(points);
    }

    public double[] GetEndPoint() {
        double[] p = new double[3];
        p[0] = this.p2[0];
        p[1] = this.p2[1];
        p[2] = this.p2[2];
        return p;
    }

    public boolean LoadCoordinates() {
        // Returns false and leaves the points unchanged when SaveCoordinates has never run.
        if ((this.p1Saved != null) && (this.p2Saved != null)) {
            this.p1[0] = this.p1Saved[0];
            this.p1[1] = this.p1Saved[1];
            this.p1[2] = this.p1Saved[2];
            this.p2[0] = this.p2Saved[0];
            this.p2[1] = this.p2Saved[1];
            this.p2[2] = this.p2Saved[2];
            return true;
        } else {
            return false;
        }
    }

    public CurvePoint BeforeExtendPoint(CurvePoint[] points) {
        return BeforeExtendPoint_linear(points);
    }

    public void ReproducePart(CurvePoint begin, CurvePoint end) {
        double[] pb = CoordsByMetric(begin.GetMetric());
        double[] pe = CoordsByMetric(end.GetMetric());
        // The copy's body is written in the same begin-then-end layout that the constructor reads,
        // and is then applied.
        int id2 = getObjectCopy();

        XPLINE l1 = (XPLINE) OBJECT.attach(ctxt, id2);
        l1.body = new double[6];
        l1.body[0] = pb[0];
        l1.body[1] = pb[1];
        l1.body[2] = pb[2];
        l1.body[3] = pe[0];
        l1.body[4] = pe[1];
        l1.body[5] = pe[2];
        l1.apply();
    }

    public CurvePoint[] GetEndPoints() {
        CurvePoint[] ends = new CurvePoint[2];
        ends[0] = new CurvePoint(this.metric);
        ends[1] = new CurvePoint(this.metric + this.size);
        return ends;
    }

    public double[] GetNearestProjectionPoint(double[] p) {
        return this.projection.GetNearestPoint(p);
    }

    @Override
    public void Rotate(Tform tf) {
        // Each end point is both source and target; the projection holds its own copies, so
        // CreateProjection must run again afterwards.
        tf.tformVector(this.p1, this.p1);
        tf.tformVector(this.p2, this.p2);
    }

    @Override
    public Object2D[] CreateProjection(boolean silently) {
        Object2D[] ret = new Object2D[1];
        // Only x and y are compared, so a vertical edge projects to a Point2D; silently opens or
        // closes both ends of the Line2D together.
        double d = Geometry.DistanceXY(this.p1, this.p2);
        if (d < Geometry.ZERO_DISTANCE) {
            this.projection = new Point2D(this.p1);
            ret[0] = this.projection;
        } else {
            this.projection = new Line2D(this.p1, this.p2);
            ((Line2D) this.projection).SetOpenEnds(silently, silently);
            ret[0] = this.projection;
        }
        return ret;
    }
}
