/*
 * Builds a level on a background thread while a loading screen is shown, then finishes on the
 * application thread and switches to the ingame state. Entry sizes and shows the loading picture
 * and text, tears down a level from an earlier load, stores the incoming result and starts the
 * worker thread. loadAndInitializeLevel reads the configs and creates the players, controllers,
 * level, minimap, HUD and player cameras, then enqueues a callable that adds the minimap camera,
 * attaches keyboard input, removes the loading screen, stores the LoaderFinishedGameStateResult
 * and changes to the ingame state. That change calls exit, which stops the music and returns the
 * stored result for IngameState.entry.
 */
package pse.punzel.state.gamestates;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.font.Rectangle;
import com.jme3.math.ColorRGBA;
import com.jme3.ui.Picture;

import java.util.concurrent.Callable;

import pse.punzel.camera.CamLoader;
import pse.punzel.camera.MinimapCam;
import pse.punzel.camera.PlayerCam;
import pse.punzel.config.ConfigLoader;
import pse.punzel.config.camera.MinimapCamConfig;
import pse.punzel.config.camera.PlayerCamConfig;
import pse.punzel.config.hud.HUDConfig;
import pse.punzel.config.minimap.MinimapConfig;
import pse.punzel.config.player.AIConfig;
import pse.punzel.config.player.PlayerConfig;
import pse.punzel.config.settings.PlayerKeyBindingsConfig;
import pse.punzel.config.stateresult.GUIStateResultConfig;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.controller.CameraController;
import pse.punzel.controller.KeyboardPlayerController;
import pse.punzel.controller.PlayerController;
import pse.punzel.effects.LightingManager;
import pse.punzel.game.EasyAI;
import pse.punzel.game.Player;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.gamesettings.KeyBindings;
import pse.punzel.hud.HUD;
import pse.punzel.minimap.Minimap;
import pse.punzel.model.PlayerInCartModel;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.GameStateResult;
import pse.punzel.state.stateresult.LoaderFinishedGameStateResult;
import pse.punzel.track.Level;
import pse.punzel.utils.CollisionHelper;

/**
 * Loads a complete Level, and leaves with a LoaderFinishedGameStateResult
 * all relevant objects.
 */
public class LoaderState extends GameState {

    /**
     * Created once in the constructor and resized and attached again on each entry.
     */
    private final Picture loadingScreenPicture;
    private final BitmapText loadingText;

    /**
     * Assigned in the enqueued callable just before the state change, because exit returns it.
     */
    private LoaderFinishedGameStateResult loaderFinishedResult;
    /**
     * Keeps the incoming result for the worker thread.
     */
    private GameStateResult callingResult;

    /**
     * Kept so the next entry can tear down this level and its cameras.
     */
    private Level level;
    private CameraController cams;

