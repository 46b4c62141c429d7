/*
 * Wraps one named clip on a jME AnimChannel so callers can start, pause, resume and stop it and
 * query its state.
 */
package pse.punzel.model;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.LoopMode;

public class Animation {

	private AnimChannel channel;
	private String name;
	private boolean loop;
	
	protected Animation() {}
	
	public Animation(AnimChannel channel, String name, boolean loop) {
		this.channel = channel;
		this.name = name;
		this.loop = loop;
	}
	
	public void play() {
		// Blends in over 0.1 seconds from whatever the channel was playing, and resets speed to 1
		// in case a pause left it at 0.
		channel.setAnim(name, 0.1f);
		channel.setLoopMode(loop ? LoopMode.Loop : LoopMode.DontLoop);
		channel.setSpeed(1f);
	}
	
	public void pause() {
		channel.setSpeed(0f);
	}
	
	public void resume() {
		channel.setSpeed(1f);
	}
	
	public void stop() {
		channel.reset(false);
	}
	
	public void stopLooping() {
		channel.setLoopMode(LoopMode.DontLoop);
	}
	
	public void startLooping() {
		channel.setLoopMode(LoopMode.Loop);
		channel.setAnim(name);
	}
	
	/**
	 * True only while this clip's name is the channel's current one, so another clip started on a
	 * shared channel makes it false.
	 */
	public boolean isPlaying() {
		return name.equals(channel.getAnimationName());
	}
	
	public boolean isLooping() {
		return isPlaying() && channel.getLoopMode() == LoopMode.Loop;
	}
	
	public boolean isPaused() {
		return isPlaying() && channel.getSpeed() == 0;
	}
}
