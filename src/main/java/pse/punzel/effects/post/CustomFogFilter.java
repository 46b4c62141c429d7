package pse.punzel.effects.post;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.post.filters.FogFilter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;

/**
 * The fog of a player camera. Its material is loaded once by {@link #initMaterial(AssetManager)}
 * and copied for every camera.
 */
public class CustomFogFilter extends FogFilter {

    /**
     * This is shared by all fog filters and set once by initMaterial. Each filter clones it and
     * never changes it.
     */
    private static Material fogMaterial;

    /**
     * Loads the fog material. Must be called once before the first fog filter is used.
     * @param assetManager the asset manager to load the material with
     */
    public static void initMaterial(AssetManager assetManager) {
        fogMaterial = new Material(assetManager, "Common/MatDefs/Post/Fog.j3md");
    }

    /**
     * @param fogColor the color of the fog
     * @param fogDensity the density of the fog
     * @param fogDistance the distance of the fog
     */
    public CustomFogFilter(ColorRGBA fogColor, float fogDensity, float fogDistance) {
        super(fogColor, fogDensity, fogDistance);
    }

    @Override
    protected void initFilter(AssetManager manager, RenderManager renderManager, ViewPort vp, int w, int h) {
        // initMaterial must have run, or this throws. The clone gives each camera its own fog
        // parameters.
        material = fogMaterial.clone();
        // The constructor's values are set on the clone, because the shared material does not
        // carry them.
        material.setColor("FogColor", getFogColor());
        material.setFloat("FogDensity", getFogDensity());
        material.setFloat("FogDistance", getFogDistance());
    }
}
