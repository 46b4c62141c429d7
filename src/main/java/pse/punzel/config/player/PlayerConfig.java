package pse.punzel.config.player;

import pse.punzel.config.Config;
import pse.punzel.config.Required;
import pse.punzel.config.model.CartModelConfig;
import pse.punzel.config.model.PlayerModelConfig;
import pse.punzel.config.model.PowerUpEffectModelConfig;

/**
 * Global game data config class for player.
 * 
 */
public class PlayerConfig extends Config {
	// Models
	@Required
	private PlayerModelConfig playerModelConfig;
	@Required
	private CartModelConfig cartModelConfig;
	@Required
	private PowerUpEffectModelConfig wingsModelConfig;
	/**
	 * The wings and firework effects share one config type and differ only by the data loaded into
	 * them.
	 */
	@Required
	private PowerUpEffectModelConfig fireworkModelConfig;

	// Speed
	/** base speed of the player in meter per second */
	@Required
	private float baseSpeed;

	// Leaning
	/** start time of leaning */
	@Required
	private float leaningTimeStart;
	/**
	 * Nothing checks that leaningTimeStart is at most leaningTimeEnd. The same holds for the lever
	 * and jump start/end pairs below.
	 */
	@Required
	private float leaningTimeEnd;

	/**
	 * useLeverTime is separate from the start and end pair below, and both getUseLeverTime and
	 * getLeverTime read it.
	 */
	@Required
	private float useLeverTime;
	@Required
	private float useLeverTimeStart;
	@Required
	private float useLeverTimeEnd;
	/** base time to recover from an brake */
	@Required
	private float emergencyBrakeTime;

	// KeyBoard forces
	/** the force that causes a jump. */
	@Required
	private float jumpForce;

	// Speed changes
	/** speed change from a brake */
	@Required
	private float brakeSlow;
	/** speed change from an impact */
	@Required
	private float impactSlow;

	/** acceleration of speed thru the railway */
	@Required
	private float acceleration;

	/** the braking force to slow down after a powerup */
	@Required
	private float breakingForce;

	/**
	 * The getters describe jumpTimeStart as the take-off time in seconds and jumpTimeEnd as the
	 * landing time.
	 */
	@Required
	private float jumpTimeStart;

	@Required
	private float jumpTimeEnd;

	// Sounds

	@Required
	private String brakeSound;
	/**
	 * Sound fields hold sound ids, not file paths. The key spelling emergencyBreakSound must match
	 * the data as it stands.
	 */
	@Required
	private String brokenRailsSound;
	@Required
	private String jumpStartSound;
	@Required
	private String jumpEndSound;
	@Required
	private String leanStartSound;
	@Required
	private String leanIdleSound;
	@Required
	private String leanEndSound;
	@Required
	private String emergencyBreakSound;
	@Required
	private String victorySound;

	// Intro
	@Required
	private float introTime;

	/**
	 * @return The configuration for the player model.
	 */
	public PlayerModelConfig getPlayerModel() {
		return playerModelConfig;
	}

	/**
	 * @return The configuration for the cart model.
	 */
	public CartModelConfig getCartModel() {
		return cartModelConfig;
	}

	/**
	 * @return The configuration for the wing model.
	 */
	public PowerUpEffectModelConfig getWingsModel() {
		return wingsModelConfig;
	}

	/**
	 * @return The configuration for the firework model.
	 */
	public PowerUpEffectModelConfig getFireworkModel() {
		return fireworkModelConfig;
	}

	/**
	 * @return time of using the lever.
	 */
	public float getUseLeverTime() {
		return useLeverTime;
	}

	/**
	 * @return The constant float for the base speed in meter per second
	 */
	public float getBaseSpeed() {
		return baseSpeed;
	}

	/**
	 * @return The start time of leaning
	 */
	public float getLeaningTimeStart() {
		return leaningTimeStart;
	}

	/**
	 * @return The end time of leaning
	 */
	public float getLeaningTimeEnd() {
		return leaningTimeEnd;
	}

	/**
	 * @return The base time to (finish) recover from an emergency brake
	 */
	public float getEmergencyBrakeTime() {
		return emergencyBrakeTime;
	}

	/**
	 * @return The force for the jump
	 */
	public float getJumpForce() {
		return jumpForce;
	}

	/**
	 * @return The speed change from a brake
	 */
	public float getBrakeSlow() {
		return brakeSlow;
	}

	/**
	 * @return The speed change from an impact
	 */
	public float getImpactSlow() {
		return impactSlow;
	}

	/**
	 * @return The acceleration of the speed thru the railway
	 */
	public float getAcceleration() {
		return acceleration;
	}

	/**
	 * @return the force which should be applied to brake after a powerup has
	 *         ended.
	 */
	public float getBreakingForce() {
		// This is distinct from brakeSlow. brakeSlow is the speed change of a player brake, while
		// this force slows the player after a powerup ends.
		return breakingForce;
	}

	/**
	 * @return time of using the lever.
	 */
	public float getLeverTime() {
		// This returns the same field as getUseLeverTime, so the two always agree.
		return useLeverTime;
	}

	/**
	 * @return time startup using the lever.
	 */
	public float getUseLeverTimeStart() {
		return useLeverTimeStart;
	}

	/**
	 * @return time ending using the lever.
	 */
	public float getUseLeverTimeEnd() {
		return useLeverTimeEnd;
	}

	/**
	 * @return seconds of taking off.
	 */
	public float getJumpTimeStart() {
		return jumpTimeStart;
	}

	/**
	 * @return seconds of landing.
	 */
	public float getJumpTimeEnd() {
		return jumpTimeEnd;
	}

	/**
	 * @return sound-id of the braking-sound
	 */
	public String getBrakeSound() {
		return brakeSound;
	}

	/**
	 * @return sound-id of the broken rails sound
	 */
	public String getBrokenRailsSound() {
		return brokenRailsSound;
	}

	/**
	 * @return sound-id of the jump start sound
	 */
	public String getJumpStartSound() {
		return jumpStartSound;
	}

	/**
	 * @return sound-id of the jump end sound
	 */
	public String getJumpEndSound() {
		return jumpEndSound;
	}

	/**
	 * @return sound-id of the lean start sound
	 */
	public String getLeanStartSound() {
		return leanStartSound;
	}

	/**
	 * @return sound-id of the lean idle sound
	 */
	public String getLeanIdleSound() {
		return leanIdleSound;
	}

	/**
	 * @return sound-id of the lean end sound
	 */
	public String getLeanEndSound() {
		return leanEndSound;
	}

	/**
	 * @return sound-id of the emergency break sound
	 */
	public String getEmergencyBreakSound() {
		return emergencyBreakSound;
	}

	/**
	 * @return sound-id of the victory sound
	 */
	public String getVictorySound() {
		return victorySound;
	}

	/**
	 * @return The time for the player in the start cutscene.
	 */
	public float getIntroTime() {
		return introTime;
	}

}
