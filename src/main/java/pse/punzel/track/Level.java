package pse.punzel.track;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.Iterator;
import java.util.LinkedList;

import pse.punzel.Updateable;
import pse.punzel.config.model.ModelConfig;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.controller.PlayerController;
import pse.punzel.game.Player;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.model.AssetModel;
import pse.punzel.model.BatchGroup;
import pse.punzel.model.BatchModelGroup;
import pse.punzel.model.Model;
import pse.punzel.model.ModelLoader;
import pse.punzel.powerup.PowerUp;
import pse.punzel.tutorial.BatSignal;

/**
 * Scene node that holds the track, its models, the power-up spawn points and both players. update
 * drives the per-frame game logic.
 */
public class Level extends Node implements Updateable {

    /**
     * Stores the data of both players in this level.
     */
    public static class PlayerData {
        private final Player firstPlayer;
        private final Player secondPlayer;

        /**
         * The controllers can be replaced or set to null at any time; update skips a player whose
         * controller is null.
         */
        private PlayerController firstPlayerController;
        private PlayerController secondPlayerController;

        /**
         * Not set by the constructor, so this stays null until setGameMode is called.
         */
        private GameMode mode;

        public PlayerData(Player firstPlayer,
                          Player secondPlayer,
                          PlayerController firstPlayerController,
                          PlayerController secondPlayerController)
        {
            this.firstPlayer = firstPlayer;
            this.secondPlayer = secondPlayer;

            this.firstPlayerController = firstPlayerController;
            this.secondPlayerController = secondPlayerController;
        }

        public void setGameMode(GameMode mode) {
            this.mode = mode;
        }

        public GameMode getGameMode() {
            return mode;
        }

        public Player getFirstPlayer() {
            return firstPlayer;
        }

        public Player getSecondPlayer() {
            return secondPlayer;
        }

        public PlayerController getFirstPlayerController() {
            return firstPlayerController;
        }

        public PlayerController getSecondPlayerController() {
            return secondPlayerController;
        }

        public void setFirstPlayerController(PlayerController controller) {
            this.firstPlayerController = controller;
        }

        public void setSecondPlayerController(PlayerController controller) {
            this.secondPlayerController = controller;
        }
    }

    // The level's track
    private final Track track;
    private final PlayerData pData;
    private final Model assets[];
    /**
     * Power-ups stay here until their timer reaches the configured active time, then update
     * deactivates and removes them.
     */
    private LinkedList<PowerUp> activePowerUps;

    private boolean leverBlockActive = false;

    private BatchGroup batch;

    private final LevelConfig config;

