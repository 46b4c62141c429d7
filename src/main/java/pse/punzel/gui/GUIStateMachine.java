package pse.punzel.gui;

import com.jme3.app.SimpleApplication;
import com.jme3.niftygui.NiftyJmeDisplay;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.ScreenController;

import java.util.Locale;
import java.util.ResourceBundle;

import pse.punzel.PunzelGame;
import pse.punzel.config.settings.UserSettingsConfig;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.StateResult;
import pse.punzel.state.gamestates.MainGUIState;

/**
 * This will contain everything related to the GUI.
 */
public class GUIStateMachine extends StateMachine<GUIState, StateResult> {

    /**
     * The state that the GUI was called from.
     */
    private GUIState lastScreen;

    /**
     * The strength of the AI if selected.
     */
    private AIStrength selectedStrength;

    /**
     * The game.
     */
    private final SimpleApplication game;
    /**
     * Which mode are we playing in.
     */
    private GameMode mode;
    /**
     * Parent GUIState.
     */
    private final MainGUIState parentGUIState;
    /**
     * Splash screen GUIState.
     */
    private final SplashScreenGUIState splashScreenGUIState = new SplashScreenGUIState(this);
    /**
     * Main menu GUIState.
     */
    private final MainMenuGUIState mainMenuGUIState = new MainMenuGUIState(this);
    /**
     * Level selection GUIState.
     */
    private final LevelSelectionGUIState levelSelectionGUIState = new LevelSelectionGUIState(this);
    /**
     * Settings GUIState.
     */
    private final SettingsGUIState settingsGUIState = new SettingsGUIState(this);
    /**
     * In game GUIState.
     */
    private final PauseGUIState ingameGUIState = new PauseGUIState(this);
    /**
     * Result screen GUIState.
     */
    private final ResultScreenGUIState resultGUIState = new ResultScreenGUIState(this);
    /**
     * Nifty for this state.
     */
    private Nifty nifty;

    /**
     * The GUI StateMachine.
     *
     * @param parentGUIState    The MainGUIState that acts as its parent.
     * @param game              The apps main class.
     */
    public GUIStateMachine(MainGUIState parentGUIState, SimpleApplication game) {

        this.parentGUIState = parentGUIState;
        this.game = game;
        // Defaults until the menus change them: multiplayer and medium AI.
        mode = GameMode.MP;
        selectedStrength = AIStrength.MEDIUM_AI;
        NiftyJmeDisplay niftyDisplay =
                new NiftyJmeDisplay(game.getAssetManager(), game.getInputManager(), game.getAudioRenderer(), game.getGuiViewPort());
        nifty = niftyDisplay.getNifty();
        // Every GUI state is registered as a screen controller before fromXml below loads the
        // screens that use them.
        nifty.registerScreenController(splashScreenGUIState);
        nifty.registerScreenController(mainMenuGUIState);
        nifty.registerScreenController(levelSelectionGUIState);
        nifty.registerScreenController(settingsGUIState);
        nifty.registerScreenController(resultGUIState);
        nifty.registerScreenController(ingameGUIState);
        nifty.setIgnoreMouseEvents(true);

        Locale userLocale;
        UserSettingsConfig settings = GameSettings.getUserSettings();
        // Only a language listed in the game settings is used. Otherwise English is used and "en"
        // is written back to the user settings, so the unknown ID does not stay stored.
        if (GameSettings.getLanguagesAsList().contains(settings.getLanguageID())) {
            this.nifty.setLocale(new Locale(settings.getLanguageID()));
            userLocale = new Locale(settings.getLanguageID());
        } else {
            this.nifty.setLocale(Locale.ENGLISH);
            userLocale = Locale.ENGLISH;
            settings.setLanguageID("en");
            GameSettings.setUserSettings(settings);
        }
        // The bundle is loaded with the same locale given to Nifty, so texts set from code match
        // the texts Nifty resolves.
        ResourceBundle languages = ResourceBundle.getBundle("config/languages/lang", userLocale);
        GameSettings.init(languages);
        // Registered under this name so element ids of the form LANGC{config/languages/lang.key}
        // resolve, which updateTextElements relies on.
        nifty.addResourceBundle("config/languages/lang", "config/languages/lang");

        // the splash screen is only started when no testing level is set
        if (PunzelGame.getTestingLevel() == null) {
            // With a testing level set, loading starts at the "race" screen and skips the splash.
            // No initial state is set in that case.
            this.nifty.fromXml(GameSettings.getGUIFiles().getSplashXMLpath(),
                    GameSettings.getScreenIDs().getSplashScreenID());
        } else {
            this.nifty.fromXml(GameSettings.getGUIFiles().getSplashXMLpath(), "race");
        }

        // Volumes are stored as percentages and scaled to 0..1, e.g. 75 becomes 0.75.
        SoundLoader.getInstance().updateVolume(((float) settings.getSoundVolume()) / 100f, ((float) settings.getMusicVolume()) / 100f);
        // The Nifty display renders only once it is attached to the GUI viewport.
        this.game.getGuiViewPort().addProcessor(niftyDisplay);
        // With drag-to-rotate, the fly camera turns only while dragging and does not capture the
        // mouse. This keeps the cursor usable in menus.
        this.game.getFlyByCamera().setDragToRotate(true);
        this.game.getInputManager().setCursorVisible(true);
        if (PunzelGame.getTestingLevel() == null) {
            this.setInitialState(splashScreenGUIState);
        }

    }

