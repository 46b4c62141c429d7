/*
 * Track piece model; the config parameter is accepted but not used.
 */
package pse.punzel.model;

import pse.punzel.config.model.ModelConfig;

public class TrackModel extends Model
{
	public TrackModel(ModelConfig config, ModelData data)
	{
		super(data);
	}
}
