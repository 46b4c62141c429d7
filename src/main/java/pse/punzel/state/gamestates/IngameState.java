/*
 * Runs one match on top of a level that LoaderState has built. Entry with a
 * LoaderFinishedGameStateResult takes over the level, cameras and HUD, puts them into the scene,
 * adds tutorial bats if the track has bat signals, and starts both players' intros; every entry
 * then creates a stopped end timer and a new BulletAppState with this object as its collision
 * listener. Each frame, update advances the level, cameras, HUD and end timer. The collision
 * handler reacts to the user objects of the two bodies, and touching the level end starts the end
 * timer, which leads to gotoResults. Exit detaches the physics and returns both players'
 * statistics.
 */
package pse.punzel.state.gamestates;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.collision.PhysicsCollisionEvent;
import com.jme3.bullet.collision.PhysicsCollisionListener;
import com.jme3.light.AmbientLight;
import com.jme3.math.ColorRGBA;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.settings.PlayerKeyBindingsConfig;
import pse.punzel.config.tutorial.TutorialBatConfig;
import pse.punzel.controller.CameraController;
import pse.punzel.controller.KeyboardPlayerController;
import pse.punzel.effects.LightingManager;
import pse.punzel.game.Player;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.gamesettings.KeyBindings;
import pse.punzel.hud.HUD;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.GameStateResult;
import pse.punzel.state.stateresult.IngameStateResult;
import pse.punzel.state.stateresult.LoaderFinishedGameStateResult;
import pse.punzel.track.Level;
import pse.punzel.track.LevelEnd;
import pse.punzel.track.Lever;
import pse.punzel.track.TrackPowerUp;
import pse.punzel.tutorial.BatSignal;
import pse.punzel.tutorial.TutorialBat;
import pse.punzel.utils.CollisionHelper;
import pse.punzel.utils.Timer;

/**
 * The State in which the game is played.
 */
public class IngameState extends GameState implements PhysicsCollisionListener {

    /**
     * Set only by entry with a loader result or by setLevel; while it is null, continueGame does
     * nothing and exit returns null.
     */
    private Level level;
    private CameraController cams;
    private HUD hud;
    private SimpleApplication game;
    /**
     * Stopped on entry and started when a player reaches the level end; while it runs, collisions
     * are ignored, and once its time passes 5 the results are shown.
     */
    private Timer endTimer = new Timer(0);

    /**
     * Replaced by a new instance on every entry and detached again in exit.
     */
    private BulletAppState bulletAppState;

