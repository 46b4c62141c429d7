/*
 * Speeds up the user for the power up's active time: activate hands the player the config's
 * acceleration and turns the speed-up on, and end turns it off again.
 */
package pse.punzel.powerup;

import pse.punzel.config.powerup.PowerUpConfig;
import pse.punzel.game.Player;
import pse.punzel.track.Level;

/**
 * Makes its user faster and shows the wings on the cart.
 */
public class SpeedUp extends PowerUp {

    /**
     * Held with the SpeedUpConfig type so getSpeedUpAcceleration can be read without a cast.
     */
    private final PowerUpConfig.SpeedUpConfig config;

    public SpeedUp(PowerUpConfig.SpeedUpConfig config, Level level) {
        super(config, level);
        this.config = config;
    }

    @Override
    protected void activate(Player player) {
        player.setSpeedUpAcceleration(config.getSpeedUpAcceleration());
        player.setSpeedUpActive(true);
        player.getModel().getWings().show();
        player.getModel().getWings().getStartAnimation().play();
    }

    @Override
    protected void end(Player player) {
        player.setSpeedUpActive(false);
        player.getModel().getWings().hide();
    }
}
