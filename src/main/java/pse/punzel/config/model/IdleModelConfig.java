package pse.punzel.config.model;

import pse.punzel.config.Required;

/**
 * Stores model names and shape information for the main menu models that play
 * a single idle animation.
 */
public class IdleModelConfig extends ModelConfig {

	/**
	 * Name of the one animation these menu models play.
	 */
	@Required
    private String idleAnimation;

    public String getIdleAnimation() { return idleAnimation; }
}
