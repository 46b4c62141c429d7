package pse.punzel.gui;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

import pse.punzel.gamesettings.GameSettings;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.StateResult;

/**
 * An abstract class representing all the game GUIStates
 * <p>
 * All Elements needed for the game GUI are generalised here.
 */
public abstract class GameGUIState extends GUIState {

    /**
     * to levelselection popup element.
     */
    private Element toLevelSelectionPopup;

    /**
     * flag to-level-selection popup is active.
     */
    private boolean toLSenabled = false;

    /**
     * to main Menu popup element .
     */
    private Element toMainMenuPopup;

    /**
     * flag to-main menu popup is active.
     */
    private boolean toMainEnabled = false;

    /**
     * restart level popup element.
     */
    private Element restartLevelPopup;

    /**
     * flag restart popup is currently displayed.
     */
    private boolean restartEnabled = false;

    /**
     * Creates a new GameGUIState.
     * @param parentMachine     given GUIStateMachine
     */
    public GameGUIState(GUIStateMachine parentMachine) {
        super(parentMachine);
    }

    /**
     * Show's  to a popup 'Exit to Levelselection?' as soon as the "level" button is clicked.
     */
    public void showToLevelSelectionPopup() {
        // Only one of the three popups may be open at a time. A request made while any of them is
        // shown is ignored.
        if (!this.restartEnabled && !this.toLSenabled && !this.toMainEnabled) {
            // A new popup instance is created on each show. Its texts are translated here because
            // it is not under the screen root that onStartScreen refreshed.
            this.toLevelSelectionPopup = parentMachine.getNifty().createPopup("toLSPopup");
            this.parentMachine.updateTextElements(this.toLevelSelectionPopup);
            this.parentMachine.getNifty().showPopup(this.parentMachine.getNifty().getCurrentScreen(),
                this.toLevelSelectionPopup.getId(), null);
            toLSenabled = true;
        }
    }

    /**
     * hide to levelselection popup as soon as the popup's button is clicked.
     *
     * popups are not screens so we do not have to go to any screen
     *
     * we just hide the popup and return to game.
      */
    public void hideToLevelSelectionPopup() {
        // Must follow showToLevelSelectionPopup. If the popup was never created, the field is null
        // and getId throws NullPointerException. The same holds for the other two hide methods.
        this.parentMachine.getNifty().closePopup(this.toLevelSelectionPopup.getId());
        this.toLSenabled = false;
    }

    /**
     * go to levelselection screen immediately when mouse is clicked.
     */
    public void toLevelSelection() {
        // The popup is closed and its flag cleared before the screen changes, so the flag does not
        // block popups later.
        this.hideToLevelSelectionPopup();
        this.parentMachine.getNifty().gotoScreen(GameSettings.getScreenIDs().getLevelSelectionScreenID());
        this.parentMachine.changeState(this.parentMachine.getLevelSelectionGUIState());
    }

    /**
     * show popup for going to main-menu as soon as button was clicked.
     */
    public void showToMainMenuPopup() {
        if (!this.restartEnabled && !this.toLSenabled && !this.toMainEnabled) {
            this.toMainMenuPopup = parentMachine.getNifty().createPopup("toMMPopup");
            this.parentMachine.updateTextElements(this.toMainMenuPopup);
            this.parentMachine.getNifty().showPopup(this.parentMachine.getNifty().getCurrentScreen(),
                this.toMainMenuPopup.getId(), null);
            toMainEnabled = true;
        }
    }

    /**
     * hide popup for going to main-menu as soon as popup button was clicked.
     * popups are not screens so we do not have to go to any screen
     *
     * we just hide the popup and return to game.
     */
    public void hideToMainMenuPopup() {
        this.parentMachine.getNifty().closePopup(this.toMainMenuPopup.getId());
        this.toMainEnabled = false;
    }

    /**
     * GUIState.toMainMenu is extended, so that it also hides toMainMenu popup.
     */
    @Override
    public void toMainMenu() {
        // Unlike GUIState.toMainMenu, this requires the main-menu popup to have been shown first,
        // because it closes it.
        this.hideToMainMenuPopup();
        this.parentMachine.getNifty().gotoScreen(GameSettings.getScreenIDs().getMainMenuScreenID());
        this.parentMachine.changeState(this.parentMachine.getMainMenuGUIState());
    }

