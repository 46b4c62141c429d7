package pse.punzel.config.settings;

import com.google.gson.annotations.SerializedName;

import pse.punzel.config.Config;
import pse.punzel.config.Required;
import pse.punzel.gamesettings.GameSettings;
import pse.punzel.gui.GUIState;
import pse.punzel.gui.LevelSelectionGUIState;
import pse.punzel.gui.MainMenuGUIState;
import pse.punzel.gui.ResultScreenGUIState;
import pse.punzel.gui.SettingsGUIState;
import pse.punzel.gui.SplashScreenGUIState;

/**
 * Config class to store the stored IDs to display the GUI.
 */
public class GUIScreenIDConfig extends Config {
	@Required
	@SerializedName("splashScreenID")
	private String splashScreenID;
	@Required
	@SerializedName("mainMenuScreenID")
	private String mainMenuScreenID;
	@Required
	@SerializedName("levelSelectionScreenID")
	private String levelSelectionScreenID;
	@Required
	@SerializedName("settingsScreenID")
	private String settingsScreenID;
	@Required
	@SerializedName("pauseScreenID")
	private String pauseScreenID;
	@Required
	@SerializedName("resultScreenID")
	private String resultScreenID;

	/**
	 * @return the SplashScreenID
	 */
	public String getSplashScreenID() {
		return splashScreenID;
	}

	/**
	 * @return the MainMenuScreenID
	 */
	public String getMainMenuScreenID() {
		return mainMenuScreenID;
	}

	/**
	 * @return the LevelSelectionScreenID
	 */
	public String getLevelSelectionScreenID() {
		return levelSelectionScreenID;
	}

	/**
	 * @return the SettingsScreenID
	 */
	public String getSettingsScreenID() {
		return settingsScreenID;
	}

	/**
	 * @return the PauseScreenID
	 */
	public String getPauseScreenID() {
		return pauseScreenID;
	}

	/**
	 * @return the ResultScreenID
	 */
	public String getResultScreenID() {
		return resultScreenID;
	}

	/**
	 * @param lastScreen
	 *            last GUI State
	 * @return the Name to the current screen or the InGame-Pause-ID if user is
	 *         playing currently.
	 */
	public String getNameOfScreen(GUIState lastScreen) {
		// Each check uses instanceof, so a subclass of a listed state maps to that state's ID.
		if (lastScreen instanceof SplashScreenGUIState) {
			// The IDs come from the instance held by GameSettings.getScreenIDs(), not from this
			// object's fields.
			return GameSettings.getScreenIDs().getSplashScreenID();
		} else if (lastScreen instanceof MainMenuGUIState) {
			return GameSettings.getScreenIDs().getMainMenuScreenID();
		} else if (lastScreen instanceof SettingsGUIState) {
			return GameSettings.getScreenIDs().getSettingsScreenID();
		} else if (lastScreen instanceof LevelSelectionGUIState) {
			return GameSettings.getScreenIDs().getLevelSelectionScreenID();
		} else if (lastScreen instanceof ResultScreenGUIState) {
			return GameSettings.getScreenIDs().getResultScreenID();
		}
		// Any other state, and a null lastScreen (instanceof is false for null), falls through to
		// the pause ID.
		return GameSettings.getScreenIDs().getPauseScreenID();
	}
}
