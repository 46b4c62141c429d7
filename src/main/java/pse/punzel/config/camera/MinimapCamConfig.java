/*
 * Adds minimap settings to the shared camera config. Gson also reads superclass fields, so
 * viewPort and name come from the same JSON object.
 */
package pse.punzel.config.camera;

import com.jme3.math.ColorRGBA;

public class MinimapCamConfig extends CustomCamConfig {

    private ColorRGBA backColor;
    private float minDistance;
    private float maxDistance;
    private boolean seethrough;

    public ColorRGBA getBackColor() {
        return backColor;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public boolean getSeethrough() {
        return seethrough;
    }
}
