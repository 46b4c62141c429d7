/*
 * Model subtype that stores its config and adds no behaviour of its own.
 */
package pse.punzel.model;

import pse.punzel.config.model.LevelEndModelConfig;

public class LevelEndModel extends Model {
	
	private LevelEndModelConfig config;
	
	public LevelEndModel(LevelEndModelConfig config, ModelData data) {
		super(data);
		this.config = config;
	}
}
