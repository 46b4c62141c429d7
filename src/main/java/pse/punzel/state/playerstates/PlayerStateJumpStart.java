/*
 * Crouch before a jump. Entry starts a timer and plays the jump-start animation and sound. Each
 * frame the player keeps driving with the idle speed rules. Once the configured start time passes,
 * the state machine moves to the airborne jump state, which takes the speed reached here as its
 * jump speed. Commands are inherited, so most give the error sound, while the emergency brake
 * still interrupts.
 */
package pse.punzel.state.playerstates;

import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;
import pse.punzel.utils.Timer;

/**
 * players can jump to avoid a crossing. this state is a short time-window
 * the player spends crouching and thinking about all his choices.
 * 
 */
public class PlayerStateJumpStart extends PlayerState{

    private Timer timer;
    
    public PlayerStateJumpStart(Player player, PlayerStateMachine host) {
        super(player, host);
    }

    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry JumpStart");
        
        timer = new Timer(0);
        timer.start();
        
        player.getModel().getJumpAnimationStart().play();
        
        SoundLoader.getSound(player.getConfig().getJumpStartSound()).play();
    }

    @Override
    public PlayerStateResult exit() {
        // Resetting here pairs with the fresh timer created in entry.
        timer.reset();
        return null;
    }
    
    @Override
    public void update(float dt) {
        timer.update(dt);
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        
        if (player.isSpeedUpActive()) {
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        
        // The null check on the segment lets the player keep moving, without a rail limit, when no
        // segment is known.
        if (!player.isInvulnerabilityActive() && currentSegment != null) {
            
            float leftSpeed = currentSegment.getLeftRailSpeed();
            float rightSpeed = currentSegment.getRightRailSpeed();
            
            shouldSpeed *= Math.min(leftSpeed, rightSpeed);
        }
        
        float newSpeed = calculateSpeed(shouldSpeed, dt);
        
        player.setSpeed(newSpeed);
        player.walk(newSpeed * dt);
        
        // The switch happens in the frame whose timer reaches the start time, after that frame's
        // movement has been applied.
        if(timer.getTime() >= player.getConfig().getJumpTimeStart()) {
            machine.changeState(new PlayerStateJump(player, machine));
        }
    }
    
    @Override
    public PlayerCam.Cinematic isCinematic() {
        return PlayerCam.Cinematic.special;
    }

}
