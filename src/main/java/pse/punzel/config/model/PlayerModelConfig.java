/*
 * Extends the base model settings for a player character. It adds names for drive, brake and
 * wuuush animations, start/idle/end triples for jumping, leaning each way and pressing a lever,
 * names for the intro, win and lose animations, and a collision shape for the right hand. Every
 * field here is marked Required, and each getter returns its field as stored.
 */
package pse.punzel.config.model;

import pse.punzel.config.Required;

/**
 * Stores model names and shape information for the characters.
 */
public class PlayerModelConfig extends ModelConfig {

	@Required
	private String driveAnimation;
	@Required
	private String wuuushAnimation;
	
	/**
	 * Each multi-phase action is a start, idle and end triple of animation names, matching the
	 * cart's action set field for field.
	 */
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
	 * Single animations with no start, idle or end phases, unlike the action triples above.
	 */
	@Required
	private String introAnimation;
	@Required
	private String winAnimation;
	@Required
	private String loseAnimation;
	
	/**
	 * A full CollisionShapeConfig, so it carries its own required size plus an optional offset and
	 * node.
	 */
	@Required
	private CollisionShapeConfig rightHandShape;

	public String getDriveAnimation() { return driveAnimation; }
	public String getWuuushAnimation() { return wuuushAnimation; }
	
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

	public String getIntroAnimation() { return introAnimation; }
	public String getWinAnimation() { return winAnimation; }
	public String getLoseAnimation() { return loseAnimation; }


	/**
	 * Returns the stored object itself, so its fields are shared with every other caller.
	 */
	public CollisionShapeConfig getRightHandShape() { return rightHandShape; }
}
