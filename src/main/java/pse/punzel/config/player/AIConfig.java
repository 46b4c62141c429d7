package pse.punzel.config.player;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * Configuration class to store constants of the AI.
 */
public class AIConfig extends Config {

	/**
	 * All fields are required in the loaded config, and the getters return them exactly as loaded,
	 * with no range check.
	 */
	@Required
	private float afterLeanDelay;
	@Required
	private float idleDelay;
	@Required
	private float screwUpDelay;
	@Required
	private float marginDelay;
	@Required
	private float easyProbability;
	@Required
	private float mediumProbability;
	@Required
	private float hardProbability;

	/**
	 * @return the time in which the ai can't brake after leaning
	 */
	public float getAfterLeanDelay() {
		return afterLeanDelay;
	}

	/**
	 * @return the time which the ai waits until it has another action possible
	 */
	public float getIdleDelay() {
		return idleDelay;
	}

	/**
	 * @return the time in which the ai is "forgetful", meaning it can be in a
	 *         state and ignore things that should result to another state
	 */
	public float getScrewUpDelay() {
		return screwUpDelay;
	}

	/**
	 * @return the margin of different states and times in which the ai can react
	 */
	public float getMarginDelay() {
		return marginDelay;
	}

	/**
	 * One of three per-difficulty probabilities. It is returned as loaded, with no check that it
	 * lies between 0 and 1.
	 */
	public float getEasyProbability() {
		return easyProbability;
	}

	public float getMediumProbability() {
		return mediumProbability;
	}

	public float getHardProbability() {
		return hardProbability;
	}

}
