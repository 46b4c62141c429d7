package pse.punzel.gui;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.screen.ScreenController;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.settings.FontSizesConfig;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.state.State;
import pse.punzel.state.StateResult;

/**
 * Base class for handling all GUIStates in JME.
 */
public abstract class GUIState implements State<StateResult>, ScreenController {

    /**
     * Checks all Inputs for GUI.
     */
    protected UIActionListener uiListener;
    /**
     * The current GUIStateMachine.
     */
    protected GUIStateMachine parentMachine;

    /**
     * Constructor GUIState.
     *
     * @param parentMachine of this GUIState.
     */
    public GUIState(GUIStateMachine parentMachine) {
        this.parentMachine = parentMachine;
    }

    /**
     * Returns to the screen of the last GUIState.
     */
    public void toLastScreen() {
        // Requires that lastScreen was set earlier, which GameGUIState.exit does. The Nifty screen
        // is switched before the state machine, so both show the same previous state.
        this.parentMachine.getNifty().gotoScreen(
                GameSettings.getScreenIDs().getNameOfScreen(parentMachine.getLastScreen()));
        this.parentMachine.changeState(this.parentMachine.getLastScreen());
    }

    /**
     * handle returning to main-menu.
     */
    public void toMainMenu() {
        this.parentMachine.getNifty().gotoScreen(GameSettings.getScreenIDs().getMainMenuScreenID());
        this.parentMachine.changeState(this.parentMachine.getMainMenuGUIState());
    }

    /**
     * handle shutting down game.
     */
    public void exitApp() {
        this.parentMachine.getGame().stop();
    }

    /**
     * handle returning to settings.
     */
    public void toSettingsScreen() {
        this.parentMachine.getNifty().gotoScreen(GameSettings.getScreenIDs().getSettingsScreenID());
        this.parentMachine.changeState(this.parentMachine.getSettingsGUIState());
    }

    /*
     * (non-Javadoc)
     * @see de.lessvoid.nifty.screen.ScreenController#bind(de.lessvoid.nifty.Nifty,
     * de.lessvoid.nifty.screen.Screen)
     */
    public void bind(Nifty nifty, Screen screen) {
    }

    /*
     * (non-Javadoc)
     * @see de.lessvoid.nifty.screen.ScreenController#onStartScreen()
     */
    public void onStartScreen() {
        // Refreshes all localized texts each time a screen starts, so a language change shows on
        // re-entered screens.
        this.parentMachine.updateTextElements(this.parentMachine.getNifty().getCurrentScreen().getRootElement());
    }

    /**
     * Gives the correct font size for the current window size.
     *
     * @param relativeSize   the relative size as string.
     * @return the font size, or 24 if it could not be calculated
     */
    public int getTextSize(String relativeSize) {
        int width = parentMachine.getGame().getCamera().getWidth();
        int height = parentMachine.getGame().getCamera().getHeight();
        // The config file is read again on every call. The lookup uses the pixel area, e.g. 1920 x
        // 1080 = 2073600.
        FontSizesConfig fontSizes = ConfigLoader.loadConfig("config/fontsizes.json", FontSizesConfig.class);
        // relativeSize must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        int result = fontSizes.getFontSize((height * width), Integer.parseInt(relativeSize));

        // -1 means no size fitted; 24 is the fallback so text still renders.
        if (result == -1) {
            System.err.println("Error calculating the font size!");
            return 24;
        }
        return result;

    }

    /**
     * Handles the escape key on different levels.
     */
    public abstract void handleEscape();

}
