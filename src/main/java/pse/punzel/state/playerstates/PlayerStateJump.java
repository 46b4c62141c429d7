package pse.punzel.state.playerstates;

import com.jme3.math.FastMath;

import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.PlayerStateResult;

/**
 * The player is in the air and is moving according to jump-physics.
 * Only the emergency brake can be used in this state.
 * 
 */
public class PlayerStateJump extends PlayerState{
    
    //rotated physics in the direction the player is walking.
    //to calculate the actual speed of the player, the non-rotated direction vector
    //has to be multiplied with the jumpspeed.
    private float jumpSpeed;
    private float jumpHeight;
    private float verticalSpeed;
    private float gravity;
    
    private boolean atEnd = false;
    private boolean hasWon;
    
    public PlayerStateJump(Player player, PlayerStateMachine host) {
        super(player, host);
    }
    
    @Override
    public void entry(PlayerStateResult lastResult, StateMachine host) {
        System.out.println("PlayerState: Entry Jump");
        
        jumpSpeed = player.getSpeed();
        jumpHeight = player.getPosition().y;
        
        player.getModel().getJumpAnimationIdle().play();
        
        // get gravity from the current level
        // note that here a test-level may be used, which means level can be null
        if (player.getLevel() != null) {
            gravity = player.getLevel().getConfig().getGravity();
        } else {
            // Fallback gravity, used when no level is loaded.
            gravity = 10f;
        }
        
        //signed angle between the player's z-axis and its projection onto the horizontal plane
        float directionHorizontalAngle = player.getRotation().getColumn(2).setY(0).normalizeLocal().angleBetween(player.getRotation().getColumn(2));
        
        // The sign of the forward axis's y makes an upward-facing player launch higher and a
        // downward-facing one lower.
        directionHorizontalAngle *= FastMath.sign(player.getRotation().getColumn(2).y);
        
        //vertical speed is the vertical component of the full speed + the jump vertical speed
        verticalSpeed = player.getConfig().getJumpForce() + 
                        (player.getSpeed() * FastMath.sin(directionHorizontalAngle));
    }

    @Override
    public PlayerStateResult exit() {
        // The emergency brake reads the current jump height from this result.
        return new PlayerStateResult(this, false, jumpHeight);
    }
    
    @Override
    protected void jump() { } //already jumping
    
    @Override
    protected void emergencyBrake () {
        super.emergencyBrake();
    }
    
    /**
     * A game end during the jump is only recorded. It takes effect on landing, so the player is
     * never frozen in the air.
     */
    @Override
    protected void endGame(boolean hasWon) {
        //has to be executed at the end of the jump, not now
        atEnd = true;
        this.hasWon = hasWon;
    }
    
    @Override
    public void update(float dt) {
        
        // Simple ballistic step: gravity reduces vertical speed, and vertical speed changes
        // height.
        verticalSpeed -= gravity * dt;
        jumpHeight += verticalSpeed * dt;
        
        player.walk(jumpSpeed * dt);

        // Landing happens once the computed height is at or below the player's y after this
        // frame's walk.
        if(jumpHeight <= player.getPosition().y) {
            if(atEnd) {
                super.endGame(hasWon);
            } else {
                machine.changeState(new PlayerStateJumpEnd(player, machine));
            }
        } else {
            player.setHeight(jumpHeight);
        }

    }
    
    @Override
    public PlayerCam.Cinematic isCinematic() {
        return PlayerCam.Cinematic.special;
    }

}
