/*
 * Shows the in-game pause menu as a popup and resumes play from it. Starting the screen creates
 * the pause popup, fills in its texts and plays the menu music. continueGame closes any
 * confirmation popups whose inherited flags are set, then the pause popup, stops the music and
 * hands control back to the game's ingame state. Escape resumes play only when no confirmation
 * flag is set; otherwise it closes just the topmost popup.
 */
package pse.punzel.gui;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

import pse.punzel.gamesettings.GameSettings;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.StateResult;

/**
 * The pause menu showing during the game.
 * 
 */
public class PauseGUIState extends GameGUIState {

	/**
	 * A new popup is created on each screen start, and continueGame and onEndScreen close it by
	 * id, so they need onStartScreen to have run first.
	 */
	private Element pause;

	/**
	 * Constructor. This handler is notified about GUI events on the specified
	 * {@link GUIStateMachine}.
	 * 
	 * @param parentMachine
	 *            the parent {@link GUIStateMachine}
	 */
	public PauseGUIState(GUIStateMachine parentMachine) {
		super(parentMachine);
	}

	/**
	 * closes the pause popups and continues the game
	 */
	public void continueGame() {
		if (isToLSenabled()) {
			hideToLevelSelectionPopup();
		}
		if (isToMainEnabled()) {
			hideToMainMenuPopup();
		}
		if (isRestartEnabled()) {
			hideRestartPopup();
		}
		parentMachine.getNifty().closePopup(pause.getId());
		SoundLoader.stopMusic();
		parentMachine.getNifty().gotoScreen("race");
		parentMachine.getParentGUIState().getGameMachine()
				.changeState(
						parentMachine.getParentGUIState().getGameMachine()
								.getIngameState());
		parentMachine.getParentGUIState().getGameMachine().getIngameState().continueGame();
	}

	@Override
	public void bind(Nifty nifty, Screen screen) {
	}

	@Override
	public void onStartScreen() {
		this.pause = this.parentMachine.getNifty().createPopup("pausePopup");
		parentMachine.updateTextElements(pause);
		this.parentMachine.getNifty().showPopup(parentMachine.getNifty().getCurrentScreen(),
				pause.getId(), null);
		// Menu music plays only while paused; continueGame stops it before play resumes.
		SoundLoader.playMusic(GameSettings.getGUIFiles().getGuiSoundID());
		super.onStartScreen();
	}

	@Override
	public void onEndScreen() {
		this.parentMachine.getNifty().closePopup(pause.getId());
	}

	@Override
	public void entry(StateResult lastResult, StateMachine host) {
	}

	/**
	 * Closes popups if escape was pressed
	 */
	@Override
	public void handleEscape() {
		if (!(isRestartEnabled()) && !(isToLSenabled()) && !(isToMainEnabled())) {
			continueGame();
		} else {
			// Only the topmost popup is closed, so the pause popup beneath it stays open.
			parentMachine.getNifty().closePopup(
					parentMachine.getNifty().getCurrentScreen()
							.getTopMostPopup().getId());
			resetPopupFlags();
		}
	}
}
