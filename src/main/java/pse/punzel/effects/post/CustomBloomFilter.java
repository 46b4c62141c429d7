package pse.punzel.effects.post;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.post.filters.BloomFilter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.texture.Texture;

/**
 * A bloom whose glow fades into the same fog as the scene, so that glowing objects do not shine through the fog.
 */
public class CustomBloomFilter extends BloomFilter {

    /**
     * The fog a player camera starts with.
     */
    private float fogDensity = 3.5f;
    private float fogDistance = 220f;

    /**
     * @param glowMode the glow mode of the bloom
     */
    public CustomBloomFilter(GlowMode glowMode) {
        super(glowMode);
    }

    @Override
    protected boolean isRequiresDepthTexture() {
        // Returning true makes jME render a depth texture for this filter, which the fog on the
        // glow needs.
        return true;
    }

    @Override
    protected void initFilter(AssetManager manager, RenderManager renderManager, ViewPort vp, int w, int h) {
        super.initFilter(manager, renderManager, vp, w, h);
        // replace the final bloom material by one that applies the fog to the glow
        Texture bloomTexture = material.getTextureParam("BloomTex").getTextureValue();
        material = new Material(manager, "shaders/post/BloomFog.j3md");
        material.setTexture("BloomTex", bloomTexture);
        material.setFloat("FogDensity", fogDensity);
        material.setFloat("FogDistance", fogDistance);
    }

    /**
     * @param fogDensity the density of the fog the glow fades into
     */
    public void setFogDensity(float fogDensity) {
        this.fogDensity = fogDensity;
        // The material is null until initFilter runs. Until then the value only lives in the
        // field, and initFilter applies it.
        if (material != null) {
            material.setFloat("FogDensity", fogDensity);
        }
    }

    /**
     * @param fogDistance the distance of the fog the glow fades into
     */
    public void setFogDistance(float fogDistance) {
        this.fogDistance = fogDistance;
        if (material != null) {
            material.setFloat("FogDistance", fogDistance);
        }
    }
}
