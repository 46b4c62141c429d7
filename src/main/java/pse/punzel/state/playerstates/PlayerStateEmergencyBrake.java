package pse.punzel.state.playerstates;

import pse.punzel.game.Player;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.utils.Timer;

/**
 * emergency break is an ability to stop the player instantly. this comes with a short state
 * in which the player is not controllable at all.
 * 
 */
public class PlayerStateEmergencyBrake extends PlayerState{
    
    private Timer timer;
    
    //used for jumping players mostly
    private float jumpDelta;
    private float height;
    
    public PlayerStateEmergencyBrake(Player player, PlayerStateMachine host) {
        super(player, host);
    }
    
    //can't break already executed
    @Override
    protected void emergencyBrake() { }

    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry EmergencyBrake");
        timer = new Timer(0);
        
        //player was jumping last
        if(lastResult != null && lastResult.getState() instanceof PlayerStateJump) {
            player.walk(0);
            height = lastResult.getJumpHeight();
            
            // Descent rate per second. Example: jump height 5, ground y 1 and brake time 2 give 2
            // per second, so height reaches the ground when the timer ends.
            jumpDelta = (lastResult.getJumpHeight() - player.getPosition().y) / player.getConfig().getEmergencyBrakeTime();
        } else {
            jumpDelta = 0;
            height = player.getPosition().y;
        }
        
        timer.start();
        
        //model changes
        player.getModel().getWuuushAnimation().stopLooping();
        player.getModel().getBrakeAnimation().play();
        
        // Speed is zeroed at entry, and walk(0) each frame keeps the player in place until the
        // timer ends.
        player.setSpeed(0);
        SoundLoader.getSound(player.getConfig().getEmergencyBreakSound()).play();
    }

    @Override
    public PlayerStateResult exit() {
        // The timer is created anew on each entry; resetting it here leaves no stale time behind.
        timer.reset();
        
        //return model to old state
        player.getModel().getWuuushAnimation().startLooping();
        
        return null;
    }
    
    @Override
    public void update(float dt) {
        timer.update(dt);
        
        if(timer.getTime() >= player.getConfig().getEmergencyBrakeTime()) {
            machine.changeState(new PlayerStateIdle(player, machine));
        } else {
            player.walk(0);
            height -= (jumpDelta * dt);
            player.setHeight(height);
        }
    }

}
