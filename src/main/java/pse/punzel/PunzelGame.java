package pse.punzel;

import com.jme3.app.SimpleApplication;
import com.jme3.cursors.plugins.JmeCursor;
import com.jme3.system.AppSettings;

import javax.swing.JOptionPane;

import pse.punzel.camera.CamLoader;
import pse.punzel.config.ConfigLoader;
import pse.punzel.config.DefaultDirAssetLocator;
import pse.punzel.config.sound.SoundDictionaryConfig;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.effects.LightingManager;
import pse.punzel.effects.post.CustomFogFilter;
import pse.punzel.effects.post.CustomGlowFilter;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.hud.HUDLoader;
import pse.punzel.minimap.MinimapVisualizer;
import pse.punzel.model.ModelLoader;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.gamestates.GameStateMachine;
import pse.punzel.state.gamestates.IngameState;
import pse.punzel.track.TrackVisualizer;

/**
* Main class of the game , which extends the jME3 class "SimpleApplication".
*/

public class PunzelGame extends SimpleApplication {

    /**
     * GameStates of the game
     */
    private GameStateMachine gameStates;
    
    /**
     * Stores LevelName for testing purposes
     */
    private static String testingLevelName = null;

	/**
	 * Boolean which tells if the window has lost focus.
	 */
    private boolean focusLost;
    
    /**
     * Initialization
     */
    public void simpleInitApp() {
        LightingManager.init(this.rootNode);
        // The locator is registered before any loader is initialized or any config is loaded, so
        // all of those lookups can go through it.
        assetManager.registerLocator("", DefaultDirAssetLocator.class);
        ConfigLoader.init(assetManager);
        ModelLoader.init(assetManager);
        TrackVisualizer.init(assetManager);
        MinimapVisualizer.init(assetManager);
        HUDLoader.init(assetManager , settings);
        CamLoader.init(assetManager ,  renderManager , rootNode , guiNode , settings);
        
        // SoundLoader.init must run before loadSounds, which works on the instance created here.
        SoundLoader.init(assetManager, rootNode);
        SoundDictionaryConfig sounds = ConfigLoader.loadConfig("config/sounds.json", SoundDictionaryConfig.class);
        SoundLoader.loadSounds(sounds);
        
        CustomFogFilter.initMaterial(assetManager);
        CustomGlowFilter.initMaterial(assetManager);
        // This reads config/quality.json through ConfigLoader, so it must stay after
        // ConfigLoader.init.
        QualityController.init();
        GameSettings.fillDefaultDirectory(GameSettings.getDefaultDirectory());
        setDisplayFps(false); // hide the framerate
        setDisplayStatView(false); // hide statistics
        // In testing mode the level is loaded directly and the default exit mapping stays, so ESC
        // still quits.
        if (testingLevelName != null)
        	gameStates = new GameStateMachine(this, getTestingLevelConfig());
        else {
        	gameStates = new GameStateMachine(this, null);
        	inputManager.deleteMapping(INPUT_MAPPING_EXIT); // ESC must not quit the game
        }
        // Crystal icon to be viewed
        JmeCursor jmeCursor = (JmeCursor) assetManager.loadAsset("textures/cursors/crystal.cur");
    	inputManager.setMouseCursor(jmeCursor);
    }

    /**
     * Updates the game each frame (until the game will exit)
     * @param tpf length of the last frame 
     */
    @Override
    public void simpleUpdate(float tpf) {
    	//If the window has just lost focus, skip this frame
        if (focusLost) {
        	// The flag is cleared first, so exactly one update is skipped for each focus loss.
        	focusLost = false;
        	return;
        }
        gameStates.update(tpf);
        SoundLoader.getInstance().update(tpf);
    }
    
    /**
    * execute game, initiate settings, start game
    * @param args "-l levelName" loads the given level directly for testing
    */
    public static void main(String[] args) {
    	// Testing mode needs exactly two arguments with "-l" first; any other arguments start the
    	// normal game.
    	if (args.length == 2 && args[0].equals("-l")){
    		testingLevelName = args[1];
    	}
        PunzelGame game = new PunzelGame();
        AppSettings settings = new AppSettings(true);
        settings.setTitle("Punzel - Mine the Gap");
        settings.setMinResolution(1024, 720);
        settings.setSettingsDialogImage("gui/guiAssets/splash755.jpg");
        // Testing mode skips the settings dialog and starts with the settings built here.
        if (testingLevelName != null)
        	game.setShowSettings(false);
        game.setSettings(settings);
        game.setPauseOnLostFocus(true);
        game.start();
    }
	/**
	 * Method which is called when the window loses focus.
	 */
	@Override
	public void loseFocus(){
		// In testing mode nothing below runs: no frame is skipped and no pause menu opens.
		super.loseFocus();
		
		//If a testinglevel has been loaded
		if (getTestingLevel() != null)
			return;
		
		//Communicates that the window has lost focus
		focusLost = true;
		
		//If the game is running, then pause it and open the pause-menu
		if (gameStates.getCurrentState() instanceof IngameState){
			// Order matters: the ingame state is paused and the pause screen selected before the
			// main GUI state takes over and its GUI machine switches to the ingame GUI.
			gameStates.getIngameState().pauseGame();
			gameStates.getMainGUIState().getGUIStateMachine().getNifty().gotoScreen(GameSettings.getScreenIDs().getPauseScreenID());
			gameStates.changeState(gameStates.getMainGUIState());
			gameStates.getMainGUIState().getGUIStateMachine().changeState(gameStates.getMainGUIState().getGUIStateMachine().getIngameGUIState());
		}
	}
	public static String getTestingLevel() {
		return testingLevelName;
	}
	private LevelConfig getTestingLevelConfig() {
		LevelConfig level = null;
		try {
			level = ConfigLoader.loadConfig("config/levels/" + testingLevelName, LevelConfig.class);
		} catch (RuntimeException e) {
			// Any RuntimeException while loading ends the process with status 1, so this method
			// never returns null.
			JOptionPane.showMessageDialog(null, "Level corrupt: " + e.getMessage());
			System.exit(1);
		}
		return level;
	}
}
