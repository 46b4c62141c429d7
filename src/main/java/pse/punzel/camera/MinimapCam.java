package pse.punzel.camera;

import com.jme3.math.Vector3f;

import pse.punzel.config.camera.MinimapCamConfig;

/**
* This camera looks straight down onto a Viewable from a height clamped by its config.
*/
public class MinimapCam extends CustomCam {
	
	/**
	* The configuration of this camera.
	*/
	private MinimapCamConfig config;
	/**
	* the object which should be seen.
	*/
	private Viewable map;

	/**
	* To be calculated once per turn.
	*/
	private float distance ;

	/**
	* A camera that looks from a fixed angle onto a fixed object.
	*/
	public MinimapCam(MinimapCamConfig config, Viewable map, int width, int height) {
		super(config, width, height);
		this.config = config;
		this.map = map;
		setLocation(map.getActiveCenter());
		// Left is -X, up is -Z and the view direction is -Y, so the camera looks straight down.
		setAxes(new Vector3f(-1,0,0), new Vector3f(0,0,-1), new Vector3f(0,-1 ,0));
	}

	/**
	 * each frame calculates the camera position.
	 * it moves around, thats why it has to be calculated per frame
	 * @param tp time per frame
	 */
	@Override
	public void update(float tp) {
		distance = map.getDistance();
		
		// Example: min 50, max 200 and a map distance of 300 put the camera at height 200.
		if (distance < config.getMinDistance()) {
			distance = config.getMinDistance();
		} else if (distance > config.getMaxDistance()) {
			distance = config.getMaxDistance();
		}

		// setY changes the vector returned by getActiveCenter itself and returns it.
		setLocation(map.getActiveCenter().setY(distance));
	}

	
}
