/*
 * Extends a track piece with open and close animations, each resolved through the config on first
 * request and cached.
 */
package pse.punzel.model;

import pse.punzel.config.model.SwitchModelConfig;

public class SwitchModel extends TrackModel
{
	private SwitchModelConfig config;
	
	private Animation openAnimation;
	private Animation closeAnimation;

	public SwitchModel(SwitchModelConfig config, ModelData data)
	{
		super(config, data);
		// Kept here because the TrackModel constructor does not store its config.
		this.config = config;
	}
	
	public Animation getOpenAnimation()
	{
		if(openAnimation == null)
		{
			openAnimation = getAnimation(config.getOpenAnimation());
		}
		return openAnimation;
	}

	public Animation getCloseAnimation()
	{
		if(closeAnimation == null)
		{
			closeAnimation = getAnimation(config.getCloseAnimation());
		}
		return closeAnimation;
	}
	
}
