package pse.punzel.config.model;

import pse.punzel.config.Required;

/**
 * Stores model names and animation information for the switch.
 */
public class SwitchModelConfig extends ModelConfig {

	/**
	 * Animations for opening and closing the switch; both are required.
	 */
	@Required
	private String openAnimation;

	@Required
	private String closeAnimation;

    public String getOpenAnimation() { return openAnimation; }

    public String getCloseAnimation() { return closeAnimation; }
}
