package pse.punzel.curve;

import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;

/**
 * Abstract class providing a common functionality for curves of any type.
 * 
 * Default resolution (equals number of vertexes into which the curve is split)
 * is set to <code>10000</code>, see {@link #TESSELLATION_COUNT}.
 * 
 * 
 */
public abstract class Curve {

	/**
	 * number of vertexes to split the curve into to create a tessellation of type
	 * {@link TessellatedCurve}
	 */
	protected static final int TESSELLATION_COUNT = 10000;

	protected final Vector3f start, end;
	/**
	 * -1 marks the length as not yet computed. getLength fills it on first use, and tessellate may
	 * overwrite it.
	 */
	protected float length = -1;

	public Curve(Vector3f start, Vector3f end) {
		this.start = start;
		this.end = end;
	}

	public Vector3f getEnd() {
		return end;
	}

	public Vector3f getStart() {
		return start;
	}

	public Vector3f getEndTangent() {
		// The default end tangent is a difference from t = 0.999 to the end. Its length is about a
		// thousandth of the derivative, not unit length.
		Vector3f v = getPointAt(.999f);
		return end.subtract(v);
	}

	public abstract Vector3f getPointAt(float t);

	public abstract Vector3f getTangentAt(float t);

	public abstract Matrix3f getOrientation(Matrix3f m, float t);

	public float getLength() {
		if (length <= -1)
			length = approximateLength(this);
		return length;
	}

	/**
	 * Returns an approximation of the curve length.
	 * 
	 * The curve is segmented form 0 to 1 by 1/<code>tesselation</code> and the
	 * length is summed up along the resulting points.
	 * 
	 * @param tesselation number of segements to use (higher gives a more accurat
	 *          value)
	 * 
	 * @return an approximation of the given curve's length
	 */
	public static float approximateLength(final Curve s, int tesselation) {
		// With tesselation 4, samples lie at t = 0, 0.25, 0.5, 0.75, 1, and the four chord lengths
		// are summed. A value of 0 or less skips the loop and returns 0.
		final float amount = 1.f / tesselation;

		// This local shadows the field start and holds the previous sample, updated in place each
		// step.
		Vector3f start = s.getPointAt(0f);
		Vector3f tmp = new Vector3f();
		float value;

		float length = 0;

		for (int i = 1; i <= tesselation; i++) {
			// Clamping keeps float rounding of i * amount from passing 1 at the last step.
			value = FastMath.clamp(i * amount, 0f, 1f);
			tmp.set(s.getPointAt(value));

			length += tmp.subtract(start).length();

			start.set(tmp);
		}

		return length;
	}

	/**
	 * @param s
	 * @return an approximation of the given curve's length
	 * @see #approximateLength(Curve, int)
	 */
	public static float approximateLength(final Curve s) {
		return approximateLength(s, TESSELLATION_COUNT);
	}

	@Override
	public int hashCode() {
		int ret = (int) getStart().lengthSquared() * 13;
		ret *= (int) getEnd().lengthSquared() * 17;
		ret += (int) getStart().x;
		ret += (int) getStart().y;
		return ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Curve other = (Curve) obj;

		// Equal means the same concrete class, the same squared lengths of start and end, and the
		// same start.x and start.z.
		if (start.lengthSquared() != other.start.lengthSquared()) {
			return false;
		}
		if (end.lengthSquared() != other.end.lengthSquared()) {
			return false;
		}
		if (start.x != other.start.x) {
			return false;
		}
		if (start.z != other.start.z) {
			return false;
		}

		return true;
	}

}