    /**
     * @param stateMachine the GameStateMachine that runs this state.
     */
    public IngameState(GameStateMachine stateMachine) {
        super(stateMachine);
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public void entry(GameStateResult lastResult, StateMachine host) {
        // Only a loader result carries a new level; any other result, including null, keeps the
        // previous level, cameras and HUD but still gets a new timer and physics space below.
        if (lastResult instanceof LoaderFinishedGameStateResult) {
            LoaderFinishedGameStateResult result = (LoaderFinishedGameStateResult) lastResult;

            this.level = result.getLevel();
            this.cams = result.getCameraController();
            this.hud = result.getHUD();
            this.game = getGameMachine().getGame();

            game.getRootNode().attachChild(level);
            // The minimap goes under the 3D root node, while the HUD itself goes under the GUI
            // node.
            game.getRootNode().attachChild(hud.getMinimap());
            game.getGuiNode().attachChild(hud);

            AmbientLight ambient = new AmbientLight();
            ambient.setColor(ColorRGBA.White);
            level.addLight(ambient);


            if (level.getTrack().getBatSignals() != null) {
                TutorialBatConfig config = ConfigLoader.loadConfig("config/tutorialbat.json", TutorialBatConfig.class);
                level.getFirstPlayer().attachBat(new TutorialBat(game.getAssetManager(), game.getRenderManager(),
                        level.getFirstPlayer(), config));
                // The second player gets a tutorial bat only in multiplayer; both bats share one
                // loaded config.
                if (level.getpData().getGameMode() == GameMode.MP) {
                    level.getSecondPlayer().attachBat(new TutorialBat(game.getAssetManager(), game.getRenderManager(),
                            level.getSecondPlayer(), config));
                }
            }

            level.getFirstPlayer().startIntro();
            level.getSecondPlayer().startIntro();
        }

        // A new stopped timer keeps collision handling active until the level end starts it.
        endTimer = new Timer(0);
        endTimer.stop();

        SoundLoader.playMusic("background");
        bulletAppState = new BulletAppState();
        getGameMachine().getGame().getStateManager().attach(bulletAppState);
        // This object is registered as the listener of the new physics space, so collision
        // receives its events from here on.
        bulletAppState.getPhysicsSpace().addCollisionListener(this);

        CollisionHelper.attachControls(bulletAppState);
    }

    /**
     * Deactivates the in-game menu (currently the HUD)
     */
    public void pauseGame() {
        // The null check lets the game be paused before any level has been loaded.
        if (hud != null) {
            hud.pause();
        }
    }

    /**
     * Reactivates the in-game menu (currently the HUD)
     */
    public void continueGame() {
        if (level == null) {
            return;
        }

        GameMode mode = level.getpData().getGameMode();

        PlayerKeyBindingsConfig punzelBindings = KeyBindings.getPunzel();
        PlayerKeyBindingsConfig overlordBindings = KeyBindings.getOverlord();

        // The first controller uses the punzel bindings unless the mode is SP_OVERLORD; for
        // example SP_OVERLORD gives the overlord bindings and the name "overlord".
        KeyboardPlayerController controller1 = new KeyboardPlayerController(mode != GameMode.SP_OVERLORD ? punzelBindings : overlordBindings, mode != GameMode.SP_OVERLORD ? "punzel" : "overlord");
        controller1.attachToInputManager(getGameMachine().getGame().getInputManager());
        level.getpData().setFirstPlayerController(controller1);

        if (mode == GameMode.MP) {
            // This runs only in MP, where the mode check is always true, so the second controller
            // always gets the overlord bindings.
            KeyboardPlayerController controller2 = new KeyboardPlayerController(mode != GameMode.SP_OVERLORD ? overlordBindings : punzelBindings, mode != GameMode.SP_OVERLORD ? "overlord" : "punzel");
            controller2.attachToInputManager(getGameMachine().getGame().getInputManager());
            level.getpData().setSecondPlayerController(controller2);
        }

        hud.resume();
    }

    @Override
    public GameStateResult exit() {
    	System.out.println("INGAME EXIT");
        // Without a level there is no physics space to tear down, so null is returned.
        if (level == null) {
            return null;
        }

        getGameMachine().getGame().getStateManager().detach(bulletAppState);
        bulletAppState.cleanup();
        LightingManager.endScene();
        SoundLoader.pauseMusic();
        // The statistics are given in first-player, second-player order.
        return new IngameStateResult(this, level.getFirstPlayer().getStatistics(), level.getSecondPlayer().getStatistics());
    }

    /**
     * These counters are static, so all instances share them; time and frames restart every 60
     * frames for a short-term rate, while the totals never restart and give a running average.
     */
    private static float time = 0;
    private static int frames = 0;
    private static float totalTime = 0;
    private static int totalFrames = 0;
    
    @Override
    public void update(float dt) {

        // A level, cameras and HUD must already be set, which means entry must have received a
        // loader result.
        this.level.update(dt);
        this.cams.update(dt);
        this.hud.update(dt);
        //Performance measuring:
        
        time+=dt;
        frames++;
        totalTime+=dt;
        totalFrames++;
        
        if (frames == 60) {
        	// Example: 60 frames in 1.2 seconds prints 50fps.
        	System.out.println(""+frames/time+"fps, "+totalFrames/totalTime+"fps AVG");
        	frames = 0;
        	time = 0;
        }
        
        this.endTimer.update(dt);
        // With dt summed per frame, this switches about five seconds after the level end started
        // the timer.
        if (this.endTimer.getTime() > 5)
            gotoResults();
    }

    /**
     * Display the Results of the past match.
     */
    public void gotoResults() {
        // The timer is reset first; changeState then calls this state's exit before the main GUI
        // state's entry, and only then is the GUI machine moved to the result state and its
        // screen.
        this.endTimer.reset();
        this.getGameMachine().changeState(getGameMachine().getMainGUIState());
        this.getGameMachine().getMainGUIState().getGUIStateMachine()
                .changeState(this.getGameMachine().getMainGUIState().getGUIStateMachine().getResultGUIState());
        this.getGameMachine().getMainGUIState().getGUIStateMachine().getNifty()
                .gotoScreen(GameSettings.getScreenIDs().getResultScreenID());
    }

    @Override
    public void collision(PhysicsCollisionEvent event) {
        // after the level end no collision counts (jME 3.5 fails when the listener is taken away while it hands out events)
        if (endTimer.isRunning()) {
            return;
        }
        Object obj = event.getObjectA().getUserObject();
        Object obj2 = event.getObjectB().getUserObject();

        // A collision between two bodies of the same user object is ignored.
        if (obj == obj2) {
            return;
        }

        // When two players collide, the one judged to be behind brakes.
        if (obj instanceof Player && obj2 instanceof Player) {
            Player player1 = (Player) obj;
            Player player2 = (Player) obj2;
            Player loser = null;

            if (player1.getCurrentSegment() == player2.getCurrentSegment()) {
                System.out.println("same segment");
                // Example: distances 12 and 8 on one segment make player2 the loser; equal
                // distances make player1 the loser.
                if (player1.getCurrentDistance() > player2.getCurrentDistance()) {
                    loser = player2;
                } else {
                    loser = player1;
                }
            } else if (player1.getCurrentSegment().getNext(null) == player2.getCurrentSegment()) {
                loser = player1;
            } else if (player2.getCurrentSegment().getNext(null) == player1.getCurrentSegment()) {
                loser = player2;
            }

            // When neither segment order matches, player1 brakes as a fallback.
            if (loser == null) {
                System.err.println("Could not detect who was further.");
                loser = player1;
            }

            loser.emergencyBrake();
            return;
        }

        Player player = null;
        TrackPowerUp trackPowerUp = null;
        LevelEnd levelend = null;
        Lever lever = null;
        BatSignal signal = null;

        // Each role is taken from either object; if both objects have the same type, obj2 wins.
        if (obj instanceof Player) {
            player = (Player) obj;
        }
        if (obj2 instanceof Player) {
            player = (Player) obj2;
        }

        if (obj instanceof TrackPowerUp) {
            trackPowerUp = (TrackPowerUp) obj;
        }
        if (obj2 instanceof TrackPowerUp) {
            trackPowerUp = (TrackPowerUp) obj2;
        }

        if (obj instanceof LevelEnd) {
            levelend = (LevelEnd) obj;
        }
        if (obj2 instanceof LevelEnd) {
            levelend = (LevelEnd) obj2;
        }

        if (obj instanceof Lever) {
            lever = (Lever) obj;
        }
        if (obj2 instanceof Lever) {
            lever = (Lever) obj2;
        }

        if (obj instanceof BatSignal) {
            signal = (BatSignal) obj;
        }
        if (obj2 instanceof BatSignal) {
            signal = (BatSignal) obj2;
        }

        // Only the first matching pair is handled: power-up, then bat signal, then level end, then
        // lever.
        if (player != null && trackPowerUp != null) {
            trackPowerUp.removeFromParent();
            // The model is also removed from the physics space so the same power-up cannot be
            // collected again.
            bulletAppState.getPhysicsSpace().removeAll(trackPowerUp.getModel());
            player.setCollectedPowerUp(trackPowerUp.getPowerUp());
            return;
        }

        if (player != null && signal != null) {
            TutorialBat bat = player.getBat();
            // A signal is ignored when the player has no bat or the bat is not ready for new text.
            if (bat != null && bat.isReadyToShowSomethingNew()) {

                String text = signal.getText();
                bat.setText(text);
            }
            return;
        }

        if (player != null && levelend != null) {
            System.out.println("GAME OVER");
            
            
            // Starting the timer here also blocks all further collisions until the results are
            // shown.
            endTimer.start();
            player.endGame(true);
            player.getStatistics().won();
            // The touching player wins and gets a win in its statistics; the other player ends
            // with false.
            if (this.level.getFirstPlayer() == player) {
                this.level.getSecondPlayer().endGame(false);
            } else {
                this.level.getFirstPlayer().endGame(false);
            }
            return;
        }

        // A lever counts only if no lever block is active, or no level is set, and the lever
        // itself is not blocked.
        if (player != null && lever != null && (level == null || !level.getLeverBlockActive())) {
            if (!lever.isBlocked()) {
                player.getStatistics().addLeversUsed(1);
                lever.toggle();
            }
            return;
        }

        // Any other pair is only logged.
        System.err.println("I don't know what to do with the collision between " + obj.getClass() + " and " + obj2.getClass());
    }

    public HUD getHud() {
        return hud;
    }

    /**
     *
     * Setter for the bulletAppState
     * @param bas the bulletAppState
     */
    public void setBulletAppState(BulletAppState bas) {
        // These setters let the physics space and level be given without going through entry.
        this.bulletAppState = bas;
    }

    /**
     * Setter for this States level.
     *
     * @param level the level
     */
    public void setLevel(Level level) {
        this.level = level;
    }
}
