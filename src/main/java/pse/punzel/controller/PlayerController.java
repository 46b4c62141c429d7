package pse.punzel.controller;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Abstract class to express a common functionality of controllers. <br>
 * A controller wraps a resource (eg. keyboard) and maps possible actions given
 * by this resource to an action used as input by the game.
 * 
 * 
 */
public abstract class PlayerController {

	/**
	 * Collection of player actions to control the players avatar. Implementing
	 * controller should set up instances for each action into the internal list
	 * 'queue'. These actions can be fetched afterwards using
	 * {@link #getNextActions(float)}
	 * 
	 * Actions {@link PlayerAction#ReleaseBrake} and
	 * {@link PlayerAction#ReleaseLeanRight} {@link PlayerAction#ReleaseLeanLeft}
	 * need to be implemented, otherwise their would be no way of unregister the
	 * brake and lean state of the user.
	 * 
	 */
	public static enum PlayerAction {

		Brake, ReleaseBrake, Jump,
		UsePowerup, LeanRight, LeanLeft, ReleaseLeanRight, ReleaseLeanLeft, UseLever, Idle,
	}

	/**
	 * linked list to shift performed actions in and out between different threads,
	 * hence gurantuees the fifo access
	 */
	protected final List<PlayerAction> queue = new LinkedList<PlayerAction>();
	/**
	 * due to concurrency, a reentrant lock needs to be set up when connecting to
	 * the 'queue' {@link PlayerController.PlayerAction}
	 */
	protected static final Lock mutex = new ReentrantLock(true);

	protected PlayerController() {

	}

	/**
	 * Returns the next queued action and removes it from the queue, or null
	 * once the queue has been worked through.
	 * 
	 * This realization ignors the passed time
	 */
	public PlayerAction getNextActions(final float dt) {
		// The mutex is static, so this call waits on the listeners of every controller, not only
		// this one.
		mutex.lock();
		final Iterator<PlayerAction> iterator = queue.iterator();

		// Hands out one action per call; a caller loops until null to drain everything queued so
		// far. dt is not used.
		if (iterator.hasNext()) {
			/*
			 * all arrived events can be handled in each update
			 */
			final PlayerAction a = iterator.next();
			// Taking and removing the head keeps the actions in arrival order.
			iterator.remove();
			// Each branch unlocks on its own before returning.
			mutex.unlock();
			return a;

		} else {
			mutex.unlock();
			return null;
		}
	}

	private final List<PlayerAction> tmpQueue = new LinkedList<PlayerAction>();
}
