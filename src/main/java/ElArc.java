/*
 *  Эллиптическая дуга
 */

public class ElArc extends WireFrameObject {

	/**
	 * Set by CreateProjection. RestoreProjectionPoint and GetNearestProjectionPoint dereference
	 * it, so CreateProjection must run first.
	 */
	private Object2D projection = null;

	/**
	 * Allocated on the first SaveCoordinates. Until then LoadCoordinates returns false.
	 */
	private double[] centerSaved = null;
	private double[] aAxisSaved = null;
	private double[] bAxisSaved = null;
	/**
	 * Absolute points. Most methods subtract center from aAxis and bAxis to get the semi-axis
	 * vectors.
	 */
	private double[] center = null;
	private double[] aAxis = null;
	private double[] bAxis = null;
	/**
	 * Kept wrapped by Geometry.RangeAngle and zero for a closed ellipse. Metrics along the curve
	 * are measured from fromAngle.
	 */
	private double fromAngle = 0, toAngle = 0;

	/**
	 * Save and load copy element by element, so center, aAxis and bAxis keep the same array
	 * objects.
	 */
	public void SaveCoordinates() {
		if (centerSaved == null) centerSaved = new double[3];
		ArrayTools.CopyArray(centerSaved, center);

		if (aAxisSaved == null) aAxisSaved = new double[3];
		ArrayTools.CopyArray(aAxisSaved, aAxis);

		if (bAxisSaved == null) bAxisSaved = new double[3];
		ArrayTools.CopyArray(bAxisSaved, bAxis);
	}

	public boolean LoadCoordinates() {
		if (centerSaved == null || aAxisSaved == null || bAxisSaved == null) return false;

		ArrayTools.CopyArray(center, centerSaved);
		ArrayTools.CopyArray(aAxis, aAxisSaved);
		ArrayTools.CopyArray(bAxis, bAxisSaved);

		return true;
	}

	/**
	 * Takes the smaller of the wrapped difference and its complement to 2π, which is the shorter
	 * way round. A wrapped difference of 5.9 gives 2π − 5.9 ≈ 0.38.
	 */
	public double MetricDistance(double m1, double m2) {
		double m = Geometry.RangeAngle(m1 - m2);
		return Math.min(m, 2*Math.PI - m);
	}

	/**
	 * angles[0] and angles[1] are start and end. If they wrap to within ZERO_ANGLE, as {1.0, 1.0}
	 * does, the curve is a closed ellipse with both angles reset to 0. The vectors are copied, so
	 * the caller's arrays are not shared.
	 */
	public ElArc(long ctxt, int objid, double[] center_, double[] aAxis_, double[] bAxis_, double[] angles) {
		super(ctxt, objid);

		fromAngle = Geometry.RangeAngle(angles[0]);
		toAngle = Geometry.RangeAngle(angles[1]);

		if (Math.abs(fromAngle - toAngle) > Geometry.ZERO_ANGLE) {
			closed = false;
		} else {
			fromAngle = 0; toAngle = 0;
			closed = true;
		}

		center = ArrayTools.CreateCopy(center_);
		aAxis = ArrayTools.CreateCopy(aAxis_);
		bAxis = ArrayTools.CreateCopy(bAxis_);
	}

	/**
	 * Transforms each vector in place; the saved copies are left unchanged.
	 */
	public void Rotate(Tform rotation) {
		rotation.tformVector(center, center);
		rotation.tformVector(aAxis, aAxis);
		rotation.tformVector(bAxis, bAxis);
	}

