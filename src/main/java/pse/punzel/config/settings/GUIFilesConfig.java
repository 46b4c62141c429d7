package pse.punzel.config.settings;

import com.google.gson.annotations.SerializedName;

import pse.punzel.config.Config;

/**
 * Config class to store the files to display the GUI and its sound IDs.
 */
public class GUIFilesConfig extends Config {

	@SerializedName("splashXMLpath")
	private String splashXMLpath;
	@SerializedName("mainXMLpath")
	private String mainXMLpath;
	@SerializedName("settingsXMLpath")
	private String settingsXMLpath;
	@SerializedName("levelXMLpath")
	private String levelXMLpath;
	@SerializedName("gameXMLpath")
	private String gameXMLpath;

	@SerializedName("wrongKeySoundID")
	private String wrongKeySoundID;
	@SerializedName("guiSoundID")
	private String guiSoundID;

	/**
	 * @return the splashXMLpath
	 */
	public String getSplashXMLpath() {
		return splashXMLpath;
	}

	/**
	 * @return the mainXMLpath
	 */
	public String getMainXMLpath() {
		return mainXMLpath;
	}

	/**
	 * @return the settingsXMLpath
	 */
	public String getSettingsXMLpath() {
		return settingsXMLpath;
	}

	/**
	 * @return the levelXMLpath
	 */
	public String getLevelXMLpath() {
		return levelXMLpath;
	}

	/**
	 * @return the gameXMLpath
	 */
	public String getGameXMLpath() {
		return gameXMLpath;
	}

	/**
	 * @return the wrongKeySoundID
	 */
	public String getWrongKeySoundID() {
		return wrongKeySoundID;
	}

	/**
	 * @return the guiSoundID
	 */
	public String getGuiSoundID() {
		return guiSoundID;
	}

}
