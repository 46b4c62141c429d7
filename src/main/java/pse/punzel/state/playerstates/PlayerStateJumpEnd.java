/*
 * Landing phase after a jump. Entry cuts the speed once by the impact factor, plays the landing
 * animation and sound, and starts a timer. Each frame the player drives with the idle speed rules
 * and recovers toward the target speed. Once the configured jump-end time passes, the state
 * switches to idle. Commands are inherited from the base state, so most play the error sound while
 * the emergency brake still works.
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
 * after a jump the player makes an impact which slows the player down for a short time.
 * 
 */
public class PlayerStateJumpEnd extends PlayerState{

    /**
     * A new timer is created on each entry and reset in exit.
     */
    private Timer timer;
    
    public PlayerStateJumpEnd(Player player, PlayerStateMachine host) {
        super(player, host);
    }

    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry JumpEnd");
        
        timer = new Timer(0);
        timer.start();
        
        player.getModel().getJumpAnimationEnd().play();
        
        // For example, speed 10 with an impact slow of 0.5 leaves 5, which update then accelerates
        // back toward the target.
        player.setSpeed(player.getSpeed() * player.getConfig().getImpactSlow());
        SoundLoader.getSound(player.getConfig().getJumpEndSound()).play();
    }

    @Override
    public PlayerStateResult exit() {
        timer.reset();

        return null;
    }
    
    @Override
    public void update(float dt) {
        timer.update(dt);
        float shouldSpeed = (player.getConfig().getBaseSpeed() * calculateSlopeSpeed());
        TrackSegment currentSegment = player.getCurrentSegment();
        
        if (player.isSpeedUpActive()) {
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        
        // A null segment skips the rail limit instead of failing.
        if (!player.isInvulnerabilityActive() && currentSegment != null) {
            
            float leftSpeed = currentSegment.getLeftRailSpeed();
            float rightSpeed = currentSegment.getRightRailSpeed();
            
            shouldSpeed *= Math.min(leftSpeed, rightSpeed);
        }
        
        float newSpeed = calculateSpeed(shouldSpeed, dt);
        
        player.setSpeed(newSpeed);
        player.walk(newSpeed * dt);
        
        // The time check comes after movement, so the final frame still advances the player before
        // the switch to idle.
        if(timer.getTime() >= player.getConfig().getJumpTimeEnd()) {
            machine.changeState(new PlayerStateIdle(player, machine));
        }
    }
    
    @Override
    public PlayerCam.Cinematic isCinematic() {
        return PlayerCam.Cinematic.special;
    }

}
