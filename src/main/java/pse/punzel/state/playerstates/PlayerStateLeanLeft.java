package pse.punzel.state.playerstates;

import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;

/**
 * State that represents the PlayerState in which the Player is leaning along the left rail. This state is
 * created by {@link PlayerStateLeanedLeftStart}.
 * The state allows calling {@link PlayerStateLeanLeft#update(float)}, {@link PlayerStateLeanLeft#exit()}.
 * The state changes to {@link PlayerStateLeanedLeftEnd}.
 * The method {@link PlayerStateLeanLeft#leanLeft()} has no effect, because the correct input already got handled by
 * the previous states. The method {@link PlayerStateLeanLeft#releaseLeanLeft()} is handled.
 */
public class PlayerStateLeanLeft extends PlayerState{

    /**
     * Only constructor that can be used to construct this PlayerState object.
     * The construction happens in {@link PlayerStateLeanedLeftStart#update(float)} once its timer ran out.
     * @param player The value that defined the field {@link PlayerState#player}.
     * @param host The machine that will be connected with this state,
     */
    public PlayerStateLeanLeft(Player player, PlayerStateMachine host) {
        super(player, host);
    }



    //----------Start of methods that get implemented----------
    /**{@inheritDoc}*/
    @Override
    protected void leanLeft() {}

    /**{@inheritDoc}*/
    @Override
    protected void releaseLeanLeft() {
        // Releasing the key is the only way out of this state. It moves to the end state, which
        // plays the end animation and later returns to idle.
        machine.changeState(new PlayerStateLeanedLeftEnd(player, machine));
    }
    //----------End of methods that get implemented----------



    /**{@inheritDoc}*/
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry LeanLeft");

        // The key may already have been released during the start state, which passes that flag on
        // through its exit result. In that case leaning ends at once and the idle animation is
        // never started.
        if(lastResult.keyWasReleased()){
            releaseLeanLeft();
        }else{
            player.getModel().getLeanLeftAnimationIdle().play();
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
        //Determine speed, calculate it with dt, set the new speed and walk along the direction facing forwards
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        if(player.isSpeedUpActive()){
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        // The rail factor is skipped while invulnerable or when there is no current segment.
        // Example: base 10, slope factor 1, speed-up 1.5 and left rail 0.5 give a target of 7.5.
        if(!player.isInvulnerabilityActive() && currentSegment != null){
            shouldSpeed *= currentSegment.getLeftRailSpeed();
        }

        //calculate and set speed
        float newSpeed = calculateSpeed(shouldSpeed,dt);
        player.setSpeed(newSpeed);

        //walk
        player.walk(newSpeed*dt);
    }

    @Override
    public PlayerCam.Cinematic isCinematic() {
        // Shake only on a damaged left rail and only while not invulnerable, the same condition
        // under which update applies the rail factor.
        if(player.getCurrentSegment().isDamagedLeft() && !player.isInvulnerabilityActive()){
            return PlayerCam.Cinematic.shake;
        }

        return PlayerCam.Cinematic.none;
    }
}
