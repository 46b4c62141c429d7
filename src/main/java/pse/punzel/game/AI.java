package pse.punzel.game;

import pse.punzel.controller.PlayerController;
import pse.punzel.gamesettings.AIStrength;

/**
 * Abstract, generic AI.
 */
public abstract class AI extends PlayerController{

	/** The player. */
	protected Player player;
	
	/** The strength. */
	protected AIStrength strength;
	
	/**
	 * Instantiates a new AI.
	 *
	 * @param player the player
	 * @param strength the strength
	 */
	public AI(Player player, AIStrength strength) {
		this.player = player;
		this.strength = strength;
	}
	
	/**
	 * Calculate action.
	 * Implemented by subclasses.
	 *
	 * @param dt the deltatime
	 * @return the player action
	 */
	public abstract PlayerAction calculateAction(float dt);
		
	/**
	 * Gets the next actions.
	 *
	 * @param dt the deltatime
	 * @return the next actions
	 */
	@Override
	public PlayerAction getNextActions(float dt) {
		// Every controller query reruns the subclass's calculation; EasyAI returns null here while
		// waiting or when it chooses no action.
		return calculateAction(dt);
	}
}
