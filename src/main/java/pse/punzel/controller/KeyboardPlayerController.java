/*
 * Turns keyboard input into PlayerAction values for one player. attachToInputManager registers one
 * key mapping per action, named with the player string as a prefix. Its listeners add actions to
 * the queue inherited from PlayerController, under the shared mutex, for getNextActions to drain.
 * Key bindings are read only when attaching, so a new config takes effect after
 * attachToInputManager is called again; that call first deletes this player's old mappings. Jump,
 * powerup and lever are queued on press only, while brake and the two leans queue a press action
 * and a release action.
 */
package pse.punzel.controller;

import com.jme3.input.InputManager;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.Trigger;

import pse.punzel.config.settings.PlayerKeyBindingsConfig;

/**
 * Controller implementation for keyboard based input. For supported commands,
 * {@link PlayerController}
 * 
 * 
 */
public class KeyboardPlayerController extends PlayerController {
	/**
	 * Mapping names are these strings with the player prefixed, so two controllers on one
	 * InputManager stay apart: player "p1" gets "p1jump" and player "p2" gets "p2jump".
	 */
	private static final String ACTION_JUMP = "jump";
	private static final String ACTION_BRAKE = "brake";
	private static final String ACTION_LEANLEFT = "leanleft";
	private static final String ACTION_LEANRIGHT = "leanright";
	private static final String ACTION_POWERUP = "powerup";
	private static final String ACTION_LEVER = "lever";

	/**
	 * Read only inside attachToInputManager, when the triggers are built.
	 */
	private PlayerKeyBindingsConfig keyboardConfig;
	private String player;

	/**
	 * maps supported actions to keys based on a given configuration object. if
	 * the configuration object won't defining bindings for each possible action
	 * the controller won't be able to process them.
	 * 
	 * Use {@link #setPlayerKeyBindingsConfig(PlayerKeyBindingsConfig)} to adjust
	 * key bindings in earlier set up instances
	 * 
	 * @param config
	 *            configuration object defining key bindings
	 */
	public KeyboardPlayerController(final PlayerKeyBindingsConfig config,
			final String player) {
		// No mappings exist yet; nothing reaches the queue until attachToInputManager runs.
		keyboardConfig = config;
		this.player = player;
	}

	/**
	 * Existing mappings keep their old keys until attachToInputManager is called again.
	 */
	public void setPlayerKeyBindingsConfig(final PlayerKeyBindingsConfig config) {
		keyboardConfig = config;
	}

	public void attachToInputManager(final InputManager inputManager) {
		// this player's earlier mappings (and their listeners) go first
		for (String action : new String[] { ACTION_JUMP, ACTION_BRAKE, ACTION_LEANLEFT,
				ACTION_LEANRIGHT, ACTION_LEVER, ACTION_POWERUP }) {
			// Only names that already exist are deleted, so the first attach and later re-attaches
			// share this path.
			if (inputManager.hasMapping(player + action)) {
				inputManager.deleteMapping(player + action);
			}
		}

		/*
		 * key mappings
		 */
		inputManager.addMapping(player + ACTION_JUMP, new Trigger[] { new KeyTrigger(
				keyboardConfig.getJumpKey()) });
		// Each action gets a single KeyTrigger, whose key code comes from the matching config
		// getter.
		inputManager.addMapping(player + ACTION_BRAKE, new Trigger[] { new KeyTrigger(
				keyboardConfig.getBrakeKey()) });
		inputManager.addMapping(player + ACTION_LEANLEFT, new Trigger[] { new KeyTrigger(
				keyboardConfig.getLeftKey()) });
		inputManager.addMapping(player + ACTION_LEANRIGHT, new Trigger[] { new KeyTrigger(
				keyboardConfig.getRightKey()) });
		inputManager.addMapping(player + ACTION_LEVER, new Trigger[] { new KeyTrigger(
				keyboardConfig.getLeverKey()) });
		inputManager.addMapping(player + ACTION_POWERUP, new Trigger[] { new KeyTrigger(
				keyboardConfig.getPowerupKey()) });

		/*
		 * listener
		 */

		inputManager.addListener(new ActionListener() {

			@Override
			public void onAction(String name, boolean isPressed, float tpf) {
				// Only the press counts: holding or releasing the key adds nothing, and two
				// presses before the queue is drained give two Jump entries.
				if (isPressed) {
					// The mutex is static in PlayerController, so every controller instance shares
					// it with getNextActions while the list is changed.
					mutex.lock();
					queue.add(PlayerAction.Jump);
					mutex.unlock();
				}
			}
		}, new String[] { player + ACTION_JUMP });

		inputManager.addListener(new ActionListener() {

			@Override
			public void onAction(String name, boolean isPressed, float tpf) {
				if (isPressed) {
					// A Brake already waiting is not added twice. Release is handled the same way,
					// so a quick press and release before the next poll leaves Brake then
					// ReleaseBrake in that order.
					if (! queue.contains(PlayerAction.Brake)) {
						mutex.lock();
						queue.add(PlayerAction.Brake);
						mutex.unlock();
					}
				} else {
					if (! (queue.contains(PlayerAction.ReleaseBrake))) {
						mutex.lock();
						queue.add(PlayerAction.ReleaseBrake);
						mutex.unlock();
					}
				}
			}
		}, new String[] { player + ACTION_BRAKE });

		inputManager.addListener(new ActionListener() {

			@Override
			public void onAction(String name, boolean isPressed, float tpf) {
				// Same pattern as brake: one waiting LeanLeft at most, and ReleaseLeanLeft on key
				// up ends the lean state.
				if (isPressed) {
					if (! queue.contains(PlayerAction.LeanLeft)) {
						mutex.lock();
						queue.add(PlayerAction.LeanLeft);
						mutex.unlock();
					}
				} else {
					if (! queue.contains(PlayerAction.ReleaseLeanLeft)) {
						mutex.lock();
						queue.add(PlayerAction.ReleaseLeanLeft);
						mutex.unlock();
					}
				}
			}
		}, new String[] { player + ACTION_LEANLEFT });

		inputManager.addListener(new ActionListener() {

			@Override
			public void onAction(String name, boolean isPressed, float tpf) {
				// Mirrors lean left, with LeanRight and ReleaseLeanRight.
				if (isPressed) {
					if (! queue.contains(PlayerAction.LeanRight)) {
						mutex.lock();
						queue.add(PlayerAction.LeanRight);
						mutex.unlock();
					}
				} else {
					if (! queue.contains(PlayerAction.ReleaseLeanRight)) {
						mutex.lock();
						queue.add(PlayerAction.ReleaseLeanRight);
						mutex.unlock();
					}
				}
			}
		}, new String[] { player + ACTION_LEANRIGHT });

		inputManager.addListener(new ActionListener() {

			@Override
			public void onAction(String name, boolean isPressed, float tpf) {
				// Queued on press only, so each press may add another UsePowerup.
				if (isPressed) {
					mutex.lock();
					queue.add(PlayerAction.UsePowerup);
					mutex.unlock();
				}

			}
		}, new String[] { player + ACTION_POWERUP });

		inputManager.addListener(new ActionListener() {

			@Override
			public void onAction(String name, boolean isPressed, float tpf) {
				// Queued on press only, like jump and powerup.
				if (isPressed) {
					mutex.lock();
					queue.add(PlayerAction.UseLever);
					mutex.unlock();
				}

			}
		}, new String[] { player + ACTION_LEVER });
	}

}