    /**
     * @param stateMachine the GameStateMachine that runs this state.
     */
    public LoaderState(GameStateMachine stateMachine) {
        super(stateMachine);

        // The font and image are loaded during construction, so the application's asset manager
        // must already be available when GameStateMachine builds this state.
        BitmapFont font = getGameMachine().getGame().getAssetManager().loadFont("gui/fonts/Bimbo_JVE-48.fnt");
        loadingScreenPicture = new Picture("loading");
        loadingText = new BitmapText(font, false);
        this.loadingScreenPicture.setImage(stateMachine.getGame().getAssetManager(), "gui/guiAssets/loadingScreenImg.jpg", false);
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public void entry(GameStateResult lastResult, StateMachine machine) {
        int width = getGameMachine().getGame().getCamera().getWidth();
        int height = getGameMachine().getGame().getCamera().getHeight();
        loadingScreenPicture.setWidth(width);
        loadingScreenPicture.setHeight(height);

        loadingScreenPicture.setPosition(0, 0);
        getGameMachine().getGame().getGuiNode().attachChild(loadingScreenPicture);

        loadingText.setColor(ColorRGBA.Black);

        // The text box covers the second quarter of the screen height; for example, 1280x720 gives
        // a box at y 180, 1280 wide and 180 high.
        loadingText.setBox(new Rectangle(0, height / 4, width, height / 4));
        loadingText.setAlignment(BitmapFont.Align.Center);
        loadingText.setVerticalAlignment(BitmapFont.VAlign.Center);
        loadingText.setText(GameSettings.getCurrentResource().getString("loading"));
        getGameMachine().getGame().getGuiNode().attachChild(loadingText);

        // On the first entry no level exists yet, so nothing is torn down.
        if (level != null) {
            // Tear down the previously loaded level before loading a new one.
            CollisionHelper.clearControls();
            level.removeFromParent();
            cams.clear();
            getGameMachine().getGame().getRootNode().detachAllChildren();
        }

        callingResult = lastResult;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    loadAndInitializeLevel(callingResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during loading prints its stack trace and ends the process
                    // with status 1.
                    System.exit(1);
                }
            }


        };
        t.start();
    }

    private void loadAndInitializeLevel(GameStateResult result){
        // IngameState.exit calls LightingManager.endScene as the matching call.
        LightingManager.beginScene();

        GUIStateResultConfig resultConfig = ConfigLoader.loadConfig("config/stateresult_gui.json", GUIStateResultConfig.class);

        PlayerConfig punzelConfig = ConfigLoader.loadConfig("config/player_punzel.json", PlayerConfig.class);
        PlayerConfig overlordConfig = ConfigLoader.loadConfig("config/player_overlord.json", PlayerConfig.class);
        // MP and SP_PUNZEL make p1 the punzel; SP_OVERLORD, or any other mode value including
        // null, makes p1 the overlord.
        Player p1, p2;

        // Always give the punzel to the player, except if SP_OVERLORD was selected.
        if (result.get(resultConfig.getGameModeID(), GameMode.class) == GameMode.SP_PUNZEL || result.get(resultConfig.getGameModeID(), GameMode.class) == GameMode.MP) {
            p1 = loadPlayer(punzelConfig);
            p2 = loadPlayer(overlordConfig);
        } else {
            p1 = loadPlayer(overlordConfig);
            p2 = loadPlayer(punzelConfig);
        }

        // Configure the controllers based on the selected game mode.
        GameMode mode = result.get(resultConfig.getGameModeID(), GameMode.class);

        PlayerKeyBindingsConfig punzelBindings = KeyBindings.getPunzel();
        PlayerKeyBindingsConfig overlordBindings = KeyBindings.getOverlord();


        // Set up the player controllers based on the game mode (SP overlord or not).
        PlayerController pc1 = new KeyboardPlayerController(mode != GameMode.SP_OVERLORD ? punzelBindings : overlordBindings, mode != GameMode.SP_OVERLORD ? "punzel" : "overlord");
        final PlayerController pc2;
        // Only MP gives the second player a keyboard; otherwise an EasyAI drives p2 with the AI
        // strength stored in the result.
        if (mode == GameMode.MP) {
            pc2 = new KeyboardPlayerController(overlordBindings, "overlord");
        } else {
            AIStrength aiStrength = result.get(resultConfig.getAiStrengthID(), AIStrength.class);
            pc2 = new EasyAI(p2, aiStrength, ConfigLoader.loadConfig("config/AI.json", AIConfig.class));
        }

        // The level config comes from the incoming result, and both players get a reference back
        // to the new level.
        this.level = new Level(result.get(resultConfig.getLevelConfigID(), LevelConfig.class), new Level.PlayerData(p1, p2, pc1, pc2));
        this.level.getpData().setGameMode(mode);

        p1.setLevel(this.level);
        p2.setLevel(this.level);

        // The argument order is swapped in SP_OVERLORD, so the punzel player is always passed
        // first.
        final Minimap minimap;
        if (result.get(resultConfig.getGameModeID(), GameMode.class) == GameMode.SP_PUNZEL || result.get(resultConfig.getGameModeID(), GameMode.class) == GameMode.MP) {
            minimap = new Minimap(this.level.getTrack(), p1, p2, ConfigLoader.loadConfig("config/minimap.json", MinimapConfig.class));
        } else {
            minimap = new Minimap(this.level.getTrack(), p2, p1, ConfigLoader.loadConfig("config/minimap.json", MinimapConfig.class));
        }

        final HUD hud = new HUD(minimap, p1, p2, ConfigLoader.loadConfig("config/hud.json", HUDConfig.class));

        // The HUD observes both players so it can follow their changes.
        p1.addObserver(hud);
        p2.addObserver(hud);

        this.cams = new CameraController();
        // p1 gets the camera from the "_l" config and p2 the one from the "_r" config; each player
        // then takes its camera's post-processor.
        PlayerCam cam1 = CamLoader.loadPlayerCam(ConfigLoader.loadConfig("config/camera_player_l.json", PlayerCamConfig.class), p1);
        PlayerCam cam2 = CamLoader.loadPlayerCam(ConfigLoader.loadConfig("config/camera_player_r.json", PlayerCamConfig.class), p2);

        this.cams.addCam(cam1);
        this.cams.addCam(cam2);

        p1.setPostProcessor(cam1.getPostProcessor());
        p2.setPostProcessor(cam2.getPostProcessor());

        // Get the JMonkey OpenGL thread to
        // load the camera and minimap and finish loading.
        getGameMachine().getGame().enqueue(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The minimap camera and input mappings are created here rather than on the worker
                // thread; the minimap gets its camera only now.
                MinimapCam minimapCam = CamLoader.loadMinimapCam(ConfigLoader.loadConfig("config/camera_minimap.json", MinimapCamConfig.class), minimap);
                cams.addCam(minimapCam);
                minimap.setCam(minimapCam);

                // Keyboard input for controlling the players
                if (pc1 instanceof KeyboardPlayerController) {
                    ((KeyboardPlayerController) pc1).attachToInputManager(getGameMachine().getGame().getInputManager());
                }

                if (pc2 instanceof KeyboardPlayerController) {
                    ((KeyboardPlayerController) pc2).attachToInputManager(getGameMachine().getGame().getInputManager());
                }

                getGameMachine().getGame().getGuiNode().detachChild(loadingScreenPicture);
                getGameMachine().getGame().getGuiNode().detachChild(loadingText);


                loaderFinishedResult = new LoaderFinishedGameStateResult(LoaderState.this, level, cams, hud);
                // Detaching all GUI children also clears anything else left on the GUI node before
                // IngameState attaches the HUD.
                getGameMachine().getGame().getGuiNode().detachAllChildren();
                // changeState calls exit, which returns loaderFinishedResult, so the field must be
                // set before this call.
                getGameMachine().changeState(getGameMachine().getIngameState());
                return null;
            }
        });
    }

    /**
     * Loads a player specified by the config file.
     */
    private Player loadPlayer(PlayerConfig config) {
        // The model is built from the four model entries of the player config.
        PlayerInCartModel model = new PlayerInCartModel(
                config.getPlayerModel(),
                config.getCartModel(),
                config.getWingsModel(),
                config.getFireworkModel()
        );

        return new Player(config, model);
    }


    @Override
    public GameStateResult exit() {
        // The music is stopped on leaving; IngameState.entry starts the background music again.
        SoundLoader.stopMusic();
        return loaderFinishedResult;
    }

    /**
     * Nothing happens per frame, because loading runs on the worker thread and finishes in the
     * enqueued callable.
     */
    @Override
    public void update(float dt) {

    }
}
