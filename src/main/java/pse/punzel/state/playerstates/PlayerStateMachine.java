package pse.punzel.state.playerstates;

import pse.punzel.Updateable;
import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;

/**
 * State machine specifically for the player. It holds the current {@link PlayerState} and various methods for easier
 * changing and invoking these states.
 */
public class PlayerStateMachine extends StateMachine<PlayerState, PlayerStateResult>
                                    implements Updateable {

    /**
     * Default-constructor
     * @param player to construct {@link PlayerStateIdle} with to get the initial {@link PlayerState}
     */
    public PlayerStateMachine(Player player){
        // The idle state is built with this machine as its host, so transitions it makes go
        // through this instance.
        currentState = new PlayerStateIdle(player, this);
    }

    /**
     * Constructor with a given initial state
     * @param player not used by this constructor
     * @param initial sets the initial state to not {@link PlayerStateIdle}
     */
    public PlayerStateMachine(Player player, PlayerState initial){
        // The given state is bound to this machine by setHost, so its later changeState calls
        // reach this instance and not another one.
        currentState = initial;
        currentState.setHost(this);
    }

    /** Redirects to currentState */
    public void brake(){currentState.brake();}
    /** Redirects to currentState */
    public void releaseBrake(){currentState.releaseBrake();}
    /** Redirects to currentState */
    public void jump(){currentState.jump();}
    /** Redirects to currentState */
    public void leanLeft(){currentState.leanLeft();}
    /** Redirects to currentState */
    public void releaseLeanLeft(){currentState.releaseLeanLeft();}
    /** Redirects to currentState */
    public void leanRight(){currentState.leanRight();}
    /** Redirects to currentState */
    public void releaseLeanRight(){currentState.releaseLeanRight();}
    /** Redirects to currentState */
    public void useLever(){currentState.useLever();}
    /** Redirects to currentState */
    public void emergencyBrake(){currentState.emergencyBrake();}
    /** Redirects to currentState */
    public void endGame(boolean hasWon){currentState.endGame(hasWon);}

    /**{@inheritDoc} Redirects to currentState*/
    @Override
    public void update(float dt) {
        // Input methods and update all act on whichever state is current at the time of the call.
        // A change made inside one call therefore takes effect for the next.
        currentState.update(dt);
    }
}
