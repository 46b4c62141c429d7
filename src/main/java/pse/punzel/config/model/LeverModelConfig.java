package pse.punzel.config.model;

import pse.punzel.config.Required;

/**
 * Stores model names and shape information for the Lever model and its locked
 * sub model.
 */
public class LeverModelConfig extends ModelConfig {

	/**
	 * The lever uses separate animations for switching on and off.
	 */
	@Required
	private String turnOnAnimation;

	@Required
	private String turnOffAnimation;

	@Required
	private CollisionShapeConfig shape;

	/**
	 * The locked overlay reuses the simple effect config with start, idle and end animations.
	 */
	@Required
	private SimplePowerUpEffectModelConfig lockModel;

	public String getTurnOnAnimation() { return turnOnAnimation; }
	public String getTurnOffAnimation() { return turnOffAnimation; }

	public CollisionShapeConfig getShape() { return shape; }

	public SimplePowerUpEffectModelConfig getLockModel() { return lockModel; }

}
