package pse.punzel.state.stateresult;

import pse.punzel.state.StateResult;
import pse.punzel.state.playerstates.PlayerState;

/**
 * Extends the raw StateResult type, so the state comes back unparameterised, unlike
 * GameStateResult, which fixes it to GameState.
 */
public class PlayerStateResult extends StateResult {
    private boolean releasedKey;
    private float height;

    public PlayerStateResult(PlayerState state, boolean releasedKey, float height) {
        super(state);
        this.releasedKey = releasedKey;
        this.height = height;
    }

    /**
     * Returns true if the notifying player released the key that sent him into the jump state.
     */
    public boolean keyWasReleased() {
        return releasedKey;
    }

    /**
     * Returns the jump height of the player that began the jump.
     */
    public float getJumpHeight() {
        return height;
    }
}
