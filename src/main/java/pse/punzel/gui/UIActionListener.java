/*
 * Handles key actions from the jME input mapping, and only the escape action leads to a change.
 * Input is ignored while the loader state is active or the first player is in its game-start
 * state, and only key releases count. Repeated presses can be throttled with a popup timer kept on
 * the game machine. Escape then pauses the game, goes to the result screen once a player has won,
 * or is handed to the current GUI state. The game state machine and the GUI machine of its main
 * GUI state are switched together.
 */
package pse.punzel.gui;

import com.jme3.input.controls.ActionListener;

import pse.punzel.gamesettings.GameSettings;
import pse.punzel.state.gamestates.GameStateMachine;
import pse.punzel.state.playerstates.PlayerStateGameStart;
import pse.punzel.utils.Timer;

/**
 * This class handles basic events in games (Escape).
 */
public class UIActionListener implements ActionListener {
    
    private final GUIStateMachine guiMachine;
    private final GameStateMachine machine;
    /**
     * When true, an escape release less than 0.2 timer units after the previous accepted one is
     * dropped.
     */
    private final boolean useWait;
    
    /**
     * @param machine main game state machine
     * @param useWait true if escape presses in quick succession should be ignored
     */
    public UIActionListener(GameStateMachine machine, boolean useWait) {
        this.machine = machine;
        // The GUI machine is fetched once here, so later changes use this same instance.
        guiMachine = machine.getMainGUIState().getGUIStateMachine();
        this.useWait = useWait;
    }

    @Override
    public void onAction(String name, boolean isPressed, float tpf) {
            /**
             * React on "Escape" being pressed
             */
            if (machine.getCurrentState().equals(machine.getLoaderState())) {
                // No escape handling while the loader state is running.
                return;
            }
            // Also blocked during the game-start phase, which is checked only on the first
            // player's state machine.
            if (machine.getIngameState().getLevel() != null && 
                    machine.getIngameState().getLevel().getFirstPlayer().getStateMachine().getCurrentState()
                    instanceof PlayerStateGameStart) {
                return;
            }
            
            // Acting only on release means one press-and-release gives exactly one action.
            if (!isPressed) {
                if (name.equals(GameStateMachine.ESCAPE)) {
                    if (useWait) {
                        // For example, a timer reading 0.1 since the last accepted release drops
                        // this one; at 0.25 a fresh timer starting at 0 replaces it and handling
                        // goes on.
                        if (machine.getPopupTimer() != null
                               && machine.getPopupTimer().getTime() < 0.2){
                            return;
                        } 
                        if (machine.getPopupTimer() == null
                               || machine.getPopupTimer().getTime() >= 0.2) {
                            machine.setPopupTimer(new Timer(0.0f));
                            machine.getPopupTimer().start();
                        }
                    }
                    if (machine.getCurrentState().equals(machine.getIngameState())) {
                        // With no level loaded, escape in the ingame state always pauses.
                        if (machine.getIngameState().getLevel() == null) {
                            // Pause
                            pauseGame();
                        }
                        // end game
                        else if (machine.getIngameState().getLevel().getFirstPlayer().getStatistics().hasWon()
                                || machine.getIngameState().getLevel().getSecondPlayer().getStatistics().hasWon()) {
                            // When either player has won, escape leads to the result screen: the
                            // game machine goes to the main GUI state, the GUI machine to the
                            // result state, and Nifty to the result screen.
                            machine.changeState(machine.getMainGUIState());
                            machine.getMainGUIState().getGUIStateMachine()
                                    .changeState(machine.getMainGUIState().getGUIStateMachine().getResultGUIState());
                            machine.getMainGUIState().getGUIStateMachine().getNifty()
                                    .gotoScreen(GameSettings.getScreenIDs().getResultScreenID());
                        }
                        // Pause
                        else {
                            pauseGame();
                        }
                    }
                    // Other GUI Handling
                    else {
                        // Outside the ingame state, each GUI state decides for itself; the splash
                        // state, for example, stops the game.
                        guiMachine.getCurrentState().handleEscape();
                    }
                }
            }
    }

    /**
     * Go to pause menu.
     */
    private void pauseGame() {
        // Game logic is paused before the screen switch. Nifty then shows the pause screen, and
        // both machines move to the main GUI state and its ingame GUI state.
        machine.getIngameState().pauseGame();
        guiMachine.getNifty().gotoScreen(GameSettings.getScreenIDs().getPauseScreenID());
        machine.changeState(machine.getMainGUIState());
        guiMachine.changeState(guiMachine.getIngameGUIState());
    }
}