    /**
     * Show's a popup 'Are you sure?' as soon as the "repeat level" button is clicked.
     */
    public void showRestartPopup() {
        if (!this.restartEnabled && !this.toLSenabled && !this.toMainEnabled) {
            this.restartLevelPopup = parentMachine.getNifty().createPopup("restartGamePopup");
            this.parentMachine.updateTextElements(this.restartLevelPopup);
            this.parentMachine.getNifty().showPopup(this.parentMachine.getNifty().getCurrentScreen(),
                this.restartLevelPopup.getId(), null);
            restartEnabled = true;
        }
    }

    /**
     * hide restart popup as soon as popup button was clicked.
     * popups are not screens so we do not have to go to any screen
     *
     * we just hide the popup and return to game.
     */
    public void hideRestartPopup() {
        this.parentMachine.getNifty().closePopup(this.restartLevelPopup.getId());
        this.restartEnabled = false;
    }

    /**
     * Restarts the level by stopping the music, exiting nifty and changing the
     * game state machine to its loader state.
     */
    public void restart() {
        // Order matters here. The popup is closed, music is stopped, and the screen switches to
        // "race". Only then is the game machine sent to its loader state. The GUI machine's own
        // state is not changed here.
        this.hideRestartPopup();
        SoundLoader.stopMusic();
        this.parentMachine.getNifty().gotoScreen("race");
        this.parentMachine.getParentGUIState().getGameMachine()
            .changeState(this.parentMachine.getParentGUIState().getGameMachine().getLoaderState());
    }

    /**
     * show's the repeat-question label.
     */
    public void showRepeatLabel() {
        // The label is found by its full LANGC id on the result screen. The id must match the
        // screen XML, and updateTextElements takes the bundle key from that same id.
        this.parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID())
            .findElementByName("LANGC{config/languages/lang.restartq}").show();
    }

    /**
     * hides repeat-question label.
     */
    public void hideRepeatLabel() {
        this.parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID())
            .findElementByName("LANGC{config/languages/lang.restartq}").hide();
    }

    /**
     * show's level-selection question label.
     */
    public void showLSLabel() {
        this.parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID())
            .findElementByName("LANGC{config/languages/lang.levelselectionq}").show();
    }

    /**
     * hides Level-Selection question label.
     */
    public void hideLSLabel() {
        this.parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID())
            .findElementByName("LANGC{config/languages/lang.levelselectionq}").hide();
    }

    /**
     * show's Main menu question label.
     */
    public void showMMLabel() {
        this.parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID())
            .findElementByName("LANGC{config/languages/lang.mainmenuq}").show();
    }

    /**
     * hides Main Menu question label.
     */
    public void hideMMLabel() {
        this.parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getResultScreenID())
            .findElementByName("LANGC{config/languages/lang.mainmenuq}").hide();
    }

    /*
     * (non-Javadoc)
     * @see de.lessvoid.nifty.screen.ScreenController#bind(de.lessvoid.nifty.Nifty,
     * de.lessvoid.nifty.screen.Screen)
     */
    @Override
    public void bind(Nifty nifty, Screen screen) {

    }

    /*
     * (non-Javadoc)
     * @see de.lessvoid.nifty.screen.ScreenController#onStartScreen()
     */
    @Override
    public void onStartScreen() {
        super.onStartScreen();
    }

    /*
     * (non-Javadoc)
     * @see de.lessvoid.nifty.screen.ScreenController#onEndScreen()
     */
    @Override
    public void onEndScreen() {

    }

    /**
     * @see State#entry(StateResult, StateMachine).
     */
    @Override
    public void entry(StateResult lastResult, StateMachine host) {

    }

    /**
     * @see State#exit().
     */
    @Override
    public StateResult exit() {
        // Records this state as the last screen, which GUIState.toLastScreen later returns to.
        this.parentMachine.setLastScreen(this);
        return null;
    }

    /*
     * (non-Javadoc)
     * @see pse.punzel.gui.GUIState#handleEscape()
     */
    @Override
    public abstract void handleEscape();

    /**
     * @return flag if the to-level-selection popup is currently shown.
     */
    public boolean isToLSenabled() {
        return toLSenabled;
    }

    /**
     * @return flag if the to-main-menu popup is currently shown.
     */
    public boolean isToMainEnabled() {
        return toMainEnabled;
    }

    /**
     * @return flag if the restart popup is currently shown.
     */
    public boolean isRestartEnabled() {
        return restartEnabled;
    }

    /**
     * after leaving the pause display disable all popups.
     */
    protected void resetPopupFlags() {
        // Only clears the flags and closes no popup. After this, a show method creates a new popup
        // even if an earlier one is still open.
        toLSenabled = false;
        toMainEnabled = false;
        restartEnabled = false;
    }
}
