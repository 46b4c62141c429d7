package pse.punzel.state.playerstates;

import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.utils.Timer;

/**
 * game start is a short time-window in which the players can not controll their character.
 * after the intro time has passed, the player changes to the idle state.
 * 
 */
public class PlayerStateGameStart extends PlayerState{
    
    /**
     * Created on each entry, so every intro starts counting from zero.
     */
    private Timer timer;
    
    public PlayerStateGameStart(Player player, PlayerStateMachine host) {
        super(player, host);
    }

    @Override
    protected void jump() { } //not controllable during the intro
    
    @Override
    protected void useLever() { } //not controllable during the intro
    
    @Override
    protected void leanLeft() { } //not controllable during the intro
    
    @Override
    protected void releaseLeanLeft() { } //not controllable during the intro
    
    @Override
    protected void leanRight() { } //not controllable during the intro
    
    @Override
    protected void releaseLeanRight() { } //not controllable during the intro
    
    @Override
    protected void brake() { } //not controllable during the intro
    
    @Override
    protected void releaseBrake() { } //not controllable during the intro
    
    @Override
    protected void emergencyBrake () { } //not controllable during the intro
    
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry GameStart");
        
        // The intro animation is optional for a model.
        if(player.getModel().getIntroAnimation() != null) player.getModel().getIntroAnimation().play();
        
        timer = new Timer(0);
        timer.start();
    }

    /**
     * Exit is reached through the move to idle once the intro time has passed.
     */
    @Override
    public PlayerStateResult exit() {
        player.getModel().getWuuushAnimation().play();
        return null;
    }
    
    @Override
    public void update(float dt) {
        timer.update(dt);
        
        // Commands are swallowed until this point, because every command override is empty.
        if(timer.getTime() >= player.getConfig().getIntroTime()) {
            machine.changeState(new PlayerStateIdle(player, machine));
        }
    }
    
    @Override
    public PlayerCam.Cinematic isCinematic() {
        return PlayerCam.Cinematic.start;
    }
}
