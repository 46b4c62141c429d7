package pse.punzel.camera;

import com.jme3.renderer.Camera;

import pse.punzel.Updateable;
import pse.punzel.config.camera.CustomCamConfig;

/**
* Each camera shares  "update" and constructor methods. So this class can be extended
*/
public abstract class CustomCam extends Camera implements Updateable {
	/**
	 *
	 * @param config provides the viewport bounds of this camera
	 * @param width needed for calculating aspect ratio
	 * @param height same
	 */
	public CustomCam(CustomCamConfig config, int width, int height) {
		super(width, height);
		
		// Index 0 and 1 are left and right, index 2 and 3 are bottom and top, as fractions of the
		// window.
		setViewPortLeft(config.getViewPort()[0]);
		setViewPortRight(config.getViewPort()[1]);
		setViewPortBottom(config.getViewPort()[2]);
		setViewPortTop(config.getViewPort()[3]);
	}
}
