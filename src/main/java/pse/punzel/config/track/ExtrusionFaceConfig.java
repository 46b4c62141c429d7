package pse.punzel.config.track;

import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * {@link Config} class for the cross-section of a rail, which is extruded along the rail curves.
 * Two consecutive points (0 and 1, 2 and 3, ...) form one edge of the face.
 */
public class ExtrusionFaceConfig extends Config {

    /**
     * Points are taken two by two as edges, so their order matters. For example, six points give
     * the three edges 0-1, 2-3 and 4-5.
     */
    @Required
    private PositionNormalUVPoint[] points;

    public PositionNormalUVPoint[] getPoints() {
        return points;
    }

    /**
     * A point of the face with its normal and texture coordinate.
     */
    public static class PositionNormalUVPoint {
        private Vector3f position;
        private Vector3f normal;
        private Vector2f uv;

        public Vector3f getPosition() {
            return position;
        }

        public Vector3f getNormal() {
            return normal;
        }

        public Vector2f getUV() {
            return uv;
        }
    }
}
