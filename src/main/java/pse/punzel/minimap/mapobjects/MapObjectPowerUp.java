package pse.punzel.minimap.mapobjects;

import pse.punzel.minimap.Icon;

/**
 * This object can be used for all objects that can be collected by the player
 *
 */
public interface MapObjectPowerUp extends MapObject{
	public abstract Icon getIcon();
	
	/**
	 * Reports whether this item has already been collected.
	 */
	public abstract boolean isCollected();
}
