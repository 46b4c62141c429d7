/*
 * Model with one idle animation, looked up by its configured name on first request and cached once
 * found.
 */
package pse.punzel.model;

import pse.punzel.config.model.IdleModelConfig;

public class IdleModel extends Model {
	
	private IdleModelConfig config;
	private Animation idleAnimation;
	
	public IdleModel(IdleModelConfig config, ModelData data) {
		super(data);
		this.config = config;
	}
	
	public Animation getIdleAnimation() {
		if (idleAnimation == null) {
			idleAnimation = getAnimation(config.getIdleAnimation());
		}
		return idleAnimation;
	}
}
