package pse.punzel.state.playerstates;

import pse.punzel.game.Player;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;
import pse.punzel.utils.Timer;

/**
 * State that represents the PlayerState in which the Player starts leaning to the right side along the right rail.
 * The state allows calling {@link PlayerStateLeanedRightStart#update(float)}, {@link PlayerStateLeanedRightStart#exit()},
 * {@link PlayerStateLeanedRightStart#leanRight()} and {@link PlayerStateLeanedRightStart#releaseLeanRight()}.
 * The state changes to {@link PlayerStateLeanRight}.
 */
public class PlayerStateLeanedRightStart extends PlayerState{

    /** Needed to track the time passed in state */
    private Timer timer;

    /**
     * Constructor
     * @param player initiate told object {@link #player}
     * @param host initiate told object {@link #machine}
     */
    public PlayerStateLeanedRightStart(Player player, PlayerStateMachine host) {
        super(player, host);
    }

    //----------Start of methods that get implemented----------
    /**{@inheritDoc}*/
    @Override
    protected void leanRight() {
        // Pressing again before the timer runs out cancels an earlier release.
        releasedKey = false;
    }

    /**{@inheritDoc}*/
    @Override
    protected void releaseLeanRight() {
        // Only recorded. The state runs until its timer ends, and the flag reaches the lean state
        // through exit().
        releasedKey = true;
    }
    //----------End of methods that get implemented----------



    /** Indicates whether the {@link PlayerStateLeanedRightStart#releaseLeanRight()} get called */
    private boolean releasedKey = false;


    /**{@inheritDoc}*/
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry LeanedRightStart");
        timer = new Timer(0f);
        timer.start();
        player.getModel().getLeanRightAnimationStart().play();
        SoundLoader.getSound(player.getConfig().getLeanStartSound()).play();
        // Cleared on entry so a release from a previous visit cannot carry over.
        releasedKey = false;
    }

    /**{@inheritDoc}*/
    @Override
    public PlayerStateResult exit() {
        timer.reset();
        // The flag is read by PlayerStateLeanRight#entry, which ends leaning at once if it is set.
        // The trailing value is always 0 from this state.
        return new PlayerStateResult(this, releasedKey, 0f);
    }

    /**{@inheritDoc}*/
    @Override
    public void update(float dt) {
        timer.update(dt);

        //Determine speed, calculate it with dt and let the player walk
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        if(player.isSpeedUpActive()){
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        if(!player.isInvulnerabilityActive() && currentSegment != null){
            shouldSpeed *= currentSegment.getRightRailSpeed();
        }

        //calculate and set speed
        float newSpeed = calculateSpeed(shouldSpeed,dt);
        player.setSpeed(newSpeed);

        //walk
        player.walk(newSpeed*dt);

        // With >= a start time of zero switches on the first update. A release seen up to this
        // point still reaches the lean state.
        if(timer.getTime() >= player.getConfig().getLeaningTimeStart()){
            //Switch state to LeanRight, because the timer ran out
            machine.changeState(new PlayerStateLeanRight(player, machine));
        }
    }
}
