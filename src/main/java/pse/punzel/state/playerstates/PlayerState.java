package pse.punzel.state.playerstates;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import pse.punzel.Updateable;
import pse.punzel.camera.PlayerCam;
import pse.punzel.game.Player;
import pse.punzel.sound.SoundLoader;
import pse.punzel.state.State;
import pse.punzel.state.stateresult.PlayerStateResult;

/**
 * one single state from all the states the player may be in at a given point in time.
 * for more information view the state-machine {@link PlayerStateMachine}.
 * 
 */
public abstract class PlayerState implements State<PlayerStateResult>, Updateable{
    
    //everything is protected, so that inheriting classes have direct acces
    
    /**
     * data about the player, the methods here are not intended to be called.
     */
    protected Player player;
    /**
     * Replaced through setHost, so a state may end up driven by a different machine than the one
     * it was built with.
     */
    protected PlayerStateMachine machine;

    protected int switches;
    protected int powerups;
    protected int brakes;
    protected int damagedCrossed;
    

    /**
     * Full constructor.
     * @param player {@link Player}
     * @param machine {@link PlayerStateMachine} in which this state exists
     */
    public PlayerState(Player player, PlayerStateMachine machine) {
        this.player = player;
        this.machine = machine;
    }
    
    //all the commands the player may give while being in a state, the method body serves as a default technically

    /**
     * player commands this state to break. Execution of the command depends on the state.
     */
    protected void brake() {
        SoundLoader.getSound("error").play();
    }
    /**
     * player commands this state to release the break button. Execution of the command depends on the state.
     */
    protected void releaseBrake () {
        SoundLoader.getSound("error").play();
    }
    /**
     * player commands this state to jump. Execution of the command depends on the state.
     */
    protected void jump() {
        SoundLoader.getSound("error").play();
    }
    
    /**
     * player commands this state to lean to the left. Execution of the command depends on the state.
     */
    protected void leanLeft() {
        SoundLoader.getSound("error").play();
    }
    
    /**
     * player commands this state to release the leaning button. Execution of the command depends on the state.
     */
    protected void releaseLeanLeft() {
        SoundLoader.getSound("error").play();
    }
    
    /**
     * player commands this state to lean to the right. Execution of the command depends on the state.
     */
    protected void leanRight() {
        SoundLoader.getSound("error").play();
    }
    
    /**
     * player commands this state to release the leaning button. Execution of the command depends on the state.
     */
    protected void releaseLeanRight() {
        SoundLoader.getSound("error").play();
    }
    
    /**
     * player commands this state to use a track-level. Execution of the command depends on the state.
     */
    protected void useLever () {
        SoundLoader.getSound("error").play();
    }
    
    /**
     * player commands this state to start breaking. Execution of the command depends on the state.
     */
    protected void emergencyBrake () {
        machine.changeState(new PlayerStateEmergencyBrake(player, machine));
    }
    
    /* player gets commanded via {@link PlayerStateMachine} that the game has ended.
     * @param hasWon if this player has won or not.
     */
    protected void endGame(boolean hasWon) {
        // hasWon is set before changeState, so the end state is complete before it becomes active.
        PlayerStateGameEnd e = new PlayerStateGameEnd(player, machine);
        e.setHasWon(hasWon);
        machine.changeState(e);
    }
    
    /**
     * calculates the new speed for the player.
     * @param shouldSpeed if there are no limits set by the controls, this speed should be reached.
     * @param dt internal timestep
     * @return new speed
     */
    protected float calculateSpeed (float shouldSpeed, float dt) {
        
        float currentSpeed = player.getSpeed();
        float newSpeed = currentSpeed;
        
        float acceleration = 0;
        
        if (shouldSpeed > currentSpeed) {
            // negative, so that the speed grows
            acceleration = -player.getConfig().getAcceleration();
        } else if (shouldSpeed < currentSpeed) {
            acceleration = player.getConfig().getBreakingForce();
        }
        // An active speed-up scales braking as well as acceleration.
        if (player.isSpeedUpActive()) {
            acceleration *= player.getSpeedUpAcceleration();
        }
        
        newSpeed = currentSpeed - acceleration * dt;
        
        // Clamp in the direction of travel: after speeding up the result may not exceed the
        // target, and after slowing down it may not fall below it.
        if (acceleration < 0 ? newSpeed > shouldSpeed : newSpeed < shouldSpeed) {
            newSpeed = shouldSpeed;
        }
        
        return newSpeed;
    }
    
    /**
     * Speed factor taken from the orientation's forward axis. The y of the normalized position is
     * subtracted first. Example: a forward y of -0.5 with a position y of 0 gives 1.5, and a flat
     * forward axis gives 1.
     */
    public float calculateSlopeSpeed() {
        
        Quaternion rotation = player.getOrientation();
        
        Vector3f direction = rotation.getRotationColumn(2).clone().normalize();
        
        direction.y -= player.getPosition().clone().normalize().y;
        
        return 1 - direction.y;
        
    }
    
    /**
     * sets the used host. not intended to be used. only package-local.
     * @param the host for this state
     */
    public void setHost(PlayerStateMachine host) {
        this.machine = host;
    }
    

    @Override
    public void update(float dt) {
        
    }
    
    /**
     * The camera shakes on a damaged segment unless invulnerability is active.
     */
    public PlayerCam.Cinematic isCinematic() {
        if (player.getCurrentSegment().isDamaged() && !player.isInvulnerabilityActive()) {
            return PlayerCam.Cinematic.shake;
        } else return PlayerCam.Cinematic.none;
    }

}
