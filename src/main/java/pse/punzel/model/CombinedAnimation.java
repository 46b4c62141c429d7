/*
 * Groups several Animations so that one call plays, pauses, resumes or stops them all in array
 * order.
 */
package pse.punzel.model;

public class CombinedAnimation extends Animation {

	private Animation[] anims;

	public CombinedAnimation(Animation... anims) {
		this.anims = anims;
		// Rejects any null member up front, because every forwarding method dereferences each
		// element.
		for (Animation anim : anims) {
			if (anim == null) {
				throw new IllegalArgumentException("Animation for CombinedAnimation cannot be null.");
			}
		}
	}

	@Override
	public void play() {
		for (Animation anim : anims) {
			anim.play();
		}
	}

	@Override
	public void pause() {
		for (Animation anim : anims) {
			anim.pause();
		}
	}

	@Override
	public void resume() {
		for (Animation anim : anims) {
			anim.resume();
		}
	}

	@Override
	public void stop() {
		for (Animation anim : anims) {
			anim.stop();
		}
	}

	@Override
	public boolean isPlaying() {
		// One member playing is enough to make the group playing; an empty group reports false
		// here and in the other two queries.
		for (Animation anim : anims) {
			if (anim.isPlaying()) return true;
		}
		return false;
	}

	@Override
	public boolean isLooping() {
		for (Animation anim : anims) {
			if (anim.isLooping()) return true;
		}
		return false;
	}

	@Override
	public boolean isPaused() {
		for (Animation anim : anims) {
			if (anim.isPaused()) return true;
		}
		return false;
	}
}
