package pse.punzel.hud;

import com.jme3.scene.Node;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import pse.punzel.Updateable;
import pse.punzel.config.hud.HUDConfig;
import pse.punzel.game.Player;
import pse.punzel.minimap.Minimap;
import pse.punzel.powerup.PowerUp;

/**
 * Class to visualise the actual state in the level.
 */
public class HUD extends Node implements Updateable, Observer {
    /**
     * The minimap which got to be visualised by the HUD
     */
    private Minimap minimap;
    /**
     * A map of active listeners for powerup observation
     */
    private HashMap<Observable, HUDIcon> active;
    /**
     * The config which stores the view information of powerups
     */
    private HUDConfig config;
    /**
     * Temporary reference to a power up
     */
    private PowerUp tempPowerUp;
    /**
     * Temporary reference to an HUDIcon
     */
    private HUDIcon tempIcon;
    /**
     * Temporary reference to a node
     */
    private Node tempParent;
    /**
     * The first player of the level
     */
    private Player playerL;
    /**
     * The second player of the level
     */
    private Player playerR;

    /**
     * Creates a new HUD for a level
     * @param minimap The used minimap
     * @param playerL The first player of the level
     * @param playerR The second player of the level
     * @param config The config with all relevant information
     */
    public HUD(Minimap minimap, Player playerL, Player playerR, HUDConfig config) {
        this.active = new HashMap<>();
        this.playerL = playerL;
        this.playerR = playerR;
        this.minimap = minimap;
        this.config = config;
        loadSockets();
    }

    /**
     * Gets the minimap, which is used by the HUD
     * @return The used minimap
     */
    public Minimap getMinimap() {
        return minimap;
    }

    /**
     * Method to handle changes of PowerUps
     * @param observable Emitter of the update call
     * @param o parameter which got sent with the update call
     */
    @Override
    public void update(Observable observable, Object o) {
        // The first non-null update from an observable attaches its icon and records it in active.
        if (o != null && !active.containsKey(observable)) {
            tempPowerUp = (PowerUp)o;
            tempIcon = tempPowerUp.getIcon();
            // Size is a fraction of the screen height. Example: height 720 and socket size 0.1
            // give a 72 by 72 icon.
            tempIcon.setSize(HUDLoader.getHeight() * config.getPowerUpSocketSize());
            this.attachChild(tempIcon);
            active.put(observable, tempIcon);
        } else if (active.containsKey(observable)) {
            if(o != null) {
                tempPowerUp = (PowerUp)o;
                tempIcon = tempPowerUp.getIcon();
                tempIcon.setSize(HUDLoader.getHeight() * config.getPowerUpSocketSize());
                // HUDIcon.equals compares only the wrapped pictures, so the icon is replaced only
                // when the picture changes.
                if (!tempIcon.equals(active.get(observable))) {
                    detachChild(active.get(observable));
                    active.remove(observable);
                    attachChild(tempIcon);
                    active.put(observable, tempIcon);
                }
            } else {
                // A null argument removes the observable's icon.
                detachChild(active.get(observable));
                active.remove(observable);
            }
        }
        // The right player's x is mirrored: width 1280 and position x 0.1 give 128 for the left
        // player and 1152 for the right one.
        if (o != null) {
            if (playerL.equals(observable)) {
                tempIcon.setCenterPosition(HUDLoader.getWidth() * config.getPowerupPositionX(),
                        HUDLoader.getHeight() * config.getPowerupPositionY());
            }
            if (playerR.equals(observable)) {
                tempIcon.setCenterPosition(
                        HUDLoader.getWidth() - HUDLoader.getWidth() * config.getPowerupPositionX(),
                        HUDLoader.getHeight() * config.getPowerupPositionY());
            }
        }
    }

    /**
     * Updating the HUD by updating the minimap
     * @param dt The time passed
     */
    @Override
    public void update(float dt) {
        minimap.update(dt);
    }

    /**
     * Method to detach the HUD from its parent
     */
    public void exit() {
        // Detaches only when actually attached, so calling exit twice does nothing more.
        if (parent != null && parent.hasChild(this)) {
            parent.detachChild(this);
        }
    }

    /**
     * Loads the powerup sockets for both players
     */
    private void loadSockets() {
        // Sockets use the same size and centers as the power-up icons, so each icon sits centered
        // on its player's socket.
        tempIcon = HUDLoader.loadHUDIcon(config.getPowerUpSocketPath());
        tempIcon.setSize(HUDLoader.getHeight() * config.getPowerUpSocketSize());
        tempIcon.setCenterPosition(HUDLoader.getWidth() * config.getPowerupPositionX(),
                HUDLoader.getHeight() * config.getPowerupPositionY());
        attachChild(tempIcon);

        tempIcon = HUDLoader.loadHUDIcon(config.getPowerUpSocketPath());
        tempIcon.setSize(HUDLoader.getHeight() * config.getPowerUpSocketSize());
        tempIcon.setCenterPosition(
                HUDLoader.getWidth() - HUDLoader.getWidth() * config.getPowerupPositionX(),
                HUDLoader.getHeight() * config.getPowerupPositionY());
        attachChild(tempIcon);
    }

    /**
     * Pauses the HUD
     */
    public void pause() {
        // Stores the parent so resume can reattach; resume relies on pause having run first.
        if (parent.hasChild(this)) {
            tempParent = parent;
            tempParent.detachChild(this);
        }
    }

    /**
     * Resumes the HUD
     */
    public void resume() {
        if (!tempParent.hasChild(this)) {
            tempParent.attachChild(this);
        }
    }
}
