package pse.punzel.gui;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

import pse.punzel.gamesettings.GameMode;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.state.StateMachine;
import pse.punzel.state.StateResult;

/**
 * Main menu GUI state.
 */
public class MainMenuGUIState extends GUIState {

	/**
	 * The popup for exiting the game.
	 */
	protected Element exitAppPopup;

	/**
	 * Is the exitpopup visible?
	 */
	private boolean exitVisible = false;

	/**
	 * Constructor. This handler is notified about GUI events on the specified
	 * {@link GUIStateMachine}.
	 * 
	 * @param parentMachine
	 *            the parent {@link GUIStateMachine}
	 */
	public MainMenuGUIState(GUIStateMachine parentMachine) {
		super(parentMachine);
	}

	/**
	 * Is called when the singleplayer button is pressed, makes the player able
	 * to select the mode of singleplayer
	 */
	public void selectSingleplayer() {
		Element singleExtendPanel = parentMachine
				.getNifty()
				.getCurrentScreen()
				.findElementByName("singleExtendPanel");
		// Toggles the single-player submenu open and closed.
		if (singleExtendPanel.isVisible()) {
			singleExtendPanel.hide();
		} else {
			singleExtendPanel.show();
		}
	}

	/**
	 * Changes the game state, announcing that it's going to be Punzel. Then
	 * changes the current screen to the LevelSelectionScreen.
	 */
	public void selectSingleplayerPunzel() {
		// The mode is set before the screen change, because the level selection screen reads it on
		// start to show or hide the AI panel.
		this.parentMachine.setMode(GameMode.SP_PUNZEL);
		this.parentMachine.getNifty().gotoScreen(
				GameSettings.getScreenIDs().getLevelSelectionScreenID());
		this.parentMachine.changeState(this.parentMachine
				.getLevelSelectionGUIState());
	}

	/**
	 * Changes the game state, announcing it's going to be Overlord. Then
	 * changes the current screen to the LevelSelectionScreen.
	 */
	public void selectSingleplayerOverlord() {
		this.parentMachine.setMode(GameMode.SP_OVERLORD);
		this.parentMachine.getNifty().gotoScreen(
				GameSettings.getScreenIDs().getLevelSelectionScreenID());
		this.parentMachine.changeState(this.parentMachine
				.getLevelSelectionGUIState());
	}

	/**
	 * Sets the multiplayer mode and changes the current screen to the
	 * LevelSelectionScreen.
	 */
	public void selectMultiplayer() {
		this.parentMachine.setMode(GameMode.MP);
		this.parentMachine.getNifty().gotoScreen(
				GameSettings.getScreenIDs().getLevelSelectionScreenID());
		this.parentMachine.changeState(this.parentMachine
				.getLevelSelectionGUIState());
	}

	/**
	 * Shows a popup that lets the player choose whether to quit the game or
	 * not.
	 */
	public void showExitAppPopup() {
		// Calling this again while the popup is visible closes it, so Escape toggles the popup.
		if (!exitVisible) {
			exitAppPopup = this.parentMachine.getNifty().createPopup(
					"exitGamePopup");
			// Text elements are updated before showing, so the popup uses the current language.
			parentMachine.updateTextElements(parentMachine.getMainMenuGUIState().exitAppPopup);
			this.parentMachine.getNifty().showPopup(
					parentMachine.getNifty().getCurrentScreen(),
					exitAppPopup.getId(), null);
			exitVisible = true;
		} else {
			hideExitAppPopup();
		}
	}

	/**
	 * Hides the exit popup.
	 */
	public void hideExitAppPopup() {
		this.parentMachine.getNifty().closePopup(exitAppPopup.getId());
		exitVisible = false;
	}

	@Override
	public void bind(Nifty nifty, Screen screen) {
	}

	@Override
	public void onStartScreen() {
		super.onStartScreen();
	}

	@Override
	public void onEndScreen() {
	}

	@Override
	public void entry(StateResult lastResult, StateMachine host) {
		// Each return to the main menu clears focus and collapses the single-player submenu.
		this.parentMachine.getNifty()
				.getScreen(GameSettings.getScreenIDs().getMainMenuScreenID())
				.getFocusHandler().resetFocusElements();
		parentMachine.getNifty().getScreen(GameSettings.getScreenIDs().getMainMenuScreenID())
		.findElementByName("singleExtendPanel").hide();
	}

	@Override
	public StateResult exit() {
		// Records this screen as the last one shown.
		parentMachine.setLastScreen(this);
		return null;
	}

	/**
	 * @return the exitVisible
	 */
	public boolean isExitVisible() {
		return exitVisible;
	}

	@Override
	public void handleEscape() {
		showExitAppPopup();
	}
}
