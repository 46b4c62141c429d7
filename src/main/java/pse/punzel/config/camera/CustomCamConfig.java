/*
 * Base camera config holding a viewport array and a name, neither marked Required.
 */
package pse.punzel.config.camera;

import pse.punzel.config.Config;

public class CustomCamConfig extends Config {

    private float[] viewPort;
    private String name;


    public float[] getViewPort() {
        return viewPort;
    }

    public String getName() {
        return name;
    }

}
