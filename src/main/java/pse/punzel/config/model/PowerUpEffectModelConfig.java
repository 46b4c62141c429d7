/*
 * Extends the base model settings for a power-up effect that runs alongside the cart. It names the
 * effect's own start, idle and end animations, plus one animation name per cart action: drive,
 * brake, and start/idle/end triples for jumping, leaning either way and pressing a lever. Every
 * field is marked Required, and each getter returns its field as stored.
 */
package pse.punzel.config.model;

import pse.punzel.config.Required;

/**
 * Stores model names for the Effects of the Powerup that have effects for every cart state.
 */
public class PowerUpEffectModelConfig extends ModelConfig {

	/**
	 * The effect's own lifecycle animations, separate from the per-action animations below.
	 */
	@Required
	private String startAnimation;
	@Required
	private String idleAnimation;
	@Required
	private String endAnimation;

	/**
	 * One animation name per cart action, with the same drive, jump, lean, brake and lever set
	 * that the cart config names.
	 */
	@Required
	private String driveAnimation;

	@Required
	private String jumpAnimationStart;
	@Required
	private String jumpAnimationIdle;
	@Required
	private String jumpAnimationEnd;

	@Required
	private String leanLeftAnimationStart;
	@Required
	private String leanLeftAnimationIdle;
	@Required
	private String leanLeftAnimationEnd;

	@Required
	private String leanRightAnimationStart;
	@Required
	private String leanRightAnimationIdle;
	@Required
	private String leanRightAnimationEnd;

	@Required
	private String brakeAnimation;

	@Required
	private String pressLeverAnimationStart;
	@Required
	private String pressLeverAnimationIdle;
	@Required
	private String pressLeverAnimationEnd;

    /**
     * These three getters return the lifecycle animations; the rest map to cart actions.
     */
    public String getStartAnimation() { return startAnimation; }
    public String getIdleAnimation() { return idleAnimation; }
    public String getEndAnimation() { return endAnimation; }

	public String getDriveAnimation() { return driveAnimation; }

	public String getJumpAnimationStart() { return jumpAnimationStart; }
	public String getJumpAnimationIdle() { return jumpAnimationIdle; }
	public String getJumpAnimationEnd() { return jumpAnimationEnd; }

	public String getLeanLeftAnimationStart() { return leanLeftAnimationStart; }
	public String getLeanLeftAnimationIdle() { return leanLeftAnimationIdle; }
	public String getLeanLeftAnimationEnd() { return leanLeftAnimationEnd; }

	public String getLeanRightAnimationStart() { return leanRightAnimationStart; }
	public String getLeanRightAnimationIdle() { return leanRightAnimationIdle; }
	public String getLeanRightAnimationEnd() { return leanRightAnimationEnd; }

	public String getBrakeAnimation() { return brakeAnimation; }

	public String getPressLeverAnimationStart() { return pressLeverAnimationStart; }
	public String getPressLeverAnimationIdle() { return pressLeverAnimationIdle; }
	public String getPressLeverAnimationEnd() { return pressLeverAnimationEnd; }

}
