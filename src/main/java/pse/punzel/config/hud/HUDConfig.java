/*
 * Holds read-only settings for the HUD's power-up display: an X/Y position, an icon size, a socket
 * image path and a socket size. Each getter returns its field unchanged, and nothing in this class
 * assigns them.
 */
package pse.punzel.config.hud;

import pse.punzel.config.Config;

/**
 * Bundles all HUDState specific information in a single config.
 */
public class HUDConfig extends Config {
	
	private float powerUpPositionX;
	private float powerUpPositionY;
	private float powerUpIconSize;
	private String powerUpSocketPath;
	private float powerUpSocketSize;
	
	public float getPowerupPositionX() {
		return powerUpPositionX;
	}
	
	public float getPowerupPositionY() {
		return powerUpPositionY;
	}
	
	public float getPowerUpIconSize() {
		return powerUpIconSize;
	}
	
	public String getPowerUpSocketPath() {
		return powerUpSocketPath;
	}
	
	public float getPowerUpSocketSize() {
		return powerUpSocketSize;
	}
}
