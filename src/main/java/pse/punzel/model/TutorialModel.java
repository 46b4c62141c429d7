/*
 * Groups a bat and a sign model under one node. The idle animation combines both parts' idle
 * animations once, on first request, and returns that cached instance afterwards.
 */
package pse.punzel.model;

import com.jme3.scene.Node;

import pse.punzel.config.model.IdleModelConfig;

public class TutorialModel extends Node
{
	private IdleModel bat;
	private IdleModel sign;
	
	private Animation idleAnimation;
	
	public TutorialModel(IdleModelConfig batConfig, IdleModelConfig signConfig)
	{
		bat = ModelLoader.loadTyped(batConfig, IdleModel.class);
		sign = ModelLoader.loadTyped(signConfig, IdleModel.class);
		
		attachChild(bat);
		attachChild(sign);
	}
	
	public IdleModel getBat()
	{
		return bat;
	}
	
	public IdleModel getSign()
	{
		return sign;
	}
	
	public Animation getIdleAnimation()
	{
		if(idleAnimation == null)
		{
			idleAnimation = new CombinedAnimation(
					bat.getIdleAnimation(),
					sign.getIdleAnimation() );
		}
		return idleAnimation;
	}
	
}
