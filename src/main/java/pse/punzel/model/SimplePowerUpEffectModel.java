/*
 * Models a standalone power-up effect that can be hidden or shown through its cull hint. It offers
 * only start, idle and end animations, each resolved lazily through the config and cached.
 */
package pse.punzel.model;

import pse.punzel.config.model.SimplePowerUpEffectModelConfig;

public class SimplePowerUpEffectModel extends Model
{
	private SimplePowerUpEffectModelConfig config;
	
	private Animation startAnimation;
	private Animation idleAnimation;
	private Animation endAnimation;
	
	public SimplePowerUpEffectModel(SimplePowerUpEffectModelConfig config, ModelData data)
	{
		super(data);
		this.config = config;
	}

	/**
	 * Culled entirely while staying attached; show restores Inherit, so visibility then follows
	 * the parent.
	 */
	public void hide()
	{
		setCullHint(CullHint.Always);
	}
	
	public void show()
	{
		setCullHint(CullHint.Inherit);
	}
	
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
}
