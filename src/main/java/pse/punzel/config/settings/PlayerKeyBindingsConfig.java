package pse.punzel.config.settings;

import com.google.gson.annotations.SerializedName;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * Config class to store the keybindings of the settings.
 */
public class PlayerKeyBindingsConfig extends Config {

	/**
	 * -1 marks a binding as unassigned, and isValid relies on it. If a key is absent from the
	 * data, the field keeps this initial -1.
	 */
	@Required
	@SerializedName("jump")
	private int jumpKey = -1;
	@Required
	@SerializedName("brake")
	private int brakeKey = -1;
	@Required
	@SerializedName("leanLeft")
	private int leanLeftKey = -1;
	@Required
	@SerializedName("leanRight")
	private int leanRightKey = -1;
	@Required
	@SerializedName("powerup")
	private int powerupKey = -1;
	@Required
	@SerializedName("lever")
	private int leverKey = -1;

	/**
	 * @return the player brake key value.
	 */
	public int getBrakeKey() {
		return brakeKey;
	}

	/**
	 * @return the player jump key value.
	 */
	public int getJumpKey() {
		return jumpKey;
	}

	/**
	 * @return the player lean left key value.
	 */
	public int getLeftKey() {
		return leanLeftKey;
	}

	/**
	 * @return the player lean right key value.
	 */
	public int getRightKey() {
		return leanRightKey;
	}

	/**
	 * @return the player powerup key value.
	 */
	public int getPowerupKey() {
		return powerupKey;
	}

	/**
	 * @return the player lever key value.
	 */
	public int getLeverKey() {
		return leverKey;
	}

	/**
	 * @param jumpKey
	 *            the player jump key value.
	 */

	public void setJumpKey(int jumpKey) {
		this.jumpKey = jumpKey;
	}

	/**
	 * @param brakeKey
	 *            the player brake key value.
	 */
	public void setBrakeKey(int brakeKey) {
		this.brakeKey = brakeKey;
	}

	/**
	 * @param leanLeftKey
	 *            the player lean key value to left.
	 */
	public void setLeanLeftKey(int leanLeftKey) {
		this.leanLeftKey = leanLeftKey;
	}

	/**
	 * @param leanRightKey
	 *            the player lean key value to right.
	 */
	public void setLeanRightKey(int leanRightKey) {
		this.leanRightKey = leanRightKey;
	}

	/**
	 * @param powerupKey
	 *            the player powerup key value.
	 */
	public void setPowerupKey(int powerupKey) {
		this.powerupKey = powerupKey;
	}

	/**
	 * @param leverKey
	 *            the player lever key value.
	 */
	public void setLeverKey(int leverKey) {
		this.leverKey = leverKey;
	}

	/**
	 * @param eventId
	 *            name of the event
	 * @param keyCode
	 *            code to update the event
	 */
	public void setKey(String eventId, int keyCode) {
		// The event names must match the @SerializedName keys above.
		switch (eventId) {
		case "jump":
			setJumpKey(keyCode);
			break;
		case "brake":
			setBrakeKey(keyCode);
			break;
		case "leanRight":
			setLeanRightKey(keyCode);
			break;
		case "leanLeft":
			setLeanLeftKey(keyCode);
			break;
		case "lever":
			setLeverKey(keyCode);
			break;
		case "powerup":
			setPowerupKey(keyCode);
			break;
		// An unknown event name terminates the whole process with exit code 1.
		default:
			System.err.println("Error setting Key!");
			System.exit(1);
			break;
		}
	}

	/**
	 * @param keyValue
	 *            Any key to check the key bindings.
	 * @return true if the key is bound to any event, else false
	 */
	public boolean holdsKey(int keyValue) {
		if (keyValue == brakeKey || keyValue == jumpKey || keyValue == leanLeftKey || keyValue == leanRightKey
				|| keyValue == leverKey || keyValue == powerupKey) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if all mappings are assigned
	 */
	public boolean isValid() {
		// This is valid only when no binding still holds the unassigned marker -1. Duplicate
		// bindings are not detected here.
		if (holdsKey(-1)) {
			return false;
		}
		return true;
	}

	/**
	 * @param keyCode
	 *            value to search for the event name
	 * @return the id of this event
	 */
	public String getKeyHolder(int keyCode) {
		// If several events share a key code, the first match in this order wins: jump, brake,
		// leanLeft, leanRight, lever, powerup.
		if (getJumpKey() == keyCode) {
			return "jump";
		} else if (getBrakeKey() == keyCode) {
			return "brake";
		} else if (getLeftKey() == keyCode) {
			return "leanLeft";
		} else if (getRightKey() == keyCode) {
			return "leanRight";
		} else if (getLeverKey() == keyCode) {
			return "lever";
		} else if (getPowerupKey() == keyCode) {
			return "powerup";
		}
		// Returned when no binding uses keyCode. Callers must handle null.
		return null;
	}
}
