package pse.punzel.config.model;

import pse.punzel.config.Required;

/**
 * Stores model names and shape information for the PowerUp Box.
 */
public class PowerupModelConfig extends ModelConfig {

    @Required
    private String idleAnimation;

    /**
     * Collision shape of the box; its size is required and its offset defaults to zero.
     */
    @Required
    private CollisionShapeConfig shape;

    public String getIdleAnimation() { return idleAnimation; }

    public CollisionShapeConfig getShape() { return shape; }
}
