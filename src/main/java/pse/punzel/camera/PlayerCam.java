package pse.punzel.camera;

import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.camera.CameraStrategyConfig;
import pse.punzel.config.camera.PlayerCamConfig;
import pse.punzel.effects.post.CustomBloomFilter;
import pse.punzel.effects.post.CustomFogFilter;

/**
 *
 * This is one of the main cameras of the game, which chases a player across a
 * possible level.
 *
 * It can have a lot of config-dependent parameters, they should all be filled
 * with the desired values in the json file corresponding to this class.
 * Depending on the cinematic of the player, a camera strategy is applied once
 * per turn, which adjusts rotation, shake and fog of the camera.
 *
 */
public class PlayerCam extends CustomCam {

	/**
	 * The cinematics a chased object can request from the camera.
	 */
	public enum Cinematic {
		none, lose, win, special, start, shake
	}

	/**
	 * The Chaseable Object this camera follows.
	 */
	private Chaseable player;
	/**
	 * The PlayerCamConfig this camera uses.
	 */
	private PlayerCamConfig config;

	/**
	 * Axes of the camera, the wanted position and the direction from the
	 * player to the camera.
	 */
	private Vector3f up, direction, left, bestPos, camDirection;

	/**
	 * These values are used to adjust the rotation the camera has around the
	 * object. shakeModifier - used to calculate current angle of shake.
	 * shake - the current shake angle around the view direction. snapSpeed
	 * - factor for how fast the camera follows its wanted position.
	 * cinematicRotation - the current rotation around the player. caseRotation
	 * - accumulated rotation while the strategy is rotating.
	 */
	private float snapSpeed, shakeModifier, cinematicRotation = 0,
			shake, caseRotation = 0;

	/**
	 * used multiple times in the class to calculate things out, not a big deal.
	 */
	private Matrix3f rotationMat;

	/**
	 * Our Bloom and Fog filters, which are adjusted per turn.
	 */
	private CustomBloomFilter bloom;
	private CustomFogFilter fog;
	private FilterPostProcessor fp;

	/**
	 * Current fog values, which are moved step by step towards the values of
	 * the active strategy.
	 */
	private float currentFogDensity = 3.5f;
	/**
	 * These start at the values CamLoader gives the fog filter (3.5, 220).
	 */
	private float currentFogDistance = 220f;

	/**
	 * The strategies of the PlayerCam.
	 */
	private CameraStrategyConfig strategies;

	/**
	 * the Player Camera in Punzel should chase behind a player.
	 * @param config config file
	 * @param player the one who is chased by this cam.
	 * @param width  the resolution of the viewport to be used.
	 * @param height the resolution of the viewport to be used.
	 */
	public PlayerCam(PlayerCamConfig config, Chaseable player, int width,
			int height) {
		super(config, width, height);
		this.config = config;
		this.player = player;
		location = player.getPosition();
		bestPos = player.getPosition();
		direction = player.getRotation().getColumn(2);
		up = player.getRotation().getColumn(1);
		left = player.getRotation().getColumn(0);
		// Each PlayerCam loads its own copy of the strategies.
		strategies = ConfigLoader.loadConfig("config/cameraEffects.json",
				CameraStrategyConfig.class);
		setInitialPosition();
	}

	/**
	 * set our bloom filter. A reference is kept so that it can be adjusted
	 * per turn.
	 * @param bloom the custom bloom which belongs to this cam.
	 */
	public void setBloomFilter(CustomBloomFilter bloom) {
		this.bloom = bloom;
	}

	/**
	 * set our custom fog filter. A reference is kept so that it can be
	 * adjusted per turn.
	 * @param fog the fog which belongs to this cam.
	 */
	public void setFogFilter(CustomFogFilter fog) {
		this.fog = fog;
	}

	/**
	 * set the filter post processor of this cam.
	 * @param fp the post processor holding the filters of this cam.
	 */
	public void setPostProcessor(FilterPostProcessor fp) {
		this.fp = fp;
	}

	/**
	 * get the filter post processor of this cam.
	 * @return the post processor holding the filters of this cam.
	 */
	public FilterPostProcessor getPostProcessor() {
		return fp;
	}

