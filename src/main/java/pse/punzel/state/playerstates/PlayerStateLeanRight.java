package pse.punzel.state.playerstates;

import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;

/**
 * State that represents the PlayerState in which the Player is leaning along the right rail. This state is
 * created by {@link PlayerStateLeanedRightStart}.
 * The state allows calling {@link PlayerStateLeanRight#update(float)}, {@link PlayerStateLeanRight#exit()}.
 * The state changes to {@link PlayerStateLeanedRightEnd}.
 * The method {@link PlayerStateLeanRight#leanRight()} has no effect, because the correct input already got handled by
 * the previous states. The method {@link PlayerStateLeanRight#releaseLeanRight()} is handled.
 */
public class PlayerStateLeanRight extends PlayerState{

    /**
     * Constructor
     * @param player initiate told object {@link #player}
     * @param host initiate told object {@link #machine}
     */
    public PlayerStateLeanRight(Player player, PlayerStateMachine host) {
        super(player,host);
    }




    //----------Start of methods that get implemented----------
    /**{@inheritDoc}*/
    @Override
    protected void leanRight() {}

    /**{@inheritDoc}*/
    @Override
    protected void releaseLeanRight() {
        // Releasing the key is the only way out of this state. It moves to the end state, which
        // later returns to idle.
        machine.changeState(new PlayerStateLeanedRightEnd(player, machine));
    }
    //----------End of methods that get implemented----------



    /**{@inheritDoc}*/
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry LeanRight");

        // A release during the start state arrives through its exit result, so leaning ends at
        // once without playing the idle animation.
        if(lastResult.keyWasReleased()){
            releaseLeanRight();
        }else{
            player.getModel().getLeanRightAnimationIdle().play();
        }
    }

    /**{@inheritDoc}*/
    @Override
    public PlayerStateResult exit() {
        return null;
    }

    /**{@inheritDoc}*/
    @Override
    public void update(float dt) {
        //Determine speed, calculate it with dt and let the player walk
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        if(player.isSpeedUpActive()){
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        // The rail factor is skipped while invulnerable or without a current segment. Example:
        // base 10, slope 1, no speed-up, right rail 0.6 give a target of 6.
        if(!player.isInvulnerabilityActive() && currentSegment != null){
            shouldSpeed *= currentSegment.getRightRailSpeed();
        }

        //calculate and set speed
        float newSpeed = calculateSpeed(shouldSpeed,dt);
        player.setSpeed(newSpeed);

        //walk
        player.walk(newSpeed*dt);
    }

    @Override
    public PlayerCam.Cinematic isCinematic() {
        // Shake only on a damaged right rail while not invulnerable, matching the speed rule in
        // update.
        if(player.getCurrentSegment().isDamagedRight() && !player.isInvulnerabilityActive()){
            return PlayerCam.Cinematic.shake;
        }

        return PlayerCam.Cinematic.none;
    }
}
