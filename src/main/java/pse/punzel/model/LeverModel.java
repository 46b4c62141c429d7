/*
 * Lever model that exposes turn-on and turn-off animations and hands out its config. Each
 * animation is resolved by its configured name on first request and cached once it is non-null.
 */
package pse.punzel.model;

import pse.punzel.config.model.LeverModelConfig;

public class LeverModel extends Model {

	private LeverModelConfig config;
	private Animation turnOnAnimation;
	private Animation turnOffAnimation;

	public LeverModel(LeverModelConfig config, ModelData data) {
		super(data);
		this.config = config;
	}

	public Animation getTurnOnAnimation() {
		if (turnOnAnimation == null) {
			turnOnAnimation = getAnimation(config.getTurnOnAnimation());
		}
		return turnOnAnimation;
	}

	public Animation getTurnOffAnimation() {
		if (turnOffAnimation == null) {
			turnOffAnimation = getAnimation(config.getTurnOffAnimation());
		}
		return turnOffAnimation;
	}

	public LeverModelConfig getConfig() {
		return config;
	}
}
