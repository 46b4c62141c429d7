package pse.punzel.state.playerstates;

import pse.punzel.game.Player;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;
import pse.punzel.utils.Timer;

/**
 * State that represents the PlayerState in which the Player starts leaning to the left side along the left rail.
 * The state allows calling {@link PlayerStateLeanedLeftStart#update(float)}, {@link PlayerStateLeanedLeftStart#exit()},
 * {@link PlayerStateLeanedLeftStart#leanLeft()} and {@link PlayerStateLeanedLeftStart#releaseLeanLeft()}.
 * The state changes to {@link PlayerStateLeanLeft}.
 */
public class PlayerStateLeanedLeftStart extends PlayerState{

    /** Needed to track the time passed in state */
    private Timer timer;

    /**
     * Constructor
     * @param player initiate told object {@link #player}
     * @param host initiate told object {@link #machine}
     */
    public PlayerStateLeanedLeftStart(Player player, PlayerStateMachine host) {
        super(player, host);
    }



    //----------Start of methods that get implemented----------
    /**{@inheritDoc}*/
    @Override
    protected void leanLeft() {
        // Pressing again before the timer runs out cancels an earlier release.
        releasedKey = false; }

    /**{@inheritDoc}*/
    @Override
    protected void releaseLeanLeft() {
        // Only recorded here. The state keeps running until its timer ends, and the flag reaches
        // the lean state through exit().
        releasedKey = true;
    }
    //----------End of methods that get implemented----------



    /** Indicates whether the {@link PlayerStateLeanedLeftStart#releaseLeanLeft()} get called */
    private boolean releasedKey = false;


    /**{@inheritDoc}*/
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry LeanedLeftStart");
        timer = new Timer(0f);
        timer.start();
        player.getModel().getLeanLeftAnimationStart().play();
        SoundLoader.getSound(player.getConfig().getLeanStartSound()).play();
        // Cleared on entry so a release from a previous visit cannot carry over.
        releasedKey = false;
    }

    /**{@inheritDoc}*/
    @Override
    public PlayerStateResult exit() {
        timer.reset();
        // The flag is read by PlayerStateLeanLeft#entry, which ends leaning at once if it is set.
        // The trailing value is always 0 from this state.
        return new PlayerStateResult(this, releasedKey, 0f);
    }

    /**{@inheritDoc}*/
    @Override
    public void update(float dt) {
        timer.update(dt);

        //Determine speed, calculate it with dt, set the new speed and walk along the direction facing forwards
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        if(player.isSpeedUpActive()){
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        if(!player.isInvulnerabilityActive() && currentSegment != null){
            shouldSpeed *= currentSegment.getLeftRailSpeed();
        }

        //calculate and set speed
        float newSpeed = calculateSpeed(shouldSpeed,dt);
        player.setSpeed(newSpeed);

        //walk
        player.walk(newSpeed*dt);

        // With >= a start time of zero switches on the first update. A release seen up to this
        // point still reaches the lean state through exit().
        if(timer.getTime() >= player.getConfig().getLeaningTimeStart()){
            //Switch state to LeanLeft, because the timer ran out
            machine.changeState(new PlayerStateLeanLeft(player, machine));
        }
    }
}