	/**
	 * Turns both metrics back into angles via fromAngle. It writes them, with fresh copies of
	 * center and axes, into a copied object, so the new part shares no arrays with this arc.
	 */
	public void ReproducePart(CurvePoint start, CurvePoint finish) {
		// стартовые и конечные векторы
		double b_angle = AngleByMetric(start.GetMetric());
		double e_angle = AngleByMetric(finish.GetMetric());
		double[] X_axis = new double[3];
		double[] Y_axis = new double[3];
		ArrayTools.CopyArray(X_axis, aAxis);
		ArrayTools.CopyArray(Y_axis, bAxis);

		// центр дуги или эллипса
		double[] arc_center = new double[3];
		ArrayTools.CopyArray(arc_center, center);

		int objId = getObjectCopy();
		ELARC elArc = (ELARC)OBJECT.attach(ctxt, objId);
		elArc.center = arc_center;
		elArc.X_axis = X_axis;
		elArc.Y_axis = Y_axis;
		elArc.b_angle = b_angle;
		elArc.e_angle = e_angle;

		// Если вектора одного размера то это дуга
		if (Math.abs(Geometry.Distance(arc_center, X_axis) - Geometry.Distance(arc_center, Y_axis)) < 1e-6) {
			// The tolerance here is the fixed 1e-6, not Geometry.ZERO_DISTANCE.
			elArc.ela_type |= 1;
		}

		elArc.apply();
	}

	/**
	 * Draws a line from center, of length 100 when the axes are perpendicular, toward the metric's
	 * angle. The line is built from unit vectors along both semi-axes weighted by cos and sin, so
	 * it ignores the ellipse's size. With edit set, it also logs the metric.
	 */
	public void TraceMetric(double m, int color, boolean edit) {
		if (edit) bCAD.traceMessage("metric = " + m);

		double angle = AngleByMetric(m);

		double[] coords = new double[3];
		double scale = 100.0;

		double[] XVect = ArrayTools.CreateCopy(aAxis);
		double[] YVect = ArrayTools.CreateCopy(bAxis);

		XVect[0] -= center[0];
		XVect[1] -= center[1];
		XVect[2] -= center[2];

		YVect[0] -= center[0];
		YVect[1] -= center[1];
		YVect[2] -= center[2];

		double Xlen = Math.sqrt(XVect[0]*XVect[0] + XVect[1]*XVect[1] + XVect[2]*XVect[2]);
		double Ylen = Math.sqrt(YVect[0]*YVect[0] + YVect[1]*YVect[1] + YVect[2]*YVect[2]);

		double[] XVect_n = new double[3];
		XVect_n[0] = XVect[0]/Xlen;
		XVect_n[1] = XVect[1]/Xlen;
		XVect_n[2] = XVect[2]/Xlen;

		double[] YVect_n = new double[3];
		YVect_n[0] = YVect[0]/Ylen;
		YVect_n[1] = YVect[1]/Ylen;
		YVect_n[2] = YVect[2]/Ylen;

		double a = scale*Math.cos(angle);
		double b = scale*Math.sin(angle);

		coords[0] = a*XVect_n[0] + b*YVect_n[0] + center[0];
		coords[1] = a*XVect_n[1] + b*YVect_n[1] + center[1];
		coords[2] = a*XVect_n[2] + b*YVect_n[2] + center[2];

		bCAD.setColor(TrimPlg.m_ctxt, color);
		bCAD.createLine(ctxt, coords, center);

	}

	// преобразование метрики в угол
	private double AngleByMetric(double m) {
		return Geometry.RangeAngle(m + fromAngle);
	}

