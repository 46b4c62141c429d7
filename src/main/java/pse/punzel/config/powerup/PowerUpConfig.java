package pse.punzel.config.powerup;

import com.jme3.math.ColorRGBA;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * Configuration class of powerup entities.
 * 
 */
public abstract class PowerUpConfig extends Config {

	/**
	 * The power-up subclasses below inherit these required fields, so every power-up config must
	 * supply all of them.
	 */
	@Required
	private String hudIcon;
	@Required
	private float activeTime;
	@Required
	private PowerUpStyle style;
	@Required
	private float startTime;
	@Required
	private float endTime;

	/**
	 * @return Returns the path to a texture that contains the icon to display on
	 *         the HUD.
	 */
	public String getHudIcon() {
		return hudIcon;
	}

	/**
	 * @return The time in seconds the power up stays active.
	 */
	public float getActiveTime() {
		return activeTime;
	}

	/**
	 * @return Returns the powerup start time
	 */
	public float getStartTime() {
		return startTime;
	}

	/**
	 * @return Returns the powerup end time
	 */
	public float getEndTime() {
		return endTime;
	}

	/**
	 * @return The powerup style config.
	 */
	public PowerUpStyle getStyle() {
		return style;
	}

	/**
	 * Style parameter holder.
	 * 
	 */
	public static class PowerUpStyle {
		@Required
		private float pulseMinimum;
		@Required
		private float pulseMaximum;

		@Required
		private float pulseFrequency;
		/**
		 * Each colour array needs at least three entries (red, green, blue), or the colour getters
		 * throw ArrayIndexOutOfBoundsException.
		 */
		@Required
		private float color1[];
		@Required
		private float color2[];

		@Required
		private float blur;

		@Required
		private float brightness;

		/**
		 * @return The frequency for the pulse of the inner light.
		 */
		public float getPulseFrequency() {
			return pulseFrequency;
		}

		/**
		 * @return The initial radius the pulse starts from.
		 */
		public float getPulseMinimum() {
			return pulseMinimum;
		}

		/**
		 * @return The maximum radius of the pulse.
		 */
		public float getPulseMaximum() {
			return pulseMaximum;
		}

		/**
		 * @param factor
		 *            Factor for the first color.
		 * @return The first glow color. Colors are faded together. Modify factor to
		 *         set the intensity for this color.
		 */
		public ColorRGBA getColor1(float factor) {
			// Only RGB is scaled and alpha stays 1. For example, {1, 0.5, 0} with factor 0.5 gives
			// (0.5, 0.25, 0, 1).
			return new ColorRGBA(color1[0] * factor, color1[1] * factor, color1[2] * factor, 1);
		}

		/**
		 * @param factor
		 *            Factor for the second color.
		 * @return The second glow color. Colors are faded together. Modify factor to
		 *         set the intensity for this color.
		 */
		public ColorRGBA getColor2(float factor) {
			return new ColorRGBA(color2[0] * factor, color2[1] * factor, color2[2] * factor, 1);
		}

		/**
		 * @return The blur amount for the sprite.
		 */
		public float getBlur() {
			// The stored value is divided by 4 before use, so a configured blur of 2 yields 0.5.
			return blur / 4f;
		}

		/**
		 * @return Brightness of the sprite.
		 */
		public float getBrightness() {
			return brightness;
		}

	}

	/**
	 * Configuration for invulnerabilities.
	 *
	 */
	public static class InvulnerabilityConfig extends PowerUpConfig {
	}

	/**
	 * Configuration for blockers.
	 * 
	 */
	public static class BlockerConfig extends PowerUpConfig {
	}

	/**
	 * Configuration for buffs with additional power.
	 * 
	 */
	public static class SpeedUpConfig extends PowerUpConfig {

		private float speedUpAcceleration;

		/**
		 * @return Returns the speed up acceleration.
		 */
		public float getSpeedUpAcceleration() {
			return speedUpAcceleration;
		}

	}

}
