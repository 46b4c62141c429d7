package pse.punzel.minimap;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;

/**
 * An icon contains a {@link Geometry} and can be placed on the map on a specific location.
 * When an icon is not static, a new position is saved and used fot the rendering.
 *
 */
public class Icon extends Node {
	
    /** If static, this is the original position, else, this is always the current position. */
	private final Vector3f position;
    /** True if this icon should not move from where it was placed. */
	private final boolean isStatic;
    /** The geometry of this icon. */
    private final Geometry geo;
	
    /**
     * Creates a new Icon with the given geometry and the given behavior.
     * 
     * @param 	geo 	The geometry of this icon.
     * @param 	isStatic	True if the icon is static, else false.
     */
    public Icon(Geometry geo, boolean isStatic) {
        // The geometry becomes this node's only child, so moving or scaling the icon moves the
        // geometry with it.
        attachChild(geo);
        // The icon owns this vector, and setPosition and setLocalTranslation only copy values into
        // it.
        this.position = new Vector3f();
        this.isStatic = isStatic;
        this.geo = geo;
    }
    
    /**
     * Sets the color of this icon.
     * 
     * @param 	colorRGBA	The new color of this icon.
     */
    public void setColor(ColorRGBA colorRGBA) {
    	// This needs a material with a "Color" parameter, such as Unshaded.
    	geo.getMaterial().setColor("Color", colorRGBA);
    }
    
    /**
     * Returns the stored position of this icon.
     * 
     * @return 	Current position.
     */
    public Vector3f getPosition() {
    	// This returns the live vector, so changing it changes the stored position.
    	return position;
    }
    
    /**
     * Sets the stored position of this icon.
     * 
     * @param 	position	New position.
     */
    public void setPosition(Vector3f position) {
    	this.position.set(position);
    }
    
    /**
     * Sets the local translation. The stored position is only updated if this icon is not static.
     * 
     * @param 	translation 	The new translation.
     */
    @Override
    public void setLocalTranslation(Vector3f translation) {
    	// A static icon keeps the anchor given by setPosition, so each frame's placement starts
    	// from that anchor and not from the last translation.
    	if (!isStatic) {
    		position.set(translation);
    	}
    	super.setLocalTranslation(translation);
    }
    
    /**
     * Returns true if this icon is static.
     * 
     * @return 	True if the icon should not be transformed, else false.
     */
    public boolean isStatic() {
    	return isStatic;
    }
    
    /**
     * Returns true if another icon is the same as this icon.
     * 
     * @param 	obj		The other icon.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Icon)) { 
            return false; 
        }
        
        Icon other = (Icon) obj;
        
        // Two icons are equal when their geometry and stored position are both equal.
        if (!geo.equals(other.geo)) {
        	return false;
        }
        if (!position.equals(other.position)) {
        	return false;
        }    
        
        return true;
    }

}