	// преобразование курсоров в угол
	private double AngleByProjectionCoords(double[] coords) {
		double[] centerN = new double[3];
		double[] aAxisN = new double[3];
		double[] bAxisN = new double[3];

		// перенос конечных точек в центр и вычисление длин
		aAxisN[0] = aAxis[0] - center[0];
		aAxisN[1] = aAxis[1] - center[1];
		aAxisN[2] = aAxis[2] - center[2];
		bAxisN[0] = bAxis[0] - center[0];
		bAxisN[1] = bAxis[1] - center[1];
		bAxisN[2] = bAxis[2] - center[2];
		centerN[0] = coords[0] - center[0];
		centerN[1] = coords[1] - center[1];
		// Picks z so that the projected point lies in the curve's plane: it solves n·p = 0 for n =
		// aAxisN × bAxisN, dividing by n's z part. That part is far from zero only for planes that
		// CreateProjection does not send to ProjectToLine.
		centerN[2] = (aAxisN[0]*centerN[1]*bAxisN[2] + centerN[0]*bAxisN[1]*aAxisN[2] - bAxisN[0]*centerN[1]*aAxisN[2] - centerN[0]*aAxisN[1]*bAxisN[2])/(aAxisN[0]*bAxisN[1] - bAxisN[0]*aAxisN[1]);

		double Alen = Math.sqrt(aAxisN[0]*aAxisN[0] + aAxisN[1]*aAxisN[1] + aAxisN[2]*aAxisN[2]);
		double Blen = Math.sqrt(bAxisN[0]*bAxisN[0] + bAxisN[1]*bAxisN[1] + bAxisN[2]*bAxisN[2]);
		// alpha and beta1 are the point's components along the unit semi-axis directions. atan2 of
		// the pair gives its angle in the axis frame.
		double alpha = (aAxisN[0]*centerN[0] + aAxisN[1]*centerN[1] + aAxisN[2]*centerN[2])/Alen;
		double beta1 = (bAxisN[0]*centerN[0] + bAxisN[1]*centerN[1] + bAxisN[2]*centerN[2])/Blen;
		double beta = Math.atan2(beta1, alpha);
		// The result is left unwrapped; MetricByAngle wraps it.

		return beta;
	}

/**
 * Intersects the ray at angle with an ellipse of semi-axes Alen and Blen. When |tan| < 1, x =
 * Alen·Blen/√(Alen²k² + Blen²) and y = kx. For example, Alen 2, Blen 1 and k 0.5 give x ≈ 1.414
 * and y ≈ 0.707, and 1.414²/4 + 0.707² = 1.
 */
private double[] CoordsByAngle(double angle) {
	angle = Geometry.RangeAngle(angle);
	double[] aAxisN = ArrayTools.CreateCopy(aAxis);
	aAxisN[0] -= center[0];
	aAxisN[1] -= center[1];
	aAxisN[2] -= center[2];
	double[] bAxisN = ArrayTools.CreateCopy(bAxis);
	bAxisN[0] -= center[0];
	bAxisN[1] -= center[1];
	bAxisN[2] -= center[2];
	double Alen = Math.sqrt(aAxisN[0]*aAxisN[0] + aAxisN[1]*aAxisN[1] + aAxisN[2]*aAxisN[2]);
	double Blen = Math.sqrt(bAxisN[0]*bAxisN[0] + bAxisN[1]*bAxisN[1] + bAxisN[2]*bAxisN[2]);

	double a, b;
	double k = Math.tan(angle);
	if (Math.abs(k) < 1) {
		a = Math.abs(Alen*Blen/Math.sqrt(Alen*Alen*k*k + Blen*Blen));
		b = Math.abs(k*a);
	} else {
		k = Math.tan(Geometry.RangeAngle(Math.PI/4 - angle));
		b = Math.abs(Alen*Blen/Math.sqrt(Alen*Alen + k*k*Blen*Blen));
		a = Math.abs(k*b);
	}

	// The signs of cos and sin move the magnitudes back into the angle's quadrant.
	a *= (Math.cos(angle) / Math.abs(Math.cos(angle)));
	b *= (Math.sin(angle) / Math.abs(Math.sin(angle)));

	double[] coords = new double[3];
	coords[0] = a*aAxis[0] + b*bAxis[0];
	coords[1] = a*aAxis[1] + b*bAxis[1];
	coords[2] = a*aAxis[2] + b*bAxis[2];

	return coords;
}

	// преобразование угла в метрику
	private double MetricByAngle(double angle) {
		return Geometry.RangeAngle(angle - fromAngle);
	}