	/**
	 * Places the camera behind and above the player at twice the configured distance.
	 */
	private void setInitialPosition() {
		
		// The forward column is raised by 0.3 on Y and placed at twice the configured distance, so
		// the camera starts farther out and eases in. cinematicRotation is still 0 here.
		bestPos = ((player.getPosition().add(rotateVector(
				player.getRotation().getColumn(1),
				cinematicRotation,
				player.getRotation().getColumn(2).add(0f, 0.3f, 0f))
				.normalize().mult(config.getDistance() * 2)
		)));
		
		setLocation(bestPos);
	}

	/**
	 * Once per turn, we update the camera.
	 * @param dt the time that has passed since the last turn.
	 */
	@Override
	public void update(float dt) {
		// Order matters: updatePosition also sets snapSpeed, shake and rotation; updateRotation
		// uses the new location and shake; checkDistance uses the new direction.
		updatePosition(dt);
		updateRotation();
		checkDistance();
	}

	/**
	 * Per turn, we smoothly adjust the rotational
	 * and filter parameters of the camera.
	 * @param dt Time that has passed since the last update
	 * @param strategy The camera strategy specifying the wanted camera state
	 */
	private void updateParameters(float dt, CameraStrategyConfig.CameraStrategy strategy) {

		snapSpeed = strategy.getSnapSpeed();

		//The shake-modifier grows as long as shaking is needed,
		//the shake follows a sine of it
		if (strategy.isShaking()) {
			// Example: shake speed 20 at dt 0.016 adds 0.32 rad per frame, and the roll angle is
			// sin of the total times the amplitude.
			shakeModifier += strategy.getShakeSpeed() * dt;
			shake = FastMath.sin(shakeModifier) * strategy.getShakeAmp();
		} else {
			// The reset makes the next shake start at angle 0.
			shakeModifier = 0;
			shake = 0;
		}

		//While rotating, the angle grows continuously;
		//otherwise it eases back to the rotation of the strategy
		if(strategy.isRotating()){
			// This uses caseRotation from before this frame's increment.
			cinematicRotation = strategy.getRotation() + caseRotation;
			caseRotation += strategy.getRotationSpeed() * dt;
			// Only angles above one full turn are wrapped; a negative rotation speed is never
			// wrapped.
			if (cinematicRotation > (2f * FastMath.PI))
				// wrap the angle back into one full turn
				cinematicRotation %= (2f * FastMath.PI);
		}
		else {
			caseRotation = 0;
			// Each frame moves a dt * rotationModifier share of the gap. Example: gap 1 rad, dt
			// 0.02, modifier 5 moves 0.1 rad.
			cinematicRotation += (strategy.getRotation() + caseRotation - cinematicRotation) * dt * strategies.getRotationModifier();
		}

		//update Fog-Filter density when needed.
		if (fog != null) {
			// The value only moves when the target is more than one step away, so it settles
			// within one step instead of jumping back and forth. Example: deltaDensity 0.5 at dt
			// 0.02 steps 0.01.
			if (currentFogDensity < strategy.getFogDensity()
					- strategies.getDeltaDensity() * dt) {
				currentFogDensity += strategies.getDeltaDensity() * dt;

				fog.setFogDensity(currentFogDensity);
				bloom.setFogDensity(currentFogDensity);
			} else if (currentFogDensity > strategy.getFogDensity()
					+ strategies.getDeltaDensity() * dt) {
				currentFogDensity -= strategies.getDeltaDensity() * dt;

				fog.setFogDensity(currentFogDensity);
				bloom.setFogDensity(currentFogDensity);
			}

			//update Fog-Filter distance when needed.
			if (currentFogDistance < strategy.getFogDistance()
					- strategies.getDeltaDistance() * dt) {
				currentFogDistance += strategies.getDeltaDistance() * dt;

				fog.setFogDistance(currentFogDistance);
				bloom.setFogDistance(currentFogDistance);
			} else if (currentFogDistance > strategy.getFogDistance()
					+ strategies.getDeltaDistance() * dt) {
				currentFogDistance -= strategies.getDeltaDistance() * dt;

				fog.setFogDistance(currentFogDistance);
				bloom.setFogDistance(currentFogDistance);
			}
		}
		// The far plane tracks the current fog distance every frame, so nothing past the fog is
		// rendered.
		this.setFrustumPerspective(45.0f, (float) this.getWidth()/this.getHeight(), 0.8f, currentFogDistance);
	}

