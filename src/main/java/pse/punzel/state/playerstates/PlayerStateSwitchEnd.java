package pse.punzel.state.playerstates;

import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;
import pse.punzel.utils.Timer;

/**
 * State that represents the PlayerState in which the Player finishes activating the lever.
 * The state entry is {@link PlayerStateSwitch}.
 * The state allows calling {@link PlayerStateSwitchEnd#update(float)} and {@link PlayerStateSwitchEnd#exit()}.
 * The state changes to {@link PlayerStateIdle}.
 */
public class PlayerStateSwitchEnd extends PlayerState{

    /** Needed to track the time passed in state */
    private Timer timer;

    /**
     * Constructor
     * @param player to initiate told object {@link #player}
     * @param host to initiate told object {@link #machine}
     */
    public PlayerStateSwitchEnd(Player player, PlayerStateMachine host) {
        super(player, host);
    }


    /**{@inheritDoc}*/
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry SwitchEnd");
        // A new timer on every entry, so time from an earlier visit never counts.
        timer = new Timer(0f);
        timer.start();
        player.getModel().getPressLeverAnimationEnd().play();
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
        // The lower rail factor applies, e.g. left 0.8 and right 0.5 give 0.5. It is skipped while
        // invulnerable or without a current segment.
        if(!player.isInvulnerabilityActive() && currentSegment != null){
            float leftSpeed = currentSegment.getLeftRailSpeed();
            float rightSpeed = currentSegment.getRightRailSpeed();
            shouldSpeed *= Math.min(leftSpeed, rightSpeed); // Take the lower one
        }

        //calculate and set speed
        float newSpeed = calculateSpeed(shouldSpeed,dt);
        player.setSpeed(newSpeed);

        //walk
        player.walk(newSpeed*dt);

        // With >= an end time of zero returns to idle on the first update, after this frame's
        // movement.
        if(timer.getTime() >= player.getConfig().getUseLeverTimeEnd()){
            //Switch state to idle, because the timer ran out
            machine.changeState(new PlayerStateIdle(player, machine));
        }
    }

    @Override
    public PlayerCam.Cinematic isCinematic() {
        // Always the special camera mode, whatever the rail damage or invulnerability.
        return PlayerCam.Cinematic.special;
    }
}
