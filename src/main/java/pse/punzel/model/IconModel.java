/*
 * Model subtype that only keeps its config next to the attached spatial.
 */
package pse.punzel.model;

import pse.punzel.config.model.ModelConfig;

public class IconModel extends Model {

	private final ModelConfig config;

	public IconModel(ModelConfig config, ModelData data) {
		super(data);
		this.config = config;
	}

}
