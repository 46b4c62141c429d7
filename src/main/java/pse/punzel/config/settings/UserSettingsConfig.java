package pse.punzel.config.settings;

import com.google.gson.annotations.SerializedName;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * Config class to store the stored values of the settings.
 */
public class UserSettingsConfig extends Config {

	/**
	 * The volume setters store values as given, with no clamping. Any range rule must be enforced
	 * by the caller.
	 */
	@Required
	@SerializedName("musicVolume")
	private double musicVolume;
	@Required
	@SerializedName("soundVolume")
	private double soundVolume;
	@Required
	@SerializedName("languageID")
	private String languageID;

	/**
	 * @return the relative musicVolume information
	 */
	public double getMusicVolume() {
		return musicVolume;
	}

	/**
	 * @return the realtive soundVolume information
	 */
	public double getSoundVolume() {
		return soundVolume;
	}

	/**
	 * @return the LanguageID information
	 */
	public String getLanguageID() {
		return languageID;
	}

	/**
	 * @param id
	 *            the new id of the language
	 */
	public void setLanguageID(String id) {
		// The id is stored without checking it against the languages from LanguageConfig.
		languageID = id;
	}

	/**
	 * @param musicVolume
	 *            the value of the new musicvolume
	 */
	public void setMusicVolume(double musicVolume) {
		this.musicVolume = musicVolume;
	}

	/**
	 * @param soundVolume
	 *            the value of the new soundvolume
	 */
	public void setSoundVolume(double soundVolume) {
		this.soundVolume = soundVolume;
	}

}