    /**
     * @return mode of this GUIStateMachine
     */
    public GameMode getMode() {
        return mode;
    }

    /**
     * @return selectedStrength of GUIStateMachine
     */
    public AIStrength getSelectedStrength() {
        return selectedStrength;
    }

    /**
     * @return the nifty instance of this GUIStateMachine.
     */
    public Nifty getNifty() {
        return nifty;
    }

    /**
     * @return parentGUIState
     */
    public MainGUIState getParentGUIState() {
        return parentGUIState;
    }

    /**
     * @return splashScreenGUIState
     */
    public SplashScreenGUIState getSplashScreenGUIState() {
        return splashScreenGUIState;
    }

    /**
     * @return settingsGUIState
     */
    public SettingsGUIState getSettingsGUIState() {
        return settingsGUIState;
    }

    /**
     * @return mainMenuGUIState
     */
    public MainMenuGUIState getMainMenuGUIState() {
        return mainMenuGUIState;
    }

    /**
     * @return levelSelectionGUIState
     */
    public LevelSelectionGUIState getLevelSelectionGUIState() {
        return levelSelectionGUIState;
    }

    /**
     * @return ingameGUIState
     */
    public PauseGUIState getIngameGUIState() {
        return ingameGUIState;
    }

    /**
     * @return resultGUIState
     */
    public ResultScreenGUIState getResultGUIState() {
        return resultGUIState;
    }

    /**
     * Updates a TextElements with values from language-settings.
     *
     * @param element
     *            that should be updated.
     */
    protected void updateTextElements(de.lessvoid.nifty.elements.Element element) {
        // A null element is ignored, so callers can pass a popup or screen root without checking.
        if (element == null) {
            return;
        }
        String id = element.getId();
        TextRenderer renderer = element.getRenderer(TextRenderer.class);
        if (id != null && (id.startsWith("LANGC")) && renderer != null) {
            ResourceBundle cur = GameSettings.getCurrentResource();
            // Ids look like LANGC{config/languages/lang.key}. The prefix is 28 characters and the
            // last one is "}", e.g. "LANGC{config/languages/lang.restartq}" gives "restartq". Any
            // id that starts with LANGC must follow this exact form. A shorter id throws
            // StringIndexOutOfBoundsException, and a key missing from the bundle throws
            // MissingResourceException.
            String newText = cur.getString(id.substring(28, id.length() - 1));
            renderer.setText(newText);
        }
        // Recurses into all children, so nested labels are translated too.
        for (de.lessvoid.nifty.elements.Element child : element.getChildren()) {
            this.updateTextElements(child);
        }
    }

    /**
     * @return lastScreen this GUIState was called from
     */
    public GUIState getLastScreen() {
        return lastScreen;
    }

    /**
     * @return game
     */
    public SimpleApplication getGame() {
        return game;
    }

    /**
     * Sets the lastScreen.
     *
     * @param lastScreen the new current Screen
     */
    public void setLastScreen(GUIState lastScreen) {
        this.lastScreen = lastScreen;
    }

    /**
     * Sets the selectedStrength.
     *
     * @param selectedStrength the new StartegieStrength
     */
    public void setSelectedStrength(AIStrength selectedStrength) {
        this.selectedStrength = selectedStrength;
    }

    /**
     * Sets the GameMode.
     *
     * @param mode
     *            that should be set.
     */
    public void setMode(GameMode mode) {
        this.mode = mode;
    }

    /**
     * Sets the nifty.
     *
     * @param nifty the new nifty
     */
    public void setNifty(Nifty nifty) {
        this.nifty = nifty;
    }

}
