/*
 * Player camera settings layered on the shared viewport and name: distance, height, turn and shake
 * modifiers, bloom and blur values, and frustum bounds. None of these fields is Required, so a key
 * missing from the JSON leaves its field at zero or null without ConfigLoader raising an error.
 */
package pse.punzel.config.camera;

import com.jme3.math.ColorRGBA;

public class PlayerCamConfig extends CustomCamConfig {

    private float distance;
    private float height;
    private float speedModifier;
    private float shakeModifier;
    /**
     * ColorRGBA is not a Config, so it is always given inline and never as a path to another file.
     */
    private ColorRGBA backColor;
    private float turnSpeed;
    private float clampThreshold;
    private float bloomIntensity;
    private float blurScale;
    private float downSamplingFactor;
    private float frustumNear;
    private float frustumFar;

    public float getTurnSpeed() {
        return turnSpeed;
    }

    public ColorRGBA getBackColor() {
        return backColor;
    }

    public float getDistance() {
        return distance;
    }

    public float getHeight() {
        return height;
    }

    public float getSpeedModifier() {
        return speedModifier;
    }

    public float getShakeModifier() {
        return shakeModifier;
    }

    public float getClampThreshold() {
        return clampThreshold;
    }

    public float getBloomIntensity() {
        return bloomIntensity;
    }

    public float getBlurScale() {
        return blurScale;
    }

    public float getDownSamplingFactor() {
        return downSamplingFactor;
    }

    public float getFrustumNear() {
        return frustumNear;
    }

    public float getFrustumFar() {
        return frustumFar;
    }

}
