/*
 * Gives the player model one getter per named animation (drive, wuuush, jump, lean left/right,
 * brake, press lever, intro, win, lose). Each getter resolves its animation through the inherited
 * getAnimation with the value the config returns for that kind, on first request only, and caches
 * it in a field. PlayerInCartModel combines the motion animations with those of the cart and
 * effects and passes the wuuush, intro, win and lose animations through directly.
 */
package pse.punzel.model;

import pse.punzel.config.model.PlayerModelConfig;

public class PlayerModel extends Model
{
	/**
	 * Read only inside the getters, so the config is consulted on each animation's first request
	 * and not at construction.
	 */
	private PlayerModelConfig config;
	
	/**
	 * One cache field per animation kind. A field stays null until its getter runs; if
	 * getAnimation yields null, the field stays null and the next call looks it up again.
	 */
	private Animation driveAnimation;
	private Animation wuuushAnimation;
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
	private Animation introAnimation;
	private Animation winAnimation;
	private Animation loseAnimation;
	
	/**
	 * The model data goes to the Model base; the config is only stored, and no animation is
	 * resolved here.
	 */
	public PlayerModel(PlayerModelConfig config, ModelData data)
	{
		super(data);
		this.config = config;
	}

	/**
	 * Every getter follows this pattern: check the cache, resolve once through the config, then
	 * return the cached instance. Callers such as PlayerInCartModel therefore hold the very object
	 * this model keeps.
	 */
	public Animation getDriveAnimation()
	{
		if(driveAnimation == null)
		{
			driveAnimation = getAnimation(config.getDriveAnimation());
		}
		return driveAnimation;
	}
	
	/**
	 * Has no counterpart in the cart or effects; PlayerInCartModel returns it unchanged.
	 */
	public Animation getWuuushAnimation()
	{
		if(wuuushAnimation == null)
		{
			wuuushAnimation = getAnimation(config.getWuuushAnimation());
		}
		return wuuushAnimation;
	}

	/**
	 * Jump, lean left and lean right each have separate start, idle and end animations, resolved
	 * and cached independently.
	 */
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
	
	/**
	 * Brake is a single animation without start, idle or end phases.
	 */
	public Animation getBrakeAnimation()
	{
		if(brakeAnimation == null)
		{
			brakeAnimation = getAnimation(config.getBrakeAnimation());
		}
		return brakeAnimation;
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
	 * Intro, win and lose exist only on the player; PlayerInCartModel forwards them without
	 * combining.
	 */
	public Animation getIntroAnimation()
	{
		if(introAnimation == null)
		{
			introAnimation = getAnimation(config.getIntroAnimation());
		}
		return introAnimation;
	}
	
	public Animation getWinAnimation()
	{
		if(winAnimation == null)
		{
			winAnimation = getAnimation(config.getWinAnimation());
		}
		return winAnimation;
	}
	
	public Animation getLoseAnimation()
	{
		if(loseAnimation == null)
		{
			loseAnimation = getAnimation(config.getLoseAnimation());
		}
		return loseAnimation;
	}
}
