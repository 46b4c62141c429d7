package pse.punzel.gamesettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.DefaultDirAssetLocator;
import pse.punzel.config.settings.GUIFilesConfig;
import pse.punzel.config.settings.GUIScreenIDConfig;
import pse.punzel.config.settings.LanguageConfig;
import pse.punzel.config.settings.PlayerKeyBindingsConfig;
import pse.punzel.config.settings.UserSettingsConfig;

/**
 * Represents the user settings and provides access to the GUI files.
 *
 */
public abstract class GameSettings {

    private static final Logger logger = Logger.getLogger(GameSettings.class.getName());

    /**
     * Cached configs, loaded on first use; null means not loaded yet or the load failed, so the
     * getter tries again next call.
     */
    private static UserSettingsConfig settings = null;
    private static GUIScreenIDConfig ids = null;
    private static GUIFilesConfig files = null;
    private static ResourceBundle current;
    private static String[] languages;

    /**
     * Sets all invalid user settings to reasonable values.
     */
    private static void validateSettings() {
        // Each correction is saved to disk at once, so the dialog does not come back on the next
        // start. Needs settings to be non-null.
        if (settings.getMusicVolume() < 0 || settings.getMusicVolume() > 100) {
            JOptionPane.showMessageDialog(null, "Error: The music volume in the config file is "
                    + settings.getMusicVolume() + ", but it should be between 0 and 100. It will be set to 50 now.");
            settings.setMusicVolume(50.0);
            setUserSettings(settings);
        }
        if (settings.getSoundVolume() < 0 || settings.getSoundVolume() > 100) {
            JOptionPane.showMessageDialog(null, "Error: The sound volume in the config file is "
                    + settings.getSoundVolume() + ", but it should be between 0 and 100. It will be set to 50 now.");
            settings.setSoundVolume(50.0);
            setUserSettings(settings);
        }
        boolean found = false;
        // Accepts any ISO 639 two-letter code, not only the languages listed by getLanguages(); a
        // null ID matches nothing and falls back to "en".
        for (int i = 0; i < Locale.getISOLanguages().length; i++) {
            if (Locale.getISOLanguages()[i].equals(settings.getLanguageID())) {
                found = true;
                break;
            }
        }
        if (!found) {
            JOptionPane.showMessageDialog(null, "Error: The language in the user settings is not valid. It will be set to the default language.");
            settings.setLanguageID("en");
            setUserSettings(settings);
        }

    }

    /**
     * Returns the saved user settings. If the file was not found in the default
     * directory or is invalid, the default user settings file is loaded.
     *
     * @return saved user settings
     */
    public static UserSettingsConfig getUserSettings() {
        // Order: the user file first; if that fails, write the bundled default into the user
        // directory, then keep the bundled values in memory. If both loads fail, settings stays
        // null.
        if (settings == null) {
            try {
                settings = ConfigLoader.loadConfig(getDefaultDirectory() + "settings_user.json", UserSettingsConfig.class);
            } catch (RuntimeException e) {
                try {
                    JOptionPane.showMessageDialog(null, "The user settings file is not valid or was deleted. It will be reset.");
                    DefaultDirAssetLocator.saveConfig(getDefaultDirectory() + "settings_user.json", ConfigLoader.loadConfig("config/settings_user.json", UserSettingsConfig.class ));
                    settings = ConfigLoader.loadConfig("config/settings_user.json", UserSettingsConfig.class);
                } catch (RuntimeException ex) {
                    logger.log(Level.SEVERE, "An critical error occured loading the internal file config/settings_user.json. Reinstalling the application will solve this problem.", ex);
                }
            }
        }
        // Runs on every call, including cached ones, so values changed through setUserSettings are
        // checked too.
        validateSettings();
        return settings;
    }

    /**
     * Initalizes the dictionary for the chosen language.
     *
     * @param setBundle new language pack
     */
    public static void init(final ResourceBundle setBundle) {
        current = setBundle;
    }

    /**
     * Sets and saves the given user settings.
     *
     * @param s new settings
     */
    public static void setUserSettings(final UserSettingsConfig s) {
        // Null only clears the cache without writing, so the next getUserSettings reloads from
        // disk.
        settings = s;
        if (s == null) {
            return;
        }
        DefaultDirAssetLocator.saveConfig(getDefaultDirectory() + "settings_user.json", settings);
    }

