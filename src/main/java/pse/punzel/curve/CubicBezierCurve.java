/*
 * A cubic Bezier segment given by its endpoints and end tangents. The two inner control points are
 * derived as start+startTangent and end−endTangent. getPointAt uses the Bernstein form and
 * getTangentAt the first derivative, except at or beyond the ends, where the stored tangents are
 * returned. getOrientation builds a frame from the tangent and the world up axis.
 */
package pse.punzel.curve;

import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;

public class CubicBezierCurve extends TessellatedCurve {

	private static final Vector3f WORLD_UP = new Vector3f(0, 1, 0);
	private final Vector3f startControlPoint, endControlPoint;
	private final Vector3f startTangent, endTangent;

	public CubicBezierCurve(final Vector3f start, final Vector3f startTangent,
			final Vector3f end, final Vector3f endTangent) {
		super(start, end);
		// Example: with start (0,0,0), startTangent (1,0,0), end (3,0,0) and endTangent (1,0,0),
		// the control points are (1,0,0) and (2,0,0).
		startControlPoint = start.add(startTangent);
		this.startTangent = startTangent;
		endControlPoint = end.subtract(endTangent);
		this.endTangent = endTangent;
	}

	public Vector3f getEndControlPoint() {
		return endControlPoint;
	}

	public Vector3f getStartControlPoint() {
		return startControlPoint;
	}

	@Override
	public Vector3f getEndTangent() {
		return endTangent;
	}

	public Vector3f getStartTangent() {
		return startTangent;
	}

	@Override
	public Vector3f getTangentAt(final float t) {
		if (t <= 0) {
			return startTangent;
		} else if (t >= 1) {
			return endTangent;
		}
		// The derivative is 3(1−t)²(P1−P0) + 6t(1−t)(P2−P1) + 3t²(P3−P2). For the example at t=0.5
		// this is 0.75+1.5+0.75, giving (3,0,0).
		final float oneMt = 1 - t;
		Vector3f tang = startControlPoint.subtract(start).multLocal(
				oneMt * oneMt * 3);
		tang.addLocal(endControlPoint.subtract(startControlPoint).multLocal(
				6 * t * oneMt));
		tang.addLocal(end.subtract(endControlPoint).multLocal(3 * t * t));
		return tang;
	}

	@Override
	public Matrix3f getOrientation(final Matrix3f m, final float t) {
		getOrienationWorldUp(m, t);
		return m;
	}

	private void getOrienationWorldUp(final Matrix3f matrix, final float t) {
		final Vector3f tangent = getTangentAt(t).normalize();

		// World up crossed with the tangent gives the sideways axis and the tangent crossed with
		// that gives the normal. The binormal is then recomputed so that all three axes are
		// orthonormal before they fill the matrix.
		Vector3f biNormal = WORLD_UP.cross(tangent).normalizeLocal();
		Vector3f normal = tangent.cross(biNormal).normalizeLocal();
		biNormal = normal.cross(tangent).normalizeLocal();
		matrix.fromAxes(biNormal, normal, tangent);
	}

	/**
	 * Computes 6(1−t)(P0−2P1+P2) + 6t(P1−2P2+P3) component by component.
	 */
	public Vector3f getSecondDerivative(final float t) {
		final float oneMt = 1 - t;

		Vector3f secondDerivative = new Vector3f(start.x - 2 * startControlPoint.x
				+ endControlPoint.x, start.y - 2 * startControlPoint.y
				+ endControlPoint.y, start.z - 2 * startControlPoint.z
				+ endControlPoint.z).multLocal(6 * oneMt);
		secondDerivative.addLocal(new Vector3f(end.x - 2 * endControlPoint.x + startControlPoint.x,
				end.y - 2 * endControlPoint.y + startControlPoint.y, end.z - 2
				* endControlPoint.z + startControlPoint.z).multLocal(6 * t));

		return secondDerivative;
	}

	@Override
	public Vector3f getPointAt(final float t) {
		final float oMT = 1 - t;
		// Computes (1−t)³P0 + 3(1−t)²tP1 + 3(1−t)t²P2 + t³P3. For the example at t=0.5 that is
		// 0.375+0.75+0.375, giving (1.5,0,0).
		return start.mult(oMT * oMT * oMT)
				.addLocal(startControlPoint.mult(3 * oMT * oMT * t))
				.addLocal(
						endControlPoint.mult(3 * oMT * t * t).addLocal(
								end.mult(t * t * t)));
	}

	@Override
	public int hashCode() {
		// The squared endpoint lengths are truncated to int before multiplying, so a start at the
		// origin hashes to 0 whatever the end.
		int ret = (int) getStart().lengthSquared() * 13;
		ret *= (int) getEnd().lengthSquared() * 17;
		return ret;
	}

}
