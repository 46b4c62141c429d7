/*
 * Scene node base for game models: attaches the loaded spatial as its child and resolves
 * animations by name from the ModelData map.
 */
package pse.punzel.model;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.HashMap;

public abstract class Model extends Node {

	protected final Spatial model;
	private HashMap<String, Animation> animations;

	public Model(ModelData md) {
		animations = md.getAnimations();
		model = md.getModel();
		attachChild(model);
	}
	
	protected Animation getAnimation(String name) {
		// A missing name prints an error and returns null rather than throwing.
		if (!animations.containsKey(name)) {
			System.err.println("\n\n\n\n==== ERROR OCCURED ====");
			System.err.println("Model is missing " + name + " animation.\n");
			return null;
		}
		return animations.get(name);
	}

	public Spatial getModel() {
		return model;
	}
}
