package pse.punzel.state.playerstates;

import pse.punzel.PunzelGame;
import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;
import pse.punzel.track.TrackSegment;

/**
 * this state happens when the game is finished
 * 
 */
public class PlayerStateGameEnd extends PlayerState{

    //did this player win?
    private boolean hasWon;
    
    /**
     * setHasWon must be called before the first update, otherwise the player is treated as having
     * lost.
     */
    public PlayerStateGameEnd(Player player, PlayerStateMachine host) {
        super(player, host);
    }
    
    /**
     * can win - if this player has won - or lose the game. this has to be set after
     * creating an instance.
     * 
     * @param hasWon
     */
    public void setHasWon (boolean hasWon) {
        this.hasWon = hasWon;
    }
    
    @Override
    protected void jump() { } //game is over
    
    @Override
    protected void useLever() { } //game is over
    
    @Override
    protected void leanLeft() { } //game is over
    
    @Override
    protected void releaseLeanLeft() { } //game is over
    
    @Override
    protected void leanRight() { } //game is over
    
    @Override
    protected void releaseLeanRight() { } //game is over
    
    @Override
    protected void brake() { } //game is over
    
    @Override
    protected void releaseBrake() { } //game is over
    
    @Override
    protected void emergencyBrake () { } //game is over
    
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry GameEnd");
        
        // With a testing level set, the process ends as soon as the game is over.
        if (PunzelGame.getTestingLevel() != null) {
            System.exit(0);
        }
        
        player.getModel().getDriveAnimation().play();
        //TODO animation (if won/if lost)
        
    }

    @Override
    public PlayerStateResult exit() {
         //not needed
        return null;
    }
    
    /**
     * A loser only decays toward zero. Each frame the speed loses a dt fraction of itself, for
     * example 10 becomes 9 at dt 0.1. Rails and slope are not used for this.
     */
    @Override
    public void update(float dt) {
        //if players lost, let them slow down
        if(!hasWon) {
            player.setSpeed(player.getSpeed() + (0 - player.getSpeed()) * dt);
            player.walk(player.getSpeed() * dt);
            return;
        }
        
        // A winner keeps driving at base speed times slope, capped by the slower rail. Speed-up
        // and invulnerability are not applied here.
        float shouldSpeed = player.getConfig().getBaseSpeed() * calculateSlopeSpeed();
        TrackSegment currentSegment = player.getCurrentSegment();
        
        float leftSpeed = currentSegment.getLeftRailSpeed();
        float rightSpeed = currentSegment.getRightRailSpeed();
        
        shouldSpeed *= Math.min(leftSpeed, rightSpeed);
        
        float newSpeed = calculateSpeed(shouldSpeed, dt);
        
        player.setSpeed(newSpeed);
        player.walk(player.getSpeed() * dt);
    }
    
    @Override
    public PlayerCam.Cinematic isCinematic() {
        if (hasWon) {
            return PlayerCam.Cinematic.win;
        }
        return PlayerCam.Cinematic.lose;
    }

}