	// Задание плоскости проекции
	private void ellarc_matrix(Tform rot_matr, double[] normal, double[] xAxis) {
		double xPoint[] = new double[3];
		Tform.matrNmatr(rot_matr.dir, center, normal[0], normal[1], normal[2], true);
		Tform.matrNmatr(rot_matr.inv, center, normal[0], normal[1], normal[2], false);
		Geometry.VectMatrix(xPoint, xAxis, rot_matr.dir);
		double angle = Math.atan2(xPoint[1] - center[1], xPoint[0] - center[0]);
		double[] matr = new double[16];
		Tform.matrRotate(matr, center, 0, 0, 1, -angle);
		Tform.matr_matrix(rot_matr.dir, rot_matr.dir, matr);
		Tform.matrRotate(matr, center, 0, 0, 1, angle);
		Tform.matr_matrix(rot_matr.inv, matr, rot_matr.inv);
	}

	// определение проекции на произвольный эллипс
	private Object2D ProjectToEllarc(boolean test) {
		double[] x = new double[] {1, 0, 0};
		double[] y = new double[] {0, 1, 0};
		double k, a, b;
		double[] center1 = new double[3];
		for(int i = 0; i < 3; i++) center1[i] = 0;
		Tform rot_matr = new Tform();
		double[] aAxis1 = ArrayTools.CreateCopy(aAxis);
		double[] bAxis1 = ArrayTools.CreateCopy(bAxis);
		double[] center2 = ArrayTools.CreateCopy(center);

		a = Geometry.Distance(center2, aAxis1);
		b = Geometry.Distance(center2, bAxis1);

		double[] v1 = new double[3];
		double[] v2 = new double[3];
		if (!closed) {
			v1[0] = Math.cos(fromAngle); v1[1] = Math.sin(fromAngle); v1[2] = 0;
			v2[0] = Math.cos(toAngle); v2[1] = Math.sin(toAngle); v2[2] = 0;
		}

		double[] normal = new double[3];
		Tform.calcNormal(normal, center2, aAxis1, bAxis1);

		ellarc_matrix(rot_matr, normal, aAxis1);

		// Keeps only the 2×2 block at indices 0, 1, 4 and 5. dir then becomes its transpose, which
		// for a rotation is its inverse.
		rot_matr.inv[2] = rot_matr.inv[6] = rot_matr.inv[9] = rot_matr.inv[8] = 0;
		rot_matr.inv[12] = rot_matr.inv[13] = rot_matr.inv[14] = 0;
		rot_matr.inv[3] = rot_matr.inv[7] = rot_matr.inv[11] = 0;
		rot_matr.inv[15] = rot_matr.inv[10] = 1;
		for(int i = 0; i < 4; i++)
			for(int j = 0; j < 4; j++)
				rot_matr.dir[i*4 + j] = rot_matr.inv[j*4 + i];

		double[] matr = Geometry.IdentityMatrix4x4();
		matr[0] = a*a;
		matr[5] = b*b;
		matr[10] = -1;

		Tform.matr_matrix(matr, matr, rot_matr.inv);
		Tform.matr_matrix(matr, rot_matr.dir, matr);
		Geometry.VectMatrix(v1, v1, rot_matr.inv);
		Geometry.VectMatrix(v2, v2, rot_matr.inv);

		double[] proj_aAxis = new double[3];
		double[] proj_bAxis = new double[3];

		double det = Geometry.det4x4(matr);
		double disk = (matr[0] + matr[5])*(matr[0] + matr[5]) -
			4*(matr[0]*matr[5] - matr[1]*matr[4]);
		// A discriminant below tolerance means equal eigenvalues. Forcing it to 0 keeps a negative
		// rounding error out of sqrt.
		if (disk < Geometry.ZERO_DISTANCE) disk = 0; else disk = Math.sqrt(disk);
		double l1 = (matr[0] + matr[5] - disk)/2;
		double l2 = (matr[0] + matr[5] + disk)/2;

		// If the block is diag(4, 1) and det4x4 is −4, the trace 5 gives disk 3, l1 = 1 and l2 =
		// 4. So a = √4 = 2 and b = √1 = 1.
		a = l1*l2*l2/det; a = -a;
		b = l1*l2*l1/det; b = -b;

		if (a < Geometry.ZERO_DISTANCE) a = 0; else a = Math.sqrt(a);
		if (b < Geometry.ZERO_DISTANCE) b = 0; else b = Math.sqrt(b);

		Geometry.VectNumber(proj_aAxis, x, a);
		Geometry.VectNumber(proj_bAxis, y, b);

		// A near-circle needs no orientation. Otherwise k is the principal-axis angle atan2(2·m01,
		// m00 − m11)/2, or ±π/4 when m00 equals m11.
		if (Math.abs(a-b) > Geometry.ZERO_DISTANCE) {
			disk = matr[0] - matr[5];
			if (Math.abs(disk) > Geometry.ZERO_DISTANCE)
				k = Math.atan2(2*matr[1], disk)/2;
			else
				k = (matr[1] > 0) ? Math.PI/4 : -Math.PI/4;

			Tform.matrRotate(matr, center1, 0, 0, 1, k);
			Geometry.VectMatrix(proj_aAxis, proj_aAxis, matr);
			Geometry.VectMatrix(proj_bAxis, proj_bAxis, matr);
		}

		double angle1 = 0;
		double angle2 = 0;
		// Closed curves and test calls keep both angles at 0. A plane facing −z runs the other way
		// when seen from +z, so start and end are swapped.
		if (!closed && !test) {
			if (normal[2] < 0) { angle1 = Geometry.RangeAngle(Math.atan2(v2[1], v2[0])); angle2 = Geometry.RangeAngle(Math.atan2(v1[1], v1[0]));}
			else { angle1 = Geometry.RangeAngle(Math.atan2(v1[1], v1[0])); angle2 = Geometry.RangeAngle(Math.atan2(v2[1], v2[0]));}
		}

		double angle = Math.atan2(proj_aAxis[1], proj_aAxis[0]);
		return new ElArc2D(center2, a, b, angle, angle1 - angle, angle2 - angle);
	}

