/*
 * Models a power-up effect attached to the player's cart that can be hidden and shown through its
 * cull hint. It lazily resolves and caches its own start, idle and end animations, plus one
 * animation for each motion the player and cart perform (drive, jump, lean, brake, press lever).
 * The motion set lets PlayerInCartModel include the effect in its combined animations. Each getter
 * asks the config for its value, passes it to the inherited getAnimation on first use, and keeps
 * the result.
 */
package pse.punzel.model;

import pse.punzel.config.model.PowerUpEffectModelConfig;

public class PowerUpEffectModel extends Model
{
	/**
	 * Only read in the getters; each animation kind has its own accessor on this config.
	 */
	private PowerUpEffectModelConfig config;
	
	/**
	 * Start, idle and end concern the effect itself. The fields after them mirror the player's
	 * motion animations and are what PlayerInCartModel pulls into its combinations.
	 */
	private Animation startAnimation;
	private Animation idleAnimation;
	private Animation endAnimation;
	private Animation driveAnimation;
	private Animation jumpAnimationStart;
	private Animation jumpAnimationIdle;
	private Animation jumpAnimationEnd;
	private Animation leanLeftAnimationStart;
	private Animation leanLeftAnimationIdle;
	private Animation leanLeftAnimationEnd;
	private Animation leanRightAnimationStart;
	private Animation leanRightAnimationIdle;
	private Animation leanRightAnimationEnd;
	private Animation brakeAnimation;
	private Animation pressLeverAnimationStart;
	private Animation pressLeverAnimationIdle;
	private Animation pressLeverAnimationEnd;
	
	public PowerUpEffectModel(PowerUpEffectModelConfig config, ModelData data)
	{
		super(data);
		this.config = config;
	}
	
	/**
	 * Cull hint Always keeps the model out of rendering while it stays in the scene graph, so its
	 * animations can still be fetched and combined.
	 */
	public void hide()
	{
		setCullHint(CullHint.Always);
	}
	
	/**
	 * Inherit does not force visibility: the model is drawn only if its parent is, so showing it
	 * under a hidden parent still leaves it invisible.
	 */
	public void show()
	{
		setCullHint(CullHint.Inherit);
	}
	
	/**
	 * Same lazy pattern as the other getters. A null result from getAnimation is not cached and is
	 * looked up again on the next call.
	 */
	public Animation getStartAnimation()
	{
		if(startAnimation == null)
		{
			startAnimation = getAnimation(config.getStartAnimation());
		}
		return startAnimation;
	}
	
	public Animation getIdleAnimation()
	{
		if(idleAnimation == null)
		{
			idleAnimation = getAnimation(config.getIdleAnimation());
		}
		return idleAnimation;
	}
	
	public Animation getEndAnimation()
	{
		if(endAnimation == null)
		{
			endAnimation = getAnimation(config.getEndAnimation());
		}
		return endAnimation;
	}
	
	/**
	 * Used by PlayerInCartModel for both wings and firework, so each instance keeps its own cache.
	 */
	public Animation getDriveAnimation()
	{
		if(driveAnimation == null)
		{
			driveAnimation = getAnimation(config.getDriveAnimation());
		}
		return driveAnimation;
	}
	
	public Animation getJumpAnimationStart()
	{
		if(jumpAnimationStart == null)
		{
			jumpAnimationStart = getAnimation(config.getJumpAnimationStart());
		}
		return jumpAnimationStart;
	}
	
	public Animation getJumpAnimationIdle()
	{
		if(jumpAnimationIdle == null)
		{
			jumpAnimationIdle = getAnimation(config.getJumpAnimationIdle());
		}
		return jumpAnimationIdle;
	}
	 
	public Animation getJumpAnimationEnd()
	{
		if(jumpAnimationEnd == null)
		{
			jumpAnimationEnd = getAnimation(config.getJumpAnimationEnd());
		}
		return jumpAnimationEnd;
	}
	
	public Animation getLeanLeftAnimationStart()
	{
		if(leanLeftAnimationStart == null)
		{
			leanLeftAnimationStart = getAnimation(config.getLeanLeftAnimationStart());
		}
		return leanLeftAnimationStart;
	}
	
	public Animation getLeanLeftAnimationIdle()
	{
		if(leanLeftAnimationIdle == null)
		{
			leanLeftAnimationIdle = getAnimation(config.getLeanLeftAnimationIdle());
		}
		return leanLeftAnimationIdle;
	}
	
	public Animation getLeanLeftAnimationEnd()
	{
		if(leanLeftAnimationEnd == null)
		{
			leanLeftAnimationEnd = getAnimation(config.getLeanLeftAnimationEnd());
		}
		return leanLeftAnimationEnd;
	}
	
	public Animation getLeanRightAnimationStart()
	{
		if(leanRightAnimationStart == null)
		{
			leanRightAnimationStart = getAnimation(config.getLeanRightAnimationStart());
		}
		return leanRightAnimationStart;
	}
	
	public Animation getLeanRightAnimationIdle()
	{
		if(leanRightAnimationIdle == null)
		{
			leanRightAnimationIdle = getAnimation(config.getLeanRightAnimationIdle());
		}
		return leanRightAnimationIdle;
	}
	
	public Animation getLeanRightAnimationEnd()
	{
		if(leanRightAnimationEnd == null)
		{
			leanRightAnimationEnd = getAnimation(config.getLeanRightAnimationEnd());
		}
		return leanRightAnimationEnd;
	}
	
	public Animation getPressLeverAnimationStart()
	{
		if(pressLeverAnimationStart == null)
		{
			pressLeverAnimationStart = getAnimation(config.getPressLeverAnimationStart());
		}
		return pressLeverAnimationStart;
	}
	
	public Animation getPressLeverAnimationIdle()
	{
		if(pressLeverAnimationIdle == null)
		{
			pressLeverAnimationIdle = getAnimation(config.getPressLeverAnimationIdle());
		}
		return pressLeverAnimationIdle;
	}
	
	public Animation getPressLeverAnimationEnd()
	{
		if(pressLeverAnimationEnd == null)
		{
			pressLeverAnimationEnd = getAnimation(config.getPressLeverAnimationEnd());
		}
		return pressLeverAnimationEnd;
	}
	
	/**
	 * Brake comes after the press-lever getters here, but it is cached the same way; there are no
	 * wuuush, intro, win or lose animations on effects.
	 */
	public Animation getBrakeAnimation()
	{
		if(brakeAnimation == null)
		{
			brakeAnimation = getAnimation(config.getBrakeAnimation());
		}
		return brakeAnimation;
	}
}
