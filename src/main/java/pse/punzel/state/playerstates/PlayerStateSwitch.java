package pse.punzel.state.playerstates;

import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;
import pse.punzel.utils.Timer;

/**
 * State that represents the PlayerState in which the Player activates the lever in the tunnel after entering via
 * {@link PlayerStateSwitchStart}.
 * The state allows calling {@link PlayerStateSwitch#update(float)}, {@link PlayerStateSwitch#exit()}.
 * This state changes to {@link PlayerStateSwitchEnd}.
 */
public class PlayerStateSwitch extends PlayerState{

    /** Needed to track the time passed in state */
    private Timer timer;

    /**
     * Constructor
     * @param player to initiate told object {@link #player}
     * @param host to initiate told object {@link #machine}
     */
    public PlayerStateSwitch(Player player, PlayerStateMachine host) {
        super(player, host);
    }

    /**{@inheritDoc}*/
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry SwitchIdle");
        // A new timer on every entry, so lever time never carries over from an earlier visit.
        timer = new Timer(0f);
        timer.start();
        player.getModel().getPressLeverAnimationIdle().play();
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
        timer.update(dt);

        //Determine speed, calculate it with dt, set the new speed and walk along the direction facing forwards
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        if(player.isSpeedUpActive()){
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        // Only the right rail factor applies while the lever is held. The start and end states
        // take the lower of both rails.
        if(!player.isInvulnerabilityActive() && currentSegment != null){
            shouldSpeed *= currentSegment.getRightRailSpeed(); // Multiply the speed with the speed of the right rail
        }

        //calculate and set speed
        float newSpeed = calculateSpeed(shouldSpeed,dt);
        player.setSpeed(newSpeed);

        //walk
        player.walk(newSpeed*dt);


        // With >= a lever time of zero moves to the end state on the first update. The player has
        // still moved this frame.
        if(timer.getTime() >= player.getConfig().getLeverTime()){
            //Switch state to SwitchEnd, because the timer ran out
            machine.changeState(new PlayerStateSwitchEnd(player, machine));
        }
    }

    @Override
    public PlayerCam.Cinematic isCinematic() {
        // Shake only on a damaged right rail while not invulnerable, matching the rail used for
        // speed.
        if(player.getCurrentSegment().isDamagedRight() && !player.isInvulnerabilityActive()){
            return PlayerCam.Cinematic.shake;
        }
        
        return PlayerCam.Cinematic.none;
    }
}
