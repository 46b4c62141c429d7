/*
 * Holds a power-up model with one idle animation, resolved through the config on first request and
 * cached, and exposes the config it was built with.
 */
package pse.punzel.model;

import pse.punzel.config.model.PowerupModelConfig;

public class PowerUpModel extends Model
{
	private PowerupModelConfig config;
	
	private Animation idleAnimation;
	
	public PowerUpModel(PowerupModelConfig config, ModelData data)
	{
		super(data);
		this.config = config;
	}
	
	public Animation getIdleAnimation()
	{
		if(idleAnimation == null)
		{
			idleAnimation = getAnimation(config.getIdleAnimation());
		}
		return idleAnimation;
	}
	
	public PowerupModelConfig getConfig()
	{
		return config;
	}
}
