package pse.punzel.game;

import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;

import pse.punzel.Updateable;
import pse.punzel.camera.Chaseable;
import pse.punzel.camera.PlayerCam;
import pse.punzel.config.player.PlayerConfig;
import pse.punzel.minimap.Icon;
import pse.punzel.minimap.mapobjects.MapObjectPlayer;
import pse.punzel.model.PlayerInCartModel;
import pse.punzel.powerup.PowerUp;
import pse.punzel.state.playerstates.PlayerResultObject;
import pse.punzel.state.playerstates.PlayerStateGameStart;
import pse.punzel.state.playerstates.PlayerStateMachine;
import pse.punzel.track.Level;
import pse.punzel.track.TrackWalker;
import pse.punzel.tutorial.TutorialBat;
import pse.punzel.utils.CollisionHelper;

/**
 * The Class Player.
 * This class represents the users mining cart in the cave
 */
public class Player extends TrackWalker implements Updateable, MapObjectPlayer, Chaseable{
    private PlayerConfig playerConfig;
    private Icon icon;
	private PlayerInCartModel model;
	private PlayerStateMachine playerStateMachine;
	private PowerUp collectedPowerUp; //can be null
	/**
	 * Zero until setSpeedUpAcceleration is called.
	 */
	private float speedUpAcceleration;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean speedUpActive = false;
	private boolean invulnerabilityActive = false;
	private PlayerResultObject statistics;
	private float currentSpeed;
	private Level level;
	private TutorialBat bat;
	private FilterPostProcessor fp;

	/**
	 * Instantiates a new player.
	 *
	 * @param playerConfig the player config
	 * @param model the player in cart model
	 */
	public Player(PlayerConfig playerConfig, PlayerInCartModel model){
		// The cart model goes to the walker; the no-argument constructor passes null instead.
		super(model);
        this.playerConfig = playerConfig;
		this.model = model;
		// The player starts at rest; in this class the speed changes only through setSpeed.
		this.currentSpeed = 0f;
		// The state machine and statistics exist before the collision shapes are created, because
		// those shapes receive this player.
		this.playerStateMachine = new PlayerStateMachine(this);
		this.statistics = new PlayerResultObject();
		// Two shapes are registered: the cart body and the right hand.
		CollisionHelper.createCollisionShape(playerConfig.getCartModel().getCartShape(), model, this);
		CollisionHelper.createCollisionShape(playerConfig.getPlayerModel().getRightHandShape(), model, this);
	}

	/**
	 * Instantiates a new player without model or configuration.
	 */
	public Player(){
		// Config, model, state machine and statistics stay null. update, endGame, isCinematic,
		// startIntro and the methods forwarding to the state machine need the other constructor.
		super(null);
	}

	public void attachBat(TutorialBat bat){
	    this.bat = bat;
    }

	public void usePowerup(){
    	// Does nothing without a held power up, and then nothing is counted in the statistics.
    	if(collectedPowerUp != null){
            // The power up acts while the field still refers to it.
            collectedPowerUp.usedBy(this);
            collectedPowerUp = null;
            setChanged();
            // The field is cleared first, so observers receive null, the same value
            // setCollectedPowerUp(null) would send.
            notifyObservers(collectedPowerUp);
            statistics.addItemsUsed(1);
        }
    }
	
	/**
	 * Gets the collected power up.
	 *
	 * @return the power up
	 */
	public PowerUp getCollectedPowerUp() {
		return collectedPowerUp;
	}

	/**
	 * Sets the collected power up. Informs the headup display about this power up change
	 * @param collectedPowerUp the power up to change to
	 */
	public void setCollectedPowerUp(PowerUp collectedPowerUp) {
		// Observers are notified on every call, including when the value is null or unchanged.
		this.collectedPowerUp = collectedPowerUp;
        setChanged();
        notifyObservers(collectedPowerUp);
	}

	/**
	 * Checks if SpeedUp is active.
	 * @return the boolean
	 */
	public boolean isSpeedUpActive() {
		return speedUpActive;
	}

	/**
	 * Sets the speed up active.
	 *
	 * @param speedUpActive the new speed up active
	 */
	public void setSpeedUpActive(boolean speedUpActive) {
		this.speedUpActive = speedUpActive;
	}

	/**
	 * Checks if invulnerability is active.
	 * @return the boolean
	 */
	public boolean isInvulnerabilityActive() {
		return invulnerabilityActive;
	}

	/**
	 * Sets the invulnerability active.
	 * @param invulnerabilityActive the boolean
	 */
	public void setInvulnerabilityActive(boolean invulnerabilityActive) {
		this.invulnerabilityActive = invulnerabilityActive;
	}

	/**
	 * Forwards the brake method to the state machine.
	 */
	public void brake(){
		playerStateMachine.brake();
	}

	/**
	 * Forwards the releaseBrake method to the state machine.
	 */
	public void releaseBrake(){	playerStateMachine.releaseBrake(); }

	/**
	 * Forwards the jump-method to the state machine.
	 */
	public void jump(){
		playerStateMachine.jump();
	}

	/**
	 * Forwards the leaning_left method to the state machine.
	 */
	public void leanLeft(){
		playerStateMachine.leanLeft();
	}
	public void releaseLeanLeft(){
		playerStateMachine.releaseLeanLeft();
	}