	/**
	 * Returns the half-length 2D vector of the segment an edge-on curve projects to, or null for a
	 * zero-length first axis. angle is the first axis' tilt from z. Vertical gives the second
	 * axis' xy part, horizontal gives the first axis' own xy part, and other tilts scale along the
	 * first axis' xy direction.
	 */
	private double[] HalfOfLineProjection(double[] shortAxis, double[] longAxis) {
		double shortAxisLenXY = Math.sqrt(shortAxis[0]*shortAxis[0] + shortAxis[1]*shortAxis[1]);
		double shortAxisLen = Math.sqrt(shortAxis[0]*shortAxis[0] + shortAxis[1]*shortAxis[1] + shortAxis[2]*shortAxis[2]);
		double longAxisLen = Math.sqrt(longAxis[0]*longAxis[0] + longAxis[1]*longAxis[1] + longAxis[2]*longAxis[2]);

		if (shortAxisLen < Geometry.ZERO_DISTANCE) return null;

		double[] result = new double[2];
		double angle = Math.atan2(shortAxisLenXY, Math.abs(shortAxis[2]));
		if (Math.abs(angle) < Geometry.ZERO_ANGLE) {
			result[0] = longAxis[0];
			result[1] = longAxis[1];
		} else if (Math.abs(Math.PI/2 - angle) < Geometry.ZERO_ANGLE) {
			result[0] = shortAxis[0];
			result[1] = shortAxis[1];
		} else if (angle < Math.PI/4) {
			double k = shortAxisLenXY/Math.abs(shortAxis[2]);
			double p = Math.cos(angle)*Math.sqrt(longAxisLen*longAxisLen + shortAxisLen*shortAxisLen*k*k);
			result[0] = p*shortAxis[0]/shortAxisLenXY;
			result[1] = p*shortAxis[1]/shortAxisLenXY;
		} else {
			double k = Math.abs(shortAxis[2])/shortAxisLenXY;
			double p = Math.sin(angle)*Math.sqrt(shortAxisLen*shortAxisLen + longAxisLen*longAxisLen*k*k);
			result[0] = p*shortAxis[0]/shortAxisLenXY;
			result[1] = p*shortAxis[1]/shortAxisLenXY;
		}

		return result;
	}

