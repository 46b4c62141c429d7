package pse.punzel.effects.post;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.post.Filter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;

import pse.punzel.config.powerup.PowerUpConfig;

/**
 * The pulsing glow at the edges of the screen that an active power up shows on the camera of its user.
 * The glow starts at a radius around the screen centre that pulses between the style's minimum and maximum,
 * and its colour pulses between the style's two colours.
 */
public class CustomGlowFilter extends Filter {

    /**
     * This is shared and never changed. Each filter works on its own clone.
     */
    private static Material glowMaterial;

    private final PowerUpConfig.PowerUpStyle style;
    private float time = 0f;
    private float fade = 0f;

    /**
     * Loads the glow material. Must be called once before the first glow filter is used.
     * @param assetManager the asset manager to load the material with
     */
    public static void initMaterial(AssetManager assetManager) {
        glowMaterial = new Material(assetManager, "shaders/post/Glow.j3md");
    }

    /**
     * @param style the style of the power up's glow
     */
    public CustomGlowFilter(PowerUpConfig.PowerUpStyle style) {
        super("CustomGlowFilter");
        this.style = style;
    }

    /**
     * @param fade the strength of the glow, from 0 (invisible) to 1
     */
    public void setFade(float fade) {
        this.fade = fade;
    }

    @Override
    protected void initFilter(AssetManager manager, RenderManager renderManager, ViewPort vp, int w, int h) {
        // initMaterial must have run first. Cloning keeps one glow's parameters away from other
        // cameras.
        material = glowMaterial.clone();
        material.setFloat("Blur", style.getBlur());
    }

    @Override
    protected Material getMaterial() {
        return material;
    }

    @Override
    protected void preFrame(float tpf) {
        // time starts at 0 when the filter is created, so the pulse starts fresh with each use.
        time += tpf;
        // pulse runs from 0 to 1 and starts at 0.5. With a frequency of 2, it makes two full
        // cycles a second.
        float pulse = 0.5f + 0.5f * FastMath.sin(FastMath.TWO_PI * style.getPulseFrequency() * time);
        // A fade of 0 gives brightness 0, which makes both colours black.
        float brightness = style.getBrightness() * fade;
        // For example, with minimum 0.4, maximum 0.8 and pulse 0.5, the radius is 0.4 + 0.4 * 0.5
        // = 0.6.
        material.setFloat("Radius", style.getPulseMinimum() + (style.getPulseMaximum() - style.getPulseMinimum()) * pulse);
        material.setFloat("ColorMix", pulse);
        material.setColor("Color1", style.getColor1(brightness));
        material.setColor("Color2", style.getColor2(brightness));
    }
}