    /**
     * Returns the default directory for the configuration files. Each
     * operationg system has its own default directory.
     *
     * @return path to default directory
     */
    public static String getDefaultDirectory() {
        // The result always ends with a separator so callers can append file names directly, e.g.
        // on Linux user.home + "/.punzel/settings_user.json". Systems matching none of the names
        // use the working directory.
        String os = System.getProperty("os.name").toUpperCase();
        if (os.contains("WIN")) {
            return System.getenv("APPDATA") + "\\punzel\\";
        } else if (os.contains("MAC")) {
            return System.getProperty("user.home") + "/Library/Application Support/punzel/";
        } else if (os.contains("NUX")) {
            return System.getProperty("user.home") + "/.punzel/";
        } else {
            return System.getProperty("user.dir") + "/punzel/";
        }
    }

    /**
     * Fill missing files from configuration.
     *
     * @param defaultDirectory directory to fill
     */
    public static void fillDefaultDirectory(final String defaultDirectory) {
        File dir = new File(defaultDirectory);
        if (!dir.exists()) {
            // mkdir creates only the last directory, so the parent must already exist.
            dir.mkdir();
        }
        // Existence is checked in getDefaultDirectory() but files are written to defaultDirectory;
        // both agree only when the caller passes getDefaultDirectory(). Files that exist are never
        // overwritten, even if invalid; the getters repair those.
        if (!(new File(getDefaultDirectory() + "settings_user.json")).exists()) {
            DefaultDirAssetLocator.saveConfig(defaultDirectory + "settings_user.json", ConfigLoader.loadConfig("config/settings_user.json", UserSettingsConfig.class ));
        }
        if (!(new File(getDefaultDirectory() + "settings_punzel.json")).exists()) {
            DefaultDirAssetLocator.saveConfig(defaultDirectory + "settings_punzel.json", ConfigLoader.loadConfig("config/settings_punzel.json", PlayerKeyBindingsConfig.class ));
        }
        if (!(new File(getDefaultDirectory() + "settings_overlord.json")).exists()) {
            DefaultDirAssetLocator.saveConfig(defaultDirectory + "settings_overlord.json", ConfigLoader.loadConfig("config/settings_overlord.json", PlayerKeyBindingsConfig.class ));
        }
    }

    /**
     * Returns the screen IDs, loaded from the internal configuration on first
     * use.
     *
     * @return IDs of the screens.
     */
    public static GUIScreenIDConfig getScreenIDs() {
        // Returns null if the internal file cannot be loaded; the next call tries again.
        if (ids == null) {
            try {
                ids = ConfigLoader.loadConfig("config/settings_screenids.json", GUIScreenIDConfig.class);
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "An error occured loading the internal file config/settings_screenids.json. Reinstalling the application will solve this problem.", e);
            }
        }
        return ids;
    }

    /**
     * Returns all GUI paths and dimensions, loaded from the internal
     * configuration on first use.
     *
     * @return paths and dimensions of the GUI files.
     */
    public static GUIFilesConfig getGUIFiles() {
        if (files == null) {
            try {
                files = ConfigLoader.loadConfig("config/guiFiles.json", GUIFilesConfig.class);
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "An error occured loading the internal file config/guiFiles.json. Reinstalling the application will solve this problem.", e);
            }
        }
        return files;
    }

    /**
     * Returns a list of all installed languages.
     *
     * @return all installed languages
     */
    public static ArrayList<String> getLanguagesAsList() {
        // Called only to fill the languages field; a failed load leaves it null.
        getLanguages();
        ArrayList<String> list = new ArrayList<>();
        // Copies into a new list, so callers can change the list without touching the cached
        // array.
        list.addAll(Arrays.asList(languages));
        return list;
    }

    /**
     * Returns an array of all installed languages.
     *
     * @return all installed languages
     */
    public static String[] getLanguages() {
        if (languages == null) {
            try {
                LanguageConfig langs = ConfigLoader.loadConfig("config/languages/dictionary.json", LanguageConfig.class);
                languages = langs.getLanguages();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "An error occured loading the internal file config/languages/dictionary.json. Reinstalling the application will solve this problem.", e);
            }
        }
        // The cached array itself is returned, so changes by the caller are seen by every later
        // call.
        return languages;
    }

    /**
     * Returns the current language pack.
     *
     * @return current language pack
     */
    public static ResourceBundle getCurrentResource() {
        // Null until init has been called.
        return current;
    }

    /**
     * Sets the screen IDs.
     *
     * @param screens new screen IDs
     */
    public static void setScreenIDs(final GUIScreenIDConfig screens) {
        // Replaces the cached IDs without touching any file; null makes the next getScreenIDs
        // reload the internal file.
        ids = screens;
    }

    /**
     * Sets the GUI paths and dimensions.
     *
     * @param newFiles paths and dimensions of the GUI files.
     */
    public static void setGUIFiles(final GUIFilesConfig newFiles) {
        // Replaces the cached files config without touching any file; null makes the next
        // getGUIFiles reload it.
        files = newFiles;
    }

}
