package pse.punzel;

import pse.punzel.config.Config;
import pse.punzel.config.ConfigLoader;
import pse.punzel.config.Required;

/**
 *
 * This class handles all configs-dependent Graphic settings.
 * All its members are static, so please avoid instantiating.
 *
 */
public class QualityController {
	
	/**
	 * The current quality
	 */
	private static QualitySetting currentQuality;
	
	/**
	 * The configuration of this class.
	 */
	private static QualityConfig settings;
	
	/**
	 * Possible qualities.
	 */
	public static enum Quality {
		/**
		 * chooseQuality maps each constant to one of the verylow, low, medium and high settings in
		 * the config.
		 */
		VeryLow,
		Low,
		Medium,
		High
	}
	
	/**
	 * Possible lighting qualities.
	 */
	public static enum LightingQuality {
		World,
		Object,
		None
	}
	
	/**
	 * The config class of this class.
	 */
	private class QualityConfig extends Config {
		
		/**
		 * Values of the qualities
		 */
		@Required
		private Quality defaultQuality;
		@Required
		private QualitySetting verylow;
		@Required
		private QualitySetting low;
		@Required
		private QualitySetting medium;
		@Required
		private QualitySetting high;

		/**
		 * @return The QualitySetting for the very-low quality.
		 */
		public QualitySetting getVeryLow() {
			return verylow;
		}

		/**
		 * @return The QualitySetting for the low quality.
		 */
		public QualitySetting getLow() {
			return low;
		}

		/**
		 * @return The QualitySetting for the medium quality.
		 */
		public QualitySetting getMedium() {
			return medium;
		}

		/**
		 * @return The QualitySetting for the high quality.
		 */
		public QualitySetting getHigh() {
			return high;
		}

		/**
		 * @return The default Quality.
		 */
		public Quality getDefault() {
			return defaultQuality;
		}
		
	}

	/**
	 * This Class represents a configuration for a single quality.
	 */
	private class QualitySetting {
		
		@Required
		private LightingQuality lighting;
		
		/**
		 * Returned by getTessellationFactor as the terrain tessellation factor.
		 */
		@Required
		private float geometry;

		/**
		 * @return The lighting quality of this setting
		 */
		public LightingQuality getLightingQuality() {
			return lighting;
		}

		/**
		 * @return The geometry quality of this setting
		 */
		public float getGeometry() {
			return geometry;
		}
		
	}
	
	/**
	 * Loads the configurations for the desired Quality
	 * @param q The desired quality
	 * @return The QualitySetting object of the desired Quality
	 */
	private static QualitySetting chooseQuality(Quality q) {
		switch(q) {
		case VeryLow:
			return settings.getVeryLow();
		case Low:
			return settings.getLow();
		case Medium:
			return settings.getMedium();
		case High:
			return settings.getHigh();
		// Not reached for any constant above; a null quality throws NullPointerException at the
		// switch.
		default:
			return null;
		
		}
	}
	
	/**
	 * @return The tessellation factor of the terrain, taken from the geometry value of the current quality.
	 */
	public static float getTessellationFactor() {
		// Throws NullPointerException if init has not run yet.
		return currentQuality.getGeometry();
	}
	
	/**
	 * Sets the current quality
	 * @param q The desired quality
	 */
	public static void setQuality(Quality q) {
		// This only changes what later getter calls return; nothing already built is updated here.
		currentQuality = chooseQuality(q);
	}
	
	/**
	 * Method to initialize the quality configuration
	 */
	public static void init() {
		// Must run after ConfigLoader.init; the default quality in the config picks the starting
		// setting.
		QualityController.settings = ConfigLoader.loadConfig("config/quality.json", QualityController.QualityConfig.class);
		currentQuality = chooseQuality(QualityController.settings.getDefault());
	}

	/**
	 * @return The lighting quality of the current quality
	 */
	public static LightingQuality getLightingQuality() {
		return currentQuality.getLightingQuality();
	}
}
