/*
 * Holds a position and a tangent vector read from JSON. The nested scaled variant multiplies the
 * tangent by a per-point scale whenever it is read.
 */
package pse.punzel.config.track;

import com.jme3.math.Vector3f;

/**
 * Tangent point with empty constructor that can be used with gson.
 */
public class ConfigTangentPoint {
    private Vector3f position;
    private Vector3f tangent;

    public Vector3f getPosition() {
        return position;
    }

    /**
     * Copies into the existing vector with set, so position must already be non-null, for example
     * after Gson has filled it, or this throws NullPointerException.
     */
    public void setPosition(Vector3f position) {
        this.position.set(position);
    }

    public Vector3f getTangent() {
        return tangent;
    }

    public void setTangent(Vector3f tangent) {
        this.tangent.set(tangent);
    }

    public static class ConfigScaledTangentPoint extends ConfigTangentPoint
    {
        private float tangentScale = 1f;

        public float getTangentScale() {
            return tangentScale;
        }

        @Override
        public Vector3f getTangent() {
            // mult returns a new vector, so the stored tangent stays unscaled; tangent (0, 0, 2)
            // with tangentScale 0.5 reads as (0, 0, 1).
            return super.getTangent().mult(tangentScale);
        }
    }
}
