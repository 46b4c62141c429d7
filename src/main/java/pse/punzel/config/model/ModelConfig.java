/*
 * Base for every model config. It holds the required model file path, optional point lights,
 * animation channels, an anim control name, a map from animation name to AnimConfig, and a
 * material, which subclasses extend with their own named animations and shapes.
 */
package pse.punzel.config.model;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;

import java.util.HashMap;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * Base class for all Model configurations.
 * Stores the model file and its information.
 */
public class ModelConfig extends Config {

	/**
	 * Represents a single point light.
	 */
	public class LightConfig {
		
		@Required
		private Vector3f position;
		
		@Required
		private Vector3f color;
		
		@Required
		private float size;
		
		public float getSize() { return size; }
		
		public Vector3f getPosition() { return position; }
		
		/**
		 * Builds a new ColorRGBA on each call from the stored RGB vector, with alpha fixed at 1,
		 * so (1, 0.5, 0) becomes (1, 0.5, 0, 1).
		 */
		public ColorRGBA getColor() {
			return new ColorRGBA(color.x, color.y, color.z, 1);
		}
	}

	@Required
	private String file;

	private LightConfig[] lights;

	private AnimChannelConfig[] channels;

	private String animControlName;

	/**
	 * Starts as an empty map, so lookups give false or null rather than failing.
	 */
	private HashMap<String, AnimConfig> animations = new HashMap<String, AnimConfig>();

	private MaterialConfig material;

	/**
	 * Never returns null, so callers can loop over the result directly; getChannels gives no such
	 * guarantee.
	 */
	public LightConfig[] getLights() {
		if (lights == null) return new LightConfig[0];
		return lights;
	}

	public String getFile() { return file; }
	
	public AnimChannelConfig[] getChannels() { return channels; }
	public boolean hasAnimation(String animation) { return animations.containsKey(animation); }
	/**
	 * Returns null for a name with no entry; hasAnimation checks the same key.
	 */
	public AnimConfig getAnimation(String animation) { return animations.get(animation); }
	public String getAnimControlName() { return animControlName; }
	public MaterialConfig getMaterial() { return material; }
}
