package pse.punzel.state.playerstates;

import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;
import pse.punzel.utils.Timer;

/**
 * State that represents the PlayerState in which the Player lets go of the left leaning.
 * The state gets entered from leaning ({@link PlayerStateLeanLeft}) on the left side having to let go of it.
 * This state returns to {@link PlayerStateIdle} after the configurable {@link #timer}.
 */
public class PlayerStateLeanedLeftEnd extends PlayerState{

    /** Needed to track the time passed in state */
    private Timer timer;

    /**
     * Default-constructor
     * @param player initiate the parent-field
     * @param host initiate the parent-field
     */
    public PlayerStateLeanedLeftEnd(Player player, PlayerStateMachine host) {
        super(player, host);
    }


    //----------Start of methods that get implemented----------
    /**{@inheritDoc}*/
    @Override
    protected void leanLeft() {}

    /**{@inheritDoc}*/
    @Override
    protected void releaseLeanLeft() {}
    //----------End of methods that get implemented----------


    /**{@inheritDoc}*/
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry LeanedLeftEnd");
        // A new timer on every entry, so time from an earlier visit to this state never counts.
        timer = new Timer(0f);
        timer.start();
        player.getModel().getLeanLeftAnimationEnd().play();
        SoundLoader.getSound(player.getConfig().getLeanEndSound()).play();
    }

    /**{@inheritDoc}*/
    @Override
    public PlayerStateResult exit() {
        timer.reset();
        return null;
    }

    /**{@inheritDoc}*/
    @Override
    public void update(float dt) {
        // Advanced before anything else, so the time checked below includes this frame.
        timer.update(dt);

        //Determine speed, calculate it with dt, set the new speed and walk along the direction facing forwards
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        if(player.isSpeedUpActive()){
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        // The player is still on the left rail here, so its factor keeps applying until idle takes
        // over.
        if(!player.isInvulnerabilityActive() && currentSegment != null){
            shouldSpeed *= currentSegment.getLeftRailSpeed();
        }

        //calculate and set speed
        float newSpeed = calculateSpeed(shouldSpeed,dt);
        player.setSpeed(newSpeed);

        //walk
        player.walk(newSpeed*dt);


        // With >= a configured end time of zero leaves on the first update. The player has already
        // moved this frame either way.
        if(timer.getTime() >= player.getConfig().getLeaningTimeEnd()){
            //Switch state to idle, because the timer ran out
            machine.changeState(new PlayerStateIdle(player, machine));
        }
    }

    @Override
    public PlayerCam.Cinematic isCinematic() {
        // Shake only on a damaged left rail while not invulnerable, the same condition as the
        // speed rule.
        if(player.getCurrentSegment().isDamagedLeft() && !player.isInvulnerabilityActive()){
            return PlayerCam.Cinematic.shake;
        }

        return PlayerCam.Cinematic.none;
    }
}
