/*
 * Locks the level's levers for the power up's active time: PowerUp.usedBy calls activate, which
 * raises the level's lever-block flag, and PowerUp.deactivate calls end, which lowers it.
 */
package pse.punzel.powerup;

import pse.punzel.config.powerup.PowerUpConfig;
import pse.punzel.game.Player;
import pse.punzel.track.Level;
import pse.punzel.track.Lever;

/**
 * Locks every lever of the level and shows the locks on them.
 */
public class LeverBlock extends PowerUp {

    public LeverBlock(PowerUpConfig.BlockerConfig config, Level level) {
        super(config, level);
    }

    @Override
    protected void activate(Player player) {
        level.setLeverBlockActive(true);
        // Each lock is shown before its start animation plays, while end hides the locks without
        // an animation.
        for (Lever lever : level.getTrack().getLevers()) {
            lever.getLockModel().show();
            lever.getLockModel().getStartAnimation().play();
        }
    }

    @Override
    protected void end(Player player) {
        level.setLeverBlockActive(false);
        for (Lever lever : level.getTrack().getLevers()) {
            lever.getLockModel().hide();
        }
    }
}
