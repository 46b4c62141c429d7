/*
 * Pairs a loaded spatial with its map from names to Animations.
 */
package pse.punzel.model;

import com.jme3.scene.Spatial;

import java.util.HashMap;

public class ModelData {
	private final Spatial model;
	private final HashMap<String, Animation> animations;

	public ModelData(Spatial model, HashMap<String, Animation> animations) {
		this.model = model;
		this.animations = animations;
	}

	/**
	 * Clones only the spatial; the clone shares the same animations map, whose Animations stay
	 * bound to the original's channels.
	 */
	public ModelData getClone() {
		Spatial modelClone = model.clone();

		return new ModelData(modelClone, animations);
	}

	public Spatial getModel() {
		return model;
	}
	
	public HashMap<String, Animation> getAnimations() {
		return animations;
	}
}
