/*
 * Player state that slows movement while the brake is held. Each frame it aims for base speed
 * times the brake factor and slope factor, scaled up during speed-up and, unless invulnerable, by
 * the slower rail of the current segment. It then eases the speed toward that target with
 * calculateSpeed and advances the player. Entering counts one brake and plays the brake sound;
 * releasing the brake returns to idle.
 */
package pse.punzel.state.playerstates;

import pse.punzel.game.Player;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;

/**
 * Breaking slows down the player until the brake is released.
 * 
 */
public class PlayerStateBrake extends PlayerState{

    public PlayerStateBrake(Player player, PlayerStateMachine host) {
        super(player, host);
    }
    
    @Override
    protected void brake() { } //already breaking
    
    @Override
    protected void releaseBrake () {
        // Other inputs keep the inherited behaviour, so lean, jump and lever play the error sound
        // while the emergency brake still interrupts.
        machine.changeState(new PlayerStateIdle(player, machine));
    }
    
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry Brake");
        // Counted only on entry, and brake() is a no-op here, so holding or re-pressing the brake
        // while braking does not count again.
        player.getStatistics().addBrakesUsed(1);
        SoundLoader.getSound(player.getConfig().getBrakeSound()).play();
        
        // TODO Animation
    }

    @Override
    public PlayerStateResult exit() {
        //not needed. return empty result
        return null;
    }
    
    @Override
    public void update(float dt) {
        float baseSpeed = player.getConfig().getBaseSpeed();
        float brakeSlow = player.getConfig().getBrakeSlow();
        
        TrackSegment currentSegment = player.getCurrentSegment();
        
        // For example, base speed 10, brake slow 0.5 and slope factor 1 give a target of 5.
        float shouldSpeed = (baseSpeed * brakeSlow * calculateSlopeSpeed());
        
        if (player.isSpeedUpActive()) {
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        
        if (!player.isInvulnerabilityActive()) {
            
            float leftSpeed = currentSegment.getLeftRailSpeed();
            float rightSpeed = currentSegment.getRightRailSpeed();
            
            // The slower rail limits the target: rails at 1.0 and 0.6 turn a target of 5 into 3.
            shouldSpeed *= Math.min(leftSpeed, rightSpeed);
        }
        
        float newSpeed = calculateSpeed(shouldSpeed, dt);
        
        player.setSpeed(newSpeed);
        
        // walk receives a distance, the speed times the frame time.
        player.walk(newSpeed * dt);
    }
    

}
