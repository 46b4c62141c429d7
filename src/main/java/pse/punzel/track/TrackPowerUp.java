package pse.punzel.track;

import pse.punzel.model.PowerUpModel;
import pse.punzel.powerup.PowerUp;
import pse.punzel.utils.CollisionHelper;

/**
 * A {@link PowerUp} located on the {@link Track}.
 *
 * 
 */
public class TrackPowerUp extends RailAttachedElement {
    
    /**
     * The {@link PowerUp} to pick up.
     */
    private final PowerUp powerUp;
    
    /**
     * Constructs a new TrackPowerUp. Sets up the model of the powerup.
     * 
     * @param powerUp
     *          The powerup to pick up.
     * @param model
     *          The model for displaying this track powerup.
     */
    public TrackPowerUp(PowerUp powerUp, PowerUpModel model) {
        super(model);
        this.powerUp = powerUp;
        // The model is attached as a child so it moves with this element. Its idle animation runs
        // from construction on.
        this.attachChild(model);
        model.getIdleAnimation().play();
        
        // The collision shape is built from the shape in the model's config and attached to this
        // element.
        CollisionHelper.createCollisionShape(model.getConfig().getShape(), model, this);
    }
    
    public PowerUp getPowerUp() {
        return powerUp;
    }

    @Override
    public Rail getAttachedRail() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }
}
