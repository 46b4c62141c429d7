/*
 * Abstract base that narrows the generic state result to results produced by game states.
 */
package pse.punzel.state.stateresult;

import pse.punzel.state.StateResult;
import pse.punzel.state.gamestates.GameState;

public abstract class GameStateResult extends StateResult<GameState> {
    public GameStateResult(GameState state) {
        super(state);
    }
}