    public Level(LevelConfig config, PlayerData pData) {
        // PowerUpSpawnPoint reads the rails through level.getTrack(), so the track has to be
        // assigned before the spawn points are created further down.
        this.config = config;
        this.pData = pData;

        // creates the track
        track = new Track(config);

        // Batch group which will at the end batch everything that can be batched together for better performance
        batch = new BatchGroup();

        // add visual representation to the track segments
        TrackVisualizer.getInstance().visualizeTrack(this);

        // initialize the list of the active powerups with the size 0
        activePowerUps = new LinkedList<PowerUp>();

        // a list of all models used as assets in the level
        LevelConfig.WorldAssetConfig assetNodes[] = config.getWorldAssets();
        LevelConfig.RailAssetConfig railAssetNodes[] = config.getRailAssets();
        // World assets fill the first slots and rail assets follow, so rail asset i lands at index
        // assetNodes.length + i. Slots for rail assets that are not ModelRailAssetConfig stay
        // null.
        assets = new Model[assetNodes.length + railAssetNodes.length];

        // Add the sleepers to the batch
        track.getSleepers().makeBatch();
        this.attachChild(track.getSleepers().getNode());
        // Add the lamps to the batch
        track.getLamps().makeBatch();
        this.attachChild(track.getLamps().getNode());
        // Add the supports to the batch
        track.getSupports().makeBatch();
        this.attachChild(track.getSupports().getNode());
        // Add the grass/overgrowth to the batch
        for (ModelConfig mc : track.getAllOvergrowth().keySet()) {
            // Each overgrowth group is batched separately, one group per model config.
            BatchModelGroup mg = track.getAllOvergrowth().get(mc);
            mg.makeBatch();
            this.attachChild(mg.getNode());
        }

        // Switches
        for (Switch sw : track.getSwitches()) {
            attachChild(sw.getModel());
        }

        // Crossings
        for (Crossing c : track.getCrossings()) {
            attachChild(c.getModel());
        }

        // Joints
        for (Joint joint : track.getJoints()) {
            attachChild(joint.getModel());
        }

        // Levers
        for (Lever lever : track.getLevers()) {
            attachChild(lever.getModel());
        }

        // add the configured world assets to the batch
        for (int i = 0; i < assetNodes.length; ++i) {
            LevelConfig.WorldAssetConfig a = assetNodes[i];
            assets[i] = ModelLoader.loadTyped(a.getModel(), AssetModel.class);
            batch.add(assets[i], a.getPosition(), a.getOrientation());
        }

        // add the configured rail assets to the batch, placed relative to the start of their rail
        for (int i = 0; i < railAssetNodes.length ; ++i) {
            if(railAssetNodes[i] instanceof LevelConfig.ModelRailAssetConfig) {
                LevelConfig.ModelRailAssetConfig n = (LevelConfig.ModelRailAssetConfig)railAssetNodes[i];
                AssetModel sdm = ModelLoader.loadTyped(n.getModel(), AssetModel.class);
                assets[assetNodes.length + i] = sdm;

                int railIndex = n.getRailIndex();
                int railsCount = track.getRails().length;
                // Only the upper bound is checked here. A negative index is not caught and fails
                // with ArrayIndexOutOfBoundsException on the array access below.
                if (railIndex >= railsCount) {
                    throw new IllegalArgumentException(String.format("The rail index: %d, is greater than the amount of rails: %d", railIndex, railsCount));
                }
                // On a Rail the argument to getCurve is ignored. The configured position is an
                // offset from the rail's start, so a start of (10,0,5) plus an offset of (1,2,0)
                // places the asset at (11,2,5).
                Vector3f railPos = track.getRails()[railIndex].getCurve(null).getStart();

                batch.add(sdm, railPos.add(n.getPosition()), n.getOrientation());
            }
        }

        // Add the spawn points for the PowerUps
        LevelConfig.PowerUpSpawnPointConfig[] spawnPointConfig = config.getSpawnPoints();
        // Writes into the array returned by track.getSpawnPoints(). The config must have at least
        // as many spawn point entries as this array has slots, or indexing spawnPointConfig
        // throws.
        PowerUpSpawnPoint[] points = track.getSpawnPoints();
        for(int i = 0; i < points.length; i++) {
            LevelConfig.PowerUpSpawnPointConfig powerUpSpawnPointConfig = spawnPointConfig[i];
            points[i] = new PowerUpSpawnPoint(powerUpSpawnPointConfig, this);
            attachChild(points[i]);
        }

        // Add all bat signals when the level is generated
        for(int i = 0; i < config.getBatSignalConfigs().length; i++) {
            int railIndex = config.getBatSignalConfigs()[i].getRailIndex();
            // Unlike the rail assets, this index is not range-checked, so a bad index throws
            // ArrayIndexOutOfBoundsException.
            Rail rail = track.getRails()[railIndex];
            // The new object is not kept here. Any effect comes from the BatSignal constructor
            // itself.
            new BatSignal(config.getBatSignalConfigs()[i], rail);
        }

        // puts the players to their start positions
        attachChild(pData.firstPlayer.getModel());
        attachChild(pData.secondPlayer.getModel());
        pData.firstPlayer.enter(track.getFirstStartSegment(), 0.0f);
        pData.secondPlayer.enter(track.getSecondStartSegment(), 0.0f);

        // merge everything collected in the batch group
        batch.makeBatch();
        // Add the node which contains all the merged meshes into the tree
        this.attachChild(batch.getNode());
    }

    // constructor for the case that there are no players yet.
    public Level() {
        // Leaves track, pData, assets, config, batch and activePowerUps null. Calling update or
        // the player getters on such a level throws NullPointerException.
        track = null;
        pData = null;
        assets = null;
        config = null;
    }

