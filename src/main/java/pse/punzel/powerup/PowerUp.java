package pse.punzel.powerup;

import pse.punzel.Updateable;
import pse.punzel.config.powerup.PowerUpConfig;
import pse.punzel.effects.post.CustomGlowFilter;
import pse.punzel.game.Player;
import pse.punzel.hud.HUDIcon;
import pse.punzel.hud.HUDLoader;
import pse.punzel.track.Level;
import pse.punzel.utils.Timer;

/**
 * A power up a player collects on the track and uses later. While it is active, its glow pulses on the
 * user's camera; the level deactivates it after its active time.
 */
public abstract class PowerUp implements Updateable {

    private final PowerUpConfig config;
    private final HUDIcon icon;
    private final Timer timer = new Timer(0f);
    private CustomGlowFilter glow;
    private Player user;

    /**
     * The level the power up is used in.
     */
    protected final Level level;

    /**
     * @param config the config of the power up
     * @param level the level the power up is used in
     */
    public PowerUp(PowerUpConfig config, Level level) {
        // The config's times drive the fade in update.
        this.config = config;
        this.level = level;
        this.icon = HUDLoader.loadHUDIcon(config.getHudIcon());
    }

    /**
     * Activates the power up for the given player.
     * @param player the player using the power up
     */
    public void usedBy(Player player) {
        user = player;
        timer.start();
        // The level deactivates it after its active time.
        level.getActivePowerUps().add(this);
        // Each use gets a new glow, so its pulse time and fade start at 0.
        glow = new CustomGlowFilter(config.getStyle());
        player.getPostProcessor().addFilter(glow);
        activate(player);
    }

    /**
     * Fades the glow in over the start time and out over the end time of the power up.
     * @param dt time since the last frame
     */
    @Override
    public void update(float dt) {
        timer.update(dt);
        float time = timer.getTime();
        // For example, with start time 0.5, active time 10 and end time 1: at time 0.25 fadeIn is
        // 0.5. At time 9.5 fadeOut is 0.5. In between, the smaller value is above 1 and is clamped
        // to 1.
        float fadeIn = time / config.getStartTime();
        float fadeOut = (config.getActiveTime() - time) / config.getEndTime();
        glow.setFade(Math.max(0f, Math.min(1f, Math.min(fadeIn, fadeOut))));
    }

    /**
     * Ends the effect of the power up.
     */
    public void deactivate() {
        timer.stop();
        // user is only set by usedBy, so deactivate must come after usedBy.
        user.getPostProcessor().removeFilter(glow);
        end(user);
    }

    /**
     * Starts the effect of the power up.
     * @param player the player using the power up
     */
    protected abstract void activate(Player player);

    /**
     * Undoes the effect of the power up.
     * @param player the player that used the power up
     */
    protected abstract void end(Player player);

    public PowerUpConfig getConfig() {
        return config;
    }

    public Timer getTimer() {
        return timer;
    }

    public HUDIcon getIcon() {
        return icon;
    }
}
