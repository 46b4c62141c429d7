/*
 * Model subtype that only keeps its config next to the attached spatial.
 */
package pse.punzel.model;

import pse.punzel.config.model.ModelConfig;

public class AssetModel extends Model {

	private final ModelConfig config;

	public AssetModel(ModelConfig config, ModelData data) {
		super(data);
		this.config = config;
	}
}
