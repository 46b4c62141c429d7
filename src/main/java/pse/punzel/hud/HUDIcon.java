package pse.punzel.hud;

import com.jme3.scene.Node;
import com.jme3.ui.Picture;

/**
 * wraps a jME-Picture and adds a size property
 */
public class HUDIcon extends Node {
    private final Picture tex;
    /**
     * Stays 0 until setSize is called; centering uses it, so setSize must come before
     * setCenterPosition.
     */
    private float size = 0f;

    /**
     * Creates a new HUDIcon which wraps a jME-Picture.
     * @param tex The picture which gets wrapped by this icon.
     */
    public HUDIcon(Picture tex) {
        this.attachChild(tex);
        this.tex = tex;
    }

    /**
     * Sets the size of the Icon
     * @param size The new size of the Icon
     */
    public void setSize(float size) {
        tex.setWidth(size);
        tex.setHeight(size);
        this.size = size;
    }

    /**
     * Sets the center position of the Icon
     * @param xPos The x position of the icon
     * @param yPos The y position of the icon
     */
    public void setCenterPosition(float xPos, float yPos) {
        // Picture positions its lower-left corner. Example: size 64 centered at (100, 100) puts
        // the corner at (68, 68).
        tex.setPosition(xPos - size / 2f, yPos - size / 2f);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HUDIcon)) {
            return false;
        }
        HUDIcon other = (HUDIcon) obj;
        // Size and position are ignored; only the wrapped pictures are compared.
        if (!this.tex.equals(other.tex)) {
            return false;
        }
        return true;
    }

}
