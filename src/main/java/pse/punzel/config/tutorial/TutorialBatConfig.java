/*
 * Settings for the tutorial bat: two idle models, heights and horizontal offsets, the text
 * texture, font and its size, the text area and position, a visible time and a flight speed. Every
 * field carries @Required, and nothing here writes to them, so they are only read back through the
 * getters.
 */
package pse.punzel.config.tutorial;

import com.jme3.font.Rectangle;
import com.jme3.math.Vector3f;

import pse.punzel.config.Config;
import pse.punzel.config.Required;
import pse.punzel.config.model.IdleModelConfig;

public class TutorialBatConfig extends Config {
	@Required
	private IdleModelConfig batModel;
	@Required
	private IdleModelConfig signModel;
	

	/**
	 * invisibleY and visibleY are two separate heights and offsetX/offsetZ two horizontal offsets;
	 * no code here checks how they relate.
	 */
	@Required
	private float invisibleY;
	@Required
	private float visibleY;
	@Required
	private float offsetX;
	@Required
	private float offsetZ;
	
	
	@Required
	private int textTextureSize;
	@Required 
	private String font;
	@Required
	private int fontSize;
	@Required
	private Rectangle textSpace;
	@Required
	private Vector3f textPosition;
	
	@Required
	private float visibleTime;
	@Required
	private float flightSpeed;
	

	public IdleModelConfig getBatModel() {
		return batModel;
	}


	public IdleModelConfig getSignModel() {
		return signModel;
	}


	public float getInvisibleY() {
		return invisibleY;
	}


	public float getVisibleY() {
		return visibleY;
	}


	public float getOffsetX() {
		return offsetX;
	}


	public float getOffsetZ() {
		return offsetZ;
	}


	public int getTextTextureSize() {
		return textTextureSize;
	}


	public String getFont() {
		return font;
	}


	public int getFontSize() {
		return fontSize;
	}


	public Rectangle getTextSpace() {
		return textSpace;
	}


	public Vector3f getTextPosition() {
		return textPosition;
	}


	public float getVisibleTime() {
		return visibleTime;
	}


	public float getFlightSpeed() {
		return flightSpeed;
	}
	
	
	
}
