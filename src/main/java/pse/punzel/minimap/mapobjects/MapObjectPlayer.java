/*
 * Extends the minimap object contract for the player with an orientation matrix and the track
 * segment it currently occupies.
 */
package pse.punzel.minimap.mapobjects;

import com.jme3.math.Matrix3f;

import pse.punzel.minimap.Icon;
import pse.punzel.track.TrackSegment;

public interface MapObjectPlayer extends MapObject{
	public abstract Matrix3f getRotation();



	public abstract Icon getIcon();
	
	/**
	 * Identify the current segment
	 * @return currentSegment
	 */
	public TrackSegment getCurrentSegment();
}
