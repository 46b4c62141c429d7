package pse.punzel.config.settings;

import com.google.gson.annotations.SerializedName;

import pse.punzel.config.Config;

/**
 * Config class with the different font sizes on different resolutions.
 */
public class FontSizesConfig extends Config {
	/**
	 * Each array is indexed by element - 1 and so needs at least six entries, one per element
	 * kind.
	 */
	@SerializedName("lowResolution")
	private int[] lowResolution;
	@SerializedName("midResolution")
	private int[] midResolution;
	@SerializedName("highResolution")
	private int[] highResolution;

	@SerializedName("startMQresolution")
	private int startMQresolution;
	@SerializedName("startHQresolution")
	private int startHQresolution;

	/**
	 * @return the fontsize on low resolution
	 */
	public int[] getLowResolution() {
		return lowResolution;
	}

	/**
	 * @return the fontsize on medium resolution
	 */
	public int[] getMidResolution() {
		return midResolution;
	}

	/**
	 * @return the fontsize on high resolution
	 */
	public int[] getHighResolution() {
		return highResolution;
	}

	/**
	 * @param resolutionHeight
	 *            the current resolution hight of the canvas
	 * @param element
	 *            what matter of task the fontsize should represent:
	 *            <p>
	 *            1-> Organization - everything that is inside the canvas
	 *            <p>
	 *            2-> Subheader - Subheads
	 *            <p>
	 *            3-> Message - Mainly for message boxes
	 *            <p>
	 *            4-> Main Content - standard button content
	 *            <p>
	 *            5-> Big-Headline - the fontsize big header that includes something
	 *            <p>
	 *            6-> Small Content - content that doesnt matter much and should be
	 *            display small
	 * @return -1 if wrong input, else the appropriate fontsize
	 */
	public int getFontSize(int resolutionHeight, int element) {
		// A height of 0 is accepted and falls in the low band.
		if (element < 1 || element > 6 || resolutionHeight < 0) {
			return -1;
		}

		// The bands are half-open. With startMQresolution 720 and startHQresolution 1080, a height
		// of 719 is low, 720 is mid, and 1080 is high.
		if (resolutionHeight < startMQresolution) {
			return lowResolution[element - 1];
		} else if (resolutionHeight < startHQresolution) {
			return midResolution[element - 1];
		} else {
			return highResolution[element - 1];
		}
	}

}
