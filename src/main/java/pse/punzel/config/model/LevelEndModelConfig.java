package pse.punzel.config.model;

import pse.punzel.config.Required;

/**
 * Stores model names and shape information for the level goal.
 */
public class LevelEndModelConfig extends ModelConfig {

	/**
	 * Collision shape of the level goal; its size is required.
	 */
	@Required
	private CollisionShapeConfig shape;

    public CollisionShapeConfig getShape() { return shape; }
}
