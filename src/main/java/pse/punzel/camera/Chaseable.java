package pse.punzel.camera;

import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;

/**
 * Interface which an object implements in order to be followed by a PlayerCam.
 *
 */
public interface Chaseable {

	/**
	 * Returns the PlayerCams configured cinematic.
	 *
	 * For example "win" and "lose" to represent a victory / game over camera.
	 *
	 * @return the set cinematic of the Vehicle
	 */
	public PlayerCam.Cinematic isCinematic();

	/**
	 * Returns the speed used by the PlayerCam.
	 *
	 * This can be used in order to apply dynamic parameters to the camera.
	 *
	 * @return the speed of the Player
	 */
	public float getSpeed();

	/**
	 * Returns the PlayerCams position.
	 * This has to be the position of the player.
	 *
	 * @return the position of the Player
	 */
	public Vector3f getPosition();

	/**
	 * Returns the PlayerCams Rotation
	 * This has to be the Rotation of the player.
	 *
	 * @return the Rotation of the Player
	 */
	public Matrix3f getRotation();

	/**
	 * Returns the Slowdown Status of the Player.
	 * @return slowed Player status
	 */
	public boolean isSlowed();

}
