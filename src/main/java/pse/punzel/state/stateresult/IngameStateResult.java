/*
 * A game-state result that carries one statistics object for each player, alongside the state that
 * produced it.
 */
package pse.punzel.state.stateresult;

import pse.punzel.state.gamestates.GameState;
import pse.punzel.state.playerstates.PlayerResultObject;

public class IngameStateResult extends GameStateResult {
    private PlayerResultObject player1Stats;
    private PlayerResultObject player2Stats;

    public PlayerResultObject getPlayer1Statistics() {
        return player1Stats;
    }

    public PlayerResultObject getPlayer2Statistics() {
        return player2Stats;
    }

    /**
     * The statistics objects are stored as given, so null values pass through to the getters
     * unchanged.
     */
    public IngameStateResult(GameState state, PlayerResultObject p1Stats, PlayerResultObject p2Stats) {
        super(state);

        this.player1Stats = p1Stats;
        this.player2Stats = p2Stats;
    }
}
