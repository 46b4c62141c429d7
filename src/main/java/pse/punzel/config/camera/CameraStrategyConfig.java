/*
 * Camera settings made of three tuning values and six named strategies, each a nested
 * CameraStrategy object. CameraStrategy does not extend Config, so ConfigLoader registers no
 * deserializer for it. Each strategy must therefore be written inline as a JSON object, not as a
 * path to another file. The getters hand out the loaded values unchanged.
 */
package pse.punzel.config.camera;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

public class CameraStrategyConfig extends Config {

    @Required
    private float deltaDistance;
    @Required
    private float deltaDensity;
    @Required
    private float rotationModifier;

    @Required
    private CameraStrategy start;
    @Required
    private CameraStrategy win;
    @Required
    private CameraStrategy lose;
    /**
     * Read from the JSON key none, since keys must match field names, and handed out through
     * getDefaultStrategy.
     */
    @Required
    private CameraStrategy none;
    @Required
    private CameraStrategy special;
    @Required
    private CameraStrategy shake;

    public float getDeltaDensity() {
        return deltaDensity;
    }

    public float getRotationModifier() {
        return rotationModifier;
    }

    public float getDeltaDistance() {
        return deltaDistance;
    }

    public CameraStrategy getStartStrategy() {
        return start;
    }

    public CameraStrategy getWinStrategy() {
        return win;
    }

    public CameraStrategy getLoseStrategy() {
        return lose;
    }

    public CameraStrategy getSpecialStrategy() {
        return special;
    }

    public CameraStrategy getDefaultStrategy() {
        return none;
    }

    public CameraStrategy getShakeStrategy() {
        return shake;
    }

    /**
     * Describes one camera state: its rotation, fog distance and density, snap speed and whether
     * it shakes.
     */
    public class CameraStrategy {

        @Required
        private float rotationSpeed;

        @Required
        private float fogDistance;

        @Required
        private float fogDensity;

        @Required
        private float snapSpeed;


        @Required
        private boolean shake;

        @Required
        private boolean rotating;

        /**
         * These three fields are not marked Required, so any key missing from the JSON leaves its
         * field at zero.
         */
        private float shakeSpeed = 0f;
        private float shakeAmp = 0f;
        private float rotation = 0f;


        public float getSnapSpeed() {
            return snapSpeed;
        }

        public boolean isShaking() {
            return shake;
        }

        public float getRotationSpeed() {
            return rotationSpeed;
        }

        public float getRotation() {
            return rotation;
        }

        public float getFogDistance() {
            return fogDistance;
        }

        public float getFogDensity() {
            return fogDensity;
        }

        public float getShakeSpeed() {
            return shakeSpeed;
        }

        public float getShakeAmp() {
            return shakeAmp;
        }

        public boolean isRotating() {
            return rotating;
        }

    }

}
