/*
 * A scene node that places one randomly chosen power-up on a rail. It takes a point and an
 * orientation from the rail's curve at the configured parameter, wraps the power-up and its loaded
 * model in a TrackPowerUp and attaches that as its child. Detaching a child marks the point as
 * collected.
 */
package pse.punzel.track;

import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import pse.punzel.Updateable;
import pse.punzel.config.ConfigLoader;
import pse.punzel.config.powerup.PowerUpConfig;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.minimap.Icon;
import pse.punzel.minimap.mapobjects.MapObjectPowerUp;
import pse.punzel.model.ModelLoader;
import pse.punzel.model.PowerUpModel;
import pse.punzel.powerup.Invulnerability;
import pse.punzel.powerup.LeverBlock;
import pse.punzel.powerup.PowerUp;
import pse.punzel.powerup.SpeedUp;

public class PowerUpSpawnPoint extends Node implements Updateable, MapObjectPowerUp {

    private final LevelConfig.PowerUpSpawnPointConfig config;
    private final TrackPowerUp trackPowerUp;

    private Icon icon;

    private boolean collected = false;

    public PowerUpSpawnPoint(LevelConfig.PowerUpSpawnPointConfig config, Level level) {
        this.config = config;

        Rail r = level.getTrack().getRails()[config.getRailIndex()];
        // Passing null as the previous segment works because a rail returns its single curve
        // whatever the previous segment is.
        Vector3f pos = r.getCurve(null).getPointAt(config.getCurveParameter());
        Matrix3f rot = r.getCurve(null).getOrientation(new Matrix3f(), config.getCurveParameter());
        setLocalTranslation(pos);

        PowerUp powerUp = getRandomPowerup(level);

        // Initialization of the TrackPowerUp
        PowerUpModel model = ModelLoader.loadTyped(config.getModel(), PowerUpModel.class);
        // The configured type vector is rotated into the rail's frame, so the offset follows the
        // rail's direction rather than the world axes.
        model.setLocalTranslation(rot.mult(config.getType()));
        // The first child is shifted by a third of that x component, also rotated; for example, an
        // x of 3 moves it by 1 unit.
        model.getChild(0).setLocalTranslation(rot.mult(new Vector3f(config.getType().getX()/3, 0, 0)));
        trackPowerUp = new TrackPowerUp(powerUp, model);

        attachChild(trackPowerUp);
    }

    private PowerUp getRandomPowerup(Level level){
        PowerUp powerup;
        // nextFloat lies in [0, 1), so each kind gets roughly a third: below 0.33 gives
        // invulnerability, below 0.66 a lever block, and the rest a speed-up; for example, 0.5
        // yields a lever block.
        float rand = FastMath.rand.nextFloat();
        if(rand < 0.33f){
            // Invulnerable
            powerup = new Invulnerability(ConfigLoader.loadConfig("config/invulnerability.json", PowerUpConfig.InvulnerabilityConfig.class),
                    level);
        } else if (rand < 0.66f){
            powerup = new LeverBlock(ConfigLoader.loadConfig("config/leverblock.json", PowerUpConfig.BlockerConfig.class),
                    level);
        } else {
            powerup = new SpeedUp(ConfigLoader.loadConfig("config/speedup.json", PowerUpConfig.SpeedUpConfig.class),
                    level);
        }
        return powerup;
    }

    public TrackPowerUp getPowerUp() {
        return trackPowerUp;
    }

    @Override
    public boolean isCollected() {
        return collected;
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public Vector3f getPosition() {
        return getLocalTranslation();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public int detachChild(Spatial child) {
        // Any detach, whatever the child, counts as collection, and nothing here resets the flag.
        collected = true;
        return super.detachChild(child);
    }
}
