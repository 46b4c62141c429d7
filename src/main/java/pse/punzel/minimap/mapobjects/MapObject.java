package pse.punzel.minimap.mapobjects;

import com.jme3.math.Vector3f;

import pse.punzel.minimap.Icon;

/**
 * Anything drawn on the minimap: a world position and an icon that can be replaced.
 */
public interface MapObject {
	/**
	 * Returns the current position as Vector3f
	 * @return current position of object
	 */
	public abstract Vector3f getPosition();
	
	public abstract Icon getIcon();
	public abstract void setIcon(Icon newIcon);
}
