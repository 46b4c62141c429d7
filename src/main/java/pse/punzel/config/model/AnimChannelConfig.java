package pse.punzel.config.model;

import pse.punzel.config.Config;

/**
 * Stores info for a single SkeletalAnimation Channel.
 * Used to define, which skeleton bones will be animated.
 */
public class AnimChannelConfig extends Config {
	
	/**
	 * Bone names as they appear in the model's skeleton.
	 */
	private String root;
	private String bone;

	public String getRoot() { return root; }
	public String getBone() { return bone; }
}
