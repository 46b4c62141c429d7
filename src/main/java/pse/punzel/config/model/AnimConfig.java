package pse.punzel.config.model;

/**
 * Stores info for each animation in the model file.
 * Used to define whether an animation is looped and which channel it will affect.
 */
public class AnimConfig {
	
	private int   channel;
	private boolean loop;
	
	/**
	 * Defaults when an animation entry omits them: channel 0, played once without looping.
	 */
	public AnimConfig() {
		channel = 0;
		loop = false;
	}

	public int getChannel() { return channel; }
	public boolean getLoop() { return loop; }
}
