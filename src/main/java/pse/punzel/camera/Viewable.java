package pse.punzel.camera;

import com.jme3.math.Vector3f;

/**
 * An object which can be viewed (loaded into a ViewPort) by a MinimapCam.
 *
 */
public interface Viewable {

	/**
	 * Returns the Distance that shall be in between the object and the camera.
	 * @return the distance of object to cam.
	 */
	public float getDistance();

	/**
	 * Returns a Vector to the current active center.
	 * It is used to place the cam above the object.
	 * @return the position of the object.
	 */
	public Vector3f getActiveCenter();
	
}
