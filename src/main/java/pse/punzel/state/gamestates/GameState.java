package pse.punzel.state.gamestates;

import pse.punzel.Updateable;
import pse.punzel.state.State;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.GameStateResult;

/**
 * See javadoc for {@link State} and {@link StateMachine}.
 * This is a State for the game states based on the state machine pattern.
 */

public class GameState implements State<GameStateResult>, Updateable {

    private GameStateMachine gameMachine;

    /**
     * @param gameMachine the GameStateMachine that runs this state.
     */
    public GameState(GameStateMachine gameMachine) {
        this.gameMachine = gameMachine;
    }

    /**
     * @return the current GameStateMachine
     */
    public GameStateMachine getGameMachine() {
        return this.gameMachine;
    }

    /**
     * Empty default hooks, so a subclass overrides only what it needs.
     */
    @Override
    public void entry(GameStateResult lastResult, StateMachine machine) {
    }

    @Override
    public GameStateResult exit() {
        // A state that keeps this default hands null to the next state's entry() as lastResult.
        return null;
    }

    @Override
    public void update(float dt) {

    }
}