	/**
	 * Forwards the leaning_right method to the state machine.
	 */
	public void leanRight(){
		playerStateMachine.leanRight();
	}
	public void releaseLeanRight(){
		playerStateMachine.releaseLeanRight();
	}

	/**
	 * Forwards the useLever method to the state machine.
	 */
	public void useLever(){
		playerStateMachine.useLever();
	}

	/**
	 * Forwards the emergencyBrake method to the state machine.
	 */
	public void emergencyBrake(){
		playerStateMachine.emergencyBrake();
	}

    /**
     * Gets the configuration for the player
     * @return the configuration with all values stored
     */
    public PlayerConfig getConfig() {
        return playerConfig;
    }

    /**
	 * Updates the player every frame.
	 * Updates the state machine, the model and the tutorial bat if one is attached.
	 * @param dt the deltatime (since last frame)
	 */
	@Override
	public void update(float dt){
		// The state machine runs first, so the model is updated with this frame's speed.
		playerStateMachine.update(dt);
		model.update(dt, getSpeed());
		// The bat is updated only after attachBat has set one.
		if (bat != null)
			bat.update(dt);
	}

	/**
	 * Forwards the endGame-method to the state machine.
	 * Plays different animations depending on whether the player has won.
	 *
	 * @param hasWon the boolean hasWon
	 */
	public void endGame(boolean hasWon){
		// The state machine learns the outcome before the matching animation starts.
		playerStateMachine.endGame(hasWon);
		if(hasWon){
			getModel().getWinAnimation().play();
		}
		else{
			getModel().getLoseAnimation().play();
		}
	}

	/**
	 * Gets the rotation.
	 *
	 * @return the rotation matrix in world space
	 */
	@Override
	public Matrix3f getRotation() {
		// Rebuilt from the walker's orientation on each call.
		return super.getOrientation().toRotationMatrix();
	}

	/**
	 * Gets the speed.
	 *
	 * @return the speed
	 */
	@Override
	public float getSpeed() {
		return currentSpeed;
	}

	/**
	 * Sets the speed.
	 *
	 * @param newSpeed the new speed
	 */
	public void setSpeed(float newSpeed) {
		currentSpeed = newSpeed;
	}

	/**
	 * Gets the player model.
	 *
	 * @return the player model
	 */
	public PlayerInCartModel getModel() {
		return model;
	}

	/**
	 * Gets the players statistics.
	 *
	 * @return the statistics
	 */
	public PlayerResultObject getStatistics() {
		return statistics;
	}

	/**
	 * Gets the speed up acceleration.
	 *
	 * @return the speedUpAcceleration
	 */
	public float getSpeedUpAcceleration() {
		return speedUpAcceleration;
	}

	/**
	 * Sets the speed up acceleration.
	 *
	 * @param speedUpAcceleration the speedUpAcceleration to set
	 */
	public void setSpeedUpAcceleration(float speedUpAcceleration) {
		this.speedUpAcceleration = speedUpAcceleration;
	}

	/**
	 * Checks if is slowed.
	 *
	 * @return the boolean slowed
	 */
	@Override
	public boolean isSlowed(){
		// A player never reports itself as slowed.
		return false;
	}

	/**
	 * Gets the icon.
	 * @return the associated minimap icon
	 */
	@Override
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Sets the icon.
	 * @param icon the icon
	 */
	@Override
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	@Override
	public Vector3f getPosition() {
		// A copy, so changes to the returned vector do not reach the walker's position.
		return this.getCurrentPosition().clone();
	}

	/**
	 * Gets the state machine.
	 *
	 * @return the state machine that holds and controls the object in playerstates
	 */
	public PlayerStateMachine getStateMachine(){
		return this.playerStateMachine;
	}
	
	/**
	 * Sets the post processor.
	 *
	 * @param fp the new post processor to use for distortion effect
	 */
	public void setPostProcessor(FilterPostProcessor fp) {
		this.fp = fp;
	}
	
	/**
	 * Gets the fp.
	 *
	 * @return the postProcessor
	 */
	public FilterPostProcessor getPostProcessor() {
		return this.fp;
	}
	
	/**
	 * Sets the level.
	 *
	 * @param l the new level
	 */
	public void setLevel(Level l){
		level = l;
	}
	
	/**
	 * Gets the level.
	 *
	 * @return the level
	 */
	public Level getLevel() {
		return level;
	}
	
	/**
	 * Checks if the player is in cinematic or not.
	 *
	 * @return the cinematic from current active state
	 */
	@Override
	public PlayerCam.Cinematic isCinematic() {
		// The cinematic mode is whatever the current state reports, so it changes with each state
		// switch.
		return playerStateMachine.getCurrentState().isCinematic();
	}

	/**
	 * Start intro.
	 */
	public void startIntro() {
		// Replaces whatever state is current with the game start state.
		playerStateMachine.changeState(new PlayerStateGameStart(this,playerStateMachine));
	}
	
	/**
	 * Gets the bat.
	 *
	 * @return the bat
	 */
	public TutorialBat getBat(){
	    return bat;
    }
}
