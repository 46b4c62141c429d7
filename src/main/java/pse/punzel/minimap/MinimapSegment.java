package pse.punzel.minimap;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;

/**
 * A Segment in the minimap is a geometry, containing a point 
 * array and a color. They can easily be switched on and off.
 * 
 */
class MinimapSegment 
extends Node {
	
    /** The current color of this segment. */
	private ColorRGBA color;
    /** Geometry of this minimap segment. */
    private Geometry geo;
	
    /** 
	 * Constructor. A visual map is composed of segments. 
	 * This one requires a geometry. 
	 * 
	 * @param 	geo		Geometry of this MinimapSegment.
	 */
	public MinimapSegment(Geometry geo) {
		// color stays null until setColor runs, and getColor is compared with equals in
		// MinimapTrack, so resetColors must run first.
		attachChild(geo);
		this.geo = geo;
	}
	
	/**
	 * Set the color of this segment.
	 * 
	 * @param 	color	The new color of this segment.
	 */
	public void setColor(ColorRGBA color) {
		this.color = color;
		// The stored color and the material's "Color" parameter are kept in step, so getColor
		// reflects what is drawn.
		geo.getMaterial().setColor("Color", color);
	}
	
	/**
	 * Returns the color of this segment.
	 * @return	The color of this segment.
	 */
	public ColorRGBA getColor() {
		return color;
	}

}