    // Returns the BatchGroup of this level
    public BatchGroup getBatch() {
        return batch;
    }

    public LevelConfig getConfig() {
        return config;
    }

    public boolean getLeverBlockActive() {
        return leverBlockActive;
    }

    public void setLeverBlockActive(boolean active) {
        leverBlockActive = active;
    }

    public void cleanUp() {

    }

    public PlayerData getpData() {
        return pData;
    }

    public LinkedList<PowerUp> getActivePowerUps() {
        // Returns the live list. Power-ups added by callers are updated and expired by update.
        return activePowerUps;
    }

    public Track getTrack() {
        return track;
    }

    public Player getFirstPlayer(){
        return pData.getFirstPlayer();
    }

    public Player getSecondPlayer(){
        return pData.getSecondPlayer();
    }

    /**
     * Updates the players, the active powerups, the players' actions and the switchable groups.
     * dt is the time from the last frame
     */
    @Override
    public void update(float dt) {

        /*
         * Update the railcars (handles the movement).
         */
        pData.firstPlayer.update(dt);
        // Players move first, then power-ups advance, then queued input is applied, then the
        // switchable groups update.
        pData.secondPlayer.update(dt);

        /*
         * Update all powerups which are currently active.
         */
        Iterator<PowerUp> iterator = activePowerUps.iterator();
        while (iterator.hasNext()) {
            PowerUp powerUp = iterator.next();
            powerUp.update(dt);

            /*
             * Remove all powerups which are no longer valid.
             */
            if (powerUp.getTimer().getTime() >= powerUp.getConfig().getActiveTime()) {
                powerUp.deactivate();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being walked.
                iterator.remove();
            }
        }

        /*
         * Check if the players shall do something (control the rail cars through level).
         */

        if(pData.firstPlayerController != null) {
            PlayerController.PlayerAction action;
            // Drains every action queued for this frame until getNextActions returns null. All of
            // the first player's actions are applied before any of the second player's.
            while((action = pData.firstPlayerController.getNextActions(dt)) != null) {
                switch(action) {
                    case Brake:
                        pData.firstPlayer.brake();
                        break;
                    case ReleaseBrake:
                        pData.firstPlayer.releaseBrake();
                        break;
                    case ReleaseLeanLeft:
                        pData.firstPlayer.releaseLeanLeft();
                        break;
                    case ReleaseLeanRight:
                        pData.firstPlayer.releaseLeanRight();
                        break;
                    case LeanLeft:
                        pData.firstPlayer.leanLeft();
                        break;
                    case LeanRight:
                        pData.firstPlayer.leanRight();
                        break;
                    case Jump:
                        pData.firstPlayer.jump();
                        break;
                    case UseLever:
                        pData.firstPlayer.useLever();
                        break;
                    case UsePowerup:
                        pData.firstPlayer.usePowerup();
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }

        // Handled exactly like the first player's controller.
        if(pData.secondPlayerController != null) {
            PlayerController.PlayerAction action;
            while((action = pData.secondPlayerController.getNextActions(dt)) != null) {
                switch(action) {
                    case Brake:
                        pData.secondPlayer.brake();
                        break;
                    case ReleaseBrake:
                        pData.secondPlayer.releaseBrake();
                        break;
                    case ReleaseLeanLeft:
                        pData.secondPlayer.releaseLeanLeft();
                        break;
                    case ReleaseLeanRight:
                        pData.secondPlayer.releaseLeanRight();
                        break;
                    case LeanLeft:
                        pData.secondPlayer.leanLeft();
                        break;
                    case LeanRight:
                        pData.secondPlayer.leanRight();
                        break;
                    case Jump:
                        pData.secondPlayer.jump();
                        break;
                    case UseLever:
                        pData.secondPlayer.useLever();
                        break;
                    case UsePowerup:
                        pData.secondPlayer.usePowerup();
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }

        /*
         * Update all switchable groups.
         */
        for(SwitchableGroup sw : track.getGroups()) {
            // Groups update last, so they see the lever use applied earlier in this frame.
            sw.update(dt);
        }
    }
}