	// определение проекции на отрезок
	private Object2D ProjectToLine(boolean test) {
		double[] p1, p2;

		// коорды относительно центра
		double[] aAxis1 = ArrayTools.CreateCopy(aAxis);
		double[] bAxis1 = ArrayTools.CreateCopy(bAxis);
		aAxis1[0] -= center[0]; aAxis1[1] -= center[1]; aAxis1[2] -= center[2];
		bAxis1[0] -= center[0]; bAxis1[1] -= center[1]; bAxis1[2] -= center[2];

		// Длины отрезков
		double aAxisLen = Math.sqrt(aAxis1[0]*aAxis1[0] + aAxis1[1]*aAxis1[1]);
		double bAxisLen = Math.sqrt(bAxis1[0]*bAxis1[0] + bAxis1[1]*bAxis1[1]);

		double[] coords = null;

		if (aAxisLen > bAxisLen) coords = HalfOfLineProjection(aAxis1, bAxis1);
		else coords = HalfOfLineProjection(bAxis1, aAxis1);

		p1 = new double[2];
		p1[0] = center[0] + coords[0];
		p1[1] = center[1] + coords[1];
		p2 = new double[2];
		p2[0] = center[0] - coords[0];
		p2[1] = center[1] - coords[1];
		Line2D l = new Line2D(p1, p2);
		l.SetOpenEnds(false, false);
		return l;
	}

	// Определение проекции на объект
	public Object2D[] CreateProjection(boolean test) {
		Object2D[] result = null;

		double a_len = Geometry.Distance(aAxis, center);
		double b_len = Geometry.Distance(bAxis, center);

		if (a_len < Geometry.ZERO_DISTANCE && b_len < Geometry.ZERO_DISTANCE) {
			projection = new Point2D(center);
		} else {
			double[] normal = new double[3];
			Tform.calcNormal(normal, center, aAxis, bAxis);
			double len = Math.sqrt(normal[0]*normal[0] + normal[1]*normal[1]);
			if (Math.abs(normal[2]/len) < Geometry.ZERO_ANGLE)
				projection = ProjectToLine(test);
			else
				projection = ProjectToEllarc(test);
		}

		if (projection != null) {
			result = new Object2D[1];
			result[0] = projection;
		}
		return result;
	}

	// Точка относительно дуги
	public CurvePoint[] RestoreProjectionPoint(double[] coords) {
		CurvePoint[] result = null;

		if (projection.ContainsPoint(coords)) {
			if (projection instanceof Point2D) {
				// точка относительно точки
				result = new CurvePoint[1];
				result[0] = new CurvePoint(MetricByAngle(0));
			}
			if (projection instanceof ElArc2D) {
				// Точка относительно произвольной дуги
				result = new CurvePoint[1];
				double angle = AngleByProjectionCoords(coords);
				double metric = MetricByAngle(angle);
				result[0] = new CurvePoint(metric);
			}
		}
		return result;
	}

	/**
	 * Adds the inherited metric to each angle's offset. A closed ellipse has both angles at 0, so
	 * its two ends coincide.
	 */
	public CurvePoint[] GetEndPoints() {
		CurvePoint[] result = new CurvePoint[2];
		result[0] = new CurvePoint(metric + MetricByAngle(fromAngle));
		result[1] = new CurvePoint(metric + MetricByAngle(toAngle));
		return result;
	}

	public CurvePoint AfterExtendPoint(CurvePoint[] ends) {
		return ExtendPoint_cyclic(ends, false);
	}

	public CurvePoint BeforeExtendPoint(CurvePoint[] ends) {
		return ExtendPoint_cyclic(ends, true);
	}

	/**
	 * Delegates to the stored projection, so CreateProjection must have run.
	 */
	public double[] GetNearestProjectionPoint(double[] mouse_coords) {
		return projection.GetNearestPoint(mouse_coords);
	}

}
