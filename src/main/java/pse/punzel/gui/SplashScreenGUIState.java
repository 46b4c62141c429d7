/*
 * Drives the startup splash screen. On entry it starts the GUI music, shows a loading text and
 * starts a background thread. That thread registers the extra Nifty XML files and reads every
 * level listed in the level dictionary into the level-selection state. When it finishes, it adds a
 * raw input listener built on the game state machine, switches the label to the continue prompt
 * and sets the flag read through isLoaded. Leaving the state removes that listener and records
 * this state as the last screen, and escape stops the game.
 */
package pse.punzel.gui;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.config.track.LevelDictionaryConfig;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.StateResult;

/**
 * This class represents the state the GUI is in when the GUI starts up. In this state
 * the additional GUI files and the levels get loaded. When loading is over the player can
 * press any key to get to the main menu.
 *
 */
public class SplashScreenGUIState extends GUIState {

    /**
     * Created and registered by the loader thread once loading ends, so it stays null until then
     * and exit has nothing to remove before that point.
     */
    private InterfaceInputHandler toMain = null;
    /**
     * Set to true only after the XML files, the levels, the listener and the label text are all in
     * place, and it is never reset.
     */
    private boolean loaded = false;

    /**
     * Creates a splash-screen state.
     * @param parentMachine GUI state machine managing this state.
     */
    public SplashScreenGUIState(GUIStateMachine parentMachine) {
        super(parentMachine);
    }

    @Override
    public void bind(Nifty nifty, Screen screen) {
    }

    @Override
    public void onStartScreen() {
        // Shows the root element of whatever screen Nifty currently displays before the base class
        // runs its start handling.
        parentMachine.getNifty().getCurrentScreen().getRootElement().show();
        super.onStartScreen();
    }

    public void onEndScreen() {
    }

    @Override
    public void entry(StateResult lastResult, StateMachine host) {
        // play GUI sound
        SoundLoader.playMusic(GameSettings.getGUIFiles().getGuiSoundID());
        
        // Read once before the thread starts, so the loading text and the continue text come from
        // the same bundle.
        final ResourceBundle current = GameSettings.getCurrentResource();
        
        // The label is found by its language-key element name on the splash screen, looked up by
        // ID rather than taken from the current screen.
        Element splashLabel = parentMachine.getNifty().getScreen(
                GameSettings.getScreenIDs().getSplashScreenID())
                .findElementByName(
                        "LANGC{config/languages/lang.clickContinue}");
        splashLabel.getRenderer(TextRenderer.class)
                .setText(current.getString("loading"));

        // Loading runs off the calling thread so entry returns at once. The order inside matters:
        // the input listener, the continue prompt and the loaded flag only appear after the XML
        // files and levels are in place.
        Thread loaderThread = new Thread(new Runnable() {
            public void run() {
                loadAdditionalXMLfiles();
                loadLevels();
                toMain = new InterfaceInputHandler(parentMachine.getParentGUIState().getGameMachine(), null);
                parentMachine.getGame().getInputManager().addRawInputListener(toMain);

                splashLabel.getRenderer(TextRenderer.class)
                        .setText(current.getString("clickContinue"));

                loaded = true;
            }
        });
        loaderThread.start();
    }

    /**
     * Loads all additional XML-Files defined in GameSettings.
     */
    public final void loadAdditionalXMLfiles() {
        parentMachine.getNifty().addXml(GameSettings.getGUIFiles().getMainXMLpath());
        parentMachine.getNifty().addXml(GameSettings.getGUIFiles().getLevelXMLpath());
        parentMachine.getNifty().addXml(GameSettings.getGUIFiles().getSettingsXMLpath());
        parentMachine.getNifty().addXml(GameSettings.getGUIFiles().getGameXMLpath());
        
        System.out.println("Additional XML files loaded.");
    }
    
    /**
     * Loads all Levels listed in the level dictionary.
     */
    public final void loadLevels() {
        // Maps level file names to display names; a level whose file name has no entry here is
        // kept without any duplicate check.
        ResourceBundle lang = GameSettings.getCurrentResource();
        ArrayList<String> levelNames = new ArrayList<>();
        ArrayList<LevelConfig> levels = new ArrayList<>();
        ArrayList<String> pathNames = new ArrayList<>();
        
        LevelDictionaryConfig configLevels = ConfigLoader.loadConfig("config/levels/level_dictionary.json",
                LevelDictionaryConfig.class);
        String[] levelFileNames = configLevels.getLevelPaths();

        // Empties the level-selection lists first so they hold no stale entries while loading
        // runs; the complete lists replace them at the end.
        parentMachine.getLevelSelectionGUIState().setLevels(new ArrayList<LevelConfig>());
        parentMachine.getLevelSelectionGUIState().setPathNames(new ArrayList<String>());
        
        // Each dictionary entry names a file under config/levels; an entry "a" is read from
        // "config/levels/a.json".
        for (int i = 0; i < levelFileNames.length; i++) {
            LevelConfig level = null;
            try {
                level = ConfigLoader.loadConfig(
                        "config/levels/"
                        + levelFileNames[i]
                        + ".json",
                        LevelConfig.class);
                // If a later file maps to a display name already seen, a warning dialog appears
                // and that level is skipped, so it is added to neither list.
                if (lang.containsKey(levelFileNames[i])) {
                    if (levelNames.contains(lang.getString(levelFileNames[i]))) {
                        JOptionPane.showMessageDialog(null, "Warning: Found duplicated LevelName " +
                                lang.getString(levelFileNames[i]) +
                                ". Level Names have to be unique. The duplicated level will not be shown.");
                        continue;
                    }
                    levelNames.add(lang.getString(levelFileNames[i]));
                }
            } catch(RuntimeException e){
                // A failed load is only logged. The level stays null and is still added with its
                // path below, so levels and pathNames keep the same length and index order.
                System.out.println("LEVEL CORRUPTED: " + e.getMessage());
            }
            levels.add(level);
            pathNames.add(levelFileNames[i]);
        }
        // levels.get(i) belongs to pathNames.get(i) for each index.
        parentMachine.getLevelSelectionGUIState().setLevels(levels);
        parentMachine.getLevelSelectionGUIState().setPathNames(pathNames);
    }

    @Override
    public StateResult exit() {
        // Lets Nifty receive mouse events again once the splash state is left.
        parentMachine.getNifty().setIgnoreMouseEvents(false);
        if (toMain != null) {
            parentMachine.getGame().getInputManager().removeRawInputListener(toMain);
            toMain = null;
        }
        // Records this state as the last screen before control moves on; no result is passed to
        // the next state.
        parentMachine.setLastScreen(this);
        return null;
    }

    /**
     * Checks if loading is finished.
     * @return true if all assets are loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void handleEscape() {
        // Escape on the splash screen stops the whole application rather than going back to a
        // previous screen.
        parentMachine.getGame().stop();
    }
}
