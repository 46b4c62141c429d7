/*
 * Default driving state that maps commands to new states. Jump (refused on a crossing), lever,
 * lean left or right, brake and emergency brake each switch the state machine to their start
 * state. Release commands keep the inherited error sound. Each frame it builds a target speed from
 * base speed and slope, applies the speed-up factor and the slower rail speed, then eases toward
 * that target and walks the player.
 */
package pse.punzel.state.playerstates;

import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.Crossing;
import pse.punzel.track.TrackSegment;

/**
 * generic state in which the player may perform a variety of actions.
 * 
 */
public class PlayerStateIdle extends PlayerState{

    public PlayerStateIdle(Player player, PlayerStateMachine host) {
        super(player, host);
    }
    
    /**
     * On a crossing the jump is dropped silently, with no error sound, because this override
     * simply does nothing there.
     */
    @Override
    protected void jump() {
        //this command may not be executed on a crossing
        if(!(player.getCurrentSegment() instanceof Crossing))
            machine.changeState(new PlayerStateJumpStart(player, machine));
    }
    
    @Override
    protected void useLever () {
        machine.changeState(new PlayerStateSwitchStart(player, machine));
    }
    
    @Override
    protected void leanLeft() {
        machine.changeState(new PlayerStateLeanedLeftStart(player, machine));
    }
    
    @Override
    protected void leanRight() {
        machine.changeState(new PlayerStateLeanedRightStart(player, machine));
    }
    
    @Override
    protected void brake() {
        machine.changeState(new PlayerStateBrake(player, machine));
    }
    
    @Override
    protected void emergencyBrake () {
        machine.changeState(new PlayerStateEmergencyBrake(player, machine));
    }
    
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry Idle");
        
        // The drive animation restarts on every return to idle, for example after braking, landing
        // or an emergency brake.
        player.getModel().getDriveAnimation().play();
    }

    @Override
    public PlayerStateResult exit() {
         //not needed. return empty result
        return null;
    }
    
    @Override
    public void update(float dt) {
        
        // The slope factor scales the base speed, so base 10 with a factor of 1.2 gives a target
        // of 12.
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        
        if (player.isSpeedUpActive()) {
            shouldSpeed *= player.getSpeedUpAcceleration();
        }
        
        // While invulnerable, rail speeds are ignored, so a slow or damaged rail does not hold the
        // player back; unlike the jump start and jump end states, there is no null check on the
        // segment here.
        if (!player.isInvulnerabilityActive()) {
            
            float leftSpeed = currentSegment.getLeftRailSpeed();
            float rightSpeed = currentSegment.getRightRailSpeed();
            
            shouldSpeed *= Math.min(leftSpeed, rightSpeed);
        }
        
        // calculateSpeed moves the speed by at most acceleration or braking force times dt and
        // clamps at the target: speed 8, target 12, acceleration 5 and dt 0.1 give 8.5.
        float newSpeed = calculateSpeed(shouldSpeed, dt);
        
        player.setSpeed(newSpeed);
        player.walk(newSpeed * dt);
        
    }

}
