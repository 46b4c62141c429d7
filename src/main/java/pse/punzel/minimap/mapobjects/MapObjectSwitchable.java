/*
 * Marker subtype of MapObject that adds no members of its own.
 */
package pse.punzel.minimap.mapobjects;

public interface MapObjectSwitchable extends MapObject{
}
