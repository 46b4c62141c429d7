package pse.punzel.curve;

import com.jme3.math.Vector3f;

/**
 * Base class for curves supporting a tessellation.
 * 
 * In opposite to {@link Curve#approximateLength(Curve, int)} this class caches
 * the points resulting from tessellation. The access to the stored points can
 * be granted via {@link #getPoints()} or {@link #tessellate(int)} after an appropriate 
 * tessellation.
 * 
 * 
 */
public abstract class TessellatedCurve extends Curve {

	private CurvePoint[] points;

	public TessellatedCurve(Vector3f start, Vector3f end) {
		super(start, end);
	}

	/**
	 * Tesselated the represented curve based on a given amount of segments. This
	 * method generates a summed up length and iterates over the points with
	 * {@link #getPointAt(float)}.
	 * 
	 * @param count
	 * @return the computed points
	 */
	public CurvePoint[] tessellate(int count) {
		// count points span t = 0..1 in count - 1 steps, so count 5 gives t = 0, .25, .5, .75, 1.
		// Below 2 both ends are not kept: 1 leaves only the end point, and 0 throws when writing
		// points[0].
		float amount =  1.f / (count - 1f);
		Vector3f tmpPoint;
		float distance;
		
		points = new CurvePoint[count];
		// The ends are clones of start and end rather than getPointAt results, so they are stored
		// exactly.
		CurvePoint lastPoint = new CurvePoint(0, getStart().clone(), 0);
		points[0] = lastPoint;
		
		// Replaces the cached length, so getLength afterwards returns this tessellation's sum.
		length = 0;
		
		for (int i = 1; i < count - 1; i++) {
			tmpPoint = getPointAt(i * amount);
			distance = lastPoint.point.distance(tmpPoint);
			length += distance;
			
			lastPoint = new CurvePoint(i * amount, tmpPoint, distance);
			points[i] = lastPoint;
		}
		
		
		// The last segment runs from the final interior point to the end.
		distance = lastPoint.point.distance(getEnd());
		length+= distance;
		points[count - 1] = new CurvePoint(1, getEnd().clone(), distance);
		
		
		return points;
		
	}
	
	/**
	 * Caches the resulting points via tessellation of {@link #TESSELLATION_COUNT}.
	 * @return the cached points
	 * 
	 * 
	 * @see #tessellate(int)
	 */
	public CurvePoint[] getPoints() {
		// Tessellated once on first use. A later tessellate(count) call replaces the cached array.
		if (points == null) {
			points = tessellate(TESSELLATION_COUNT);
		}
		return points;
	}
	
	/**
	 * POJO class to hold information for a point computed for a tessellated curve.
	 * 
	 * The stored information expresses the position of a point computed for a given
	 * curve position / part by {@link #curveParam}. The distance to the previous
	 * point in the curve is stored as well.
	 * 
	 * 
	 */
	public static class CurvePoint {

		private final float curveParam;
		private final float distance;
		private final Vector3f point; 

		public CurvePoint(float curveParam, Vector3f point, float distance) {
			this.curveParam = curveParam;
			this.point = point;
			this.distance = distance;
		}

		/**
		 * returns the distance from this point to the previous in the curve. The
		 * first ever computed point has a distance of 0
		 * 
		 * @return
		 */
		public float getDistance() {
			return distance;
		}

		/**
		 * Contains the position of the curve position (it's part) computed by
		 * calling {@link TessellatedCurve#getPointAt(float)} with this number. 
		 * 
		 * 
		 * <code>this = TessellatedCurve#getPointAt(getCurveParam());</code>
		 * 
		 * 
		 * @return
		 */
		public float getCurveParam() {
			return curveParam;
		}

		/**
		 * @return  a copy of the computed point for this positon of the current curve
		 */
		public Vector3f getPoint() {
			// A clone, so callers cannot move the stored point.
			return point.clone();
		}
	}
	
	@Override
	public int hashCode() {
		int ret = (int) getStart().lengthSquared() * 13;
		ret *= (int) getEnd().lengthSquared() * 17;
		return ret;
	}

}