	/**
	 * Per turn, we smoothly adjust the position of the camera.
	 * @param pDt Time that has passed since the last update
	 */
	private void updatePosition(float pDt) {
		//clamp dt so the camera does not jump too far in a single frame
		float dt = FastMath.clamp(pDt, 0f, config.getClampThreshold());

		//Depending on the cinematic-state, different strategies are applied
		switch(player.isCinematic()){
		case none:
			updateParameters(dt, strategies.getDefaultStrategy());
			break;

		case special:
			updateParameters(dt, strategies.getSpecialStrategy());
			break;
			
		case win:
			updateParameters(dt, strategies.getWinStrategy());
			break;
			
		case lose:
			updateParameters(dt, strategies.getLoseStrategy());
			break;
			
		case start:
			updateParameters(dt, strategies.getStartStrategy());
			break;	

		case shake:
			updateParameters(dt, strategies.getShakeStrategy());
			break;
			
		// An unlisted cinematic keeps last frame's parameters; a null cinematic throws at the
		// switch.
		default:;
		}

		//Calculate the position including the camera-rotation around the object
		camDirection = rotateVector(player.getRotation().getColumn(1),
				cinematicRotation, player.getRotation().getColumn(2));

		// The speed term moves the camera against forward by speed times speedModifier; the height
		// is added on world Y.
		bestPos = player.getPosition().add(
				//Rotation around the character
				(camDirection.normalize())
						.mult(config.getDistance())
				//offset depending on the speed
				).add((player.getRotation().getColumn(2))
						.normalize().mult((-player.getSpeed()) * config.getSpeedModifier())
				//height factor
				).add(0f, config.getHeight(), 0f);


		//Interpolate between the current and the wanted position
		setLocation(getLocation().add(
				(bestPos.subtract(getLocation()))
						.mult(dt * config.getTurnSpeed() * snapSpeed)
						));
	}

	/**
	 * Updates the rotation of the camera.
	 */
	private void updateRotation() {

		//Look at the player
		direction.set(
				((player.getPosition().subtract(location))
						.normalize())
						);
		
		// If the view direction is parallel to world Y, this cross product is zero and left has no
		// defined direction.
		left.set(Vector3f.UNIT_Y.cross(direction).normalize());
		
		up.set(direction.cross(left));
		
		// rotate left and up around the view direction by the shake angle
		left =rotateVector(direction, shake, left);
		// left and up now point to new vectors, and the direction stays unchanged.
		up = rotateVector(direction, shake, up);
		
		setAxes(left, up, direction);
	}

	/**
	 * Will adjust the position of the camera, so it is not too nearby.
	 */
	
	private void checkDistance() {
		// This runs after smoothing and puts the camera at exactly the configured distance behind
		// its view direction.
		if (player.getPosition().subtract(location).length() < config.getDistance()) {
			setLocation(player.getPosition().add(direction.mult(-config.getDistance())));
		}
	}

	/**
	 * Rotates a vector around an axis.
	 * @param axis 		The axis around which to rotate. It is normalized in place
	 * @param angle 	The angle of the rotation in rad
	 * @param target 	The point or vector to be rotated
	 * @return The new position of the object after the rotation
	 */
	private Vector3f rotateVector(Vector3f axis, float angle, Vector3f target) {
		rotationMat = new Matrix3f();

		// The caller's vector is changed; here that is either a fresh column vector or the already
		// normalized direction.
		axis.normalizeLocal();

		float cos = FastMath.cos(angle);
		float sin = FastMath.sin(angle);

		// rotation matrix for a rotation by angle around the normalized axis
		rotationMat.setColumn(0, new Vector3f(
				(axis.x*axis.x*(1-cos)+cos),
				(axis.y*axis.x*(1-cos)+axis.z*sin),
				(axis.z*axis.x*(1-cos)-axis.y*sin)));

		rotationMat.setColumn(1, new Vector3f(
				(axis.x*axis.y*(1-cos)-axis.z*sin),
				(axis.y*axis.y*(1-cos)+cos),
				(axis.z*axis.y*(1-cos)+axis.x*sin)));

		rotationMat.setColumn(2, new Vector3f(
				(axis.x*axis.z*(1-cos)+axis.y*sin),
				(axis.y*axis.z*(1-cos)-axis.x*sin),
				(axis.z*axis.z*(1-cos)+cos)));

		// Example: axis (0,1,0) and angle π/2 turn (0,0,1) into (1,0,0).
		return rotationMat.mult(target);
	}
}
