package pse.punzel.config.model;

import pse.punzel.config.Required;

/**
 * Stores model names for the Effects of the Powerup that only have one
 * animation each.
 */
public class SimplePowerUpEffectModelConfig extends ModelConfig {

    /**
     * Start, idle and end phases only; LeverModelConfig also uses this for its lock model.
     */
    @Required
    private String startAnimation;
    @Required
    private String idleAnimation;
    @Required
    private String endAnimation;

    public String getStartAnimation() { return startAnimation; }
    public String getIdleAnimation() { return idleAnimation; }
    public String getEndAnimation() { return endAnimation; }

}
