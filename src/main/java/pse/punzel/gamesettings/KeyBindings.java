package pse.punzel.gamesettings;

import com.jme3.input.KeyInput;

import java.lang.reflect.Field;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.DefaultDirAssetLocator;
import pse.punzel.config.settings.PlayerKeyBindingsConfig;

/**
 * Representation of the players configuration.
 *
 */
public abstract class KeyBindings {

    /**
     * Cached bindings per role; null means not loaded, and the getters load lazily.
     */
    protected static PlayerKeyBindingsConfig punzel = null;
    protected static PlayerKeyBindingsConfig overlord = null;

    private static final Logger logger = Logger.getLogger(KeyBindings.class.getName());

    /**
     * Returns the current punzel configuration. If the file is not available, a
     * default configuration is loaded.
     *
     * @return punzel configuration
     */
    public static PlayerKeyBindingsConfig getPunzel() {
        // Order: the user file first; otherwise the bundled default is loaded, written back into
        // the user directory and only then reported. If both fail, null is returned and the next
        // call tries again.
        if (punzel == null) {
            try {
                punzel = ConfigLoader.loadConfig(GameSettings.getDefaultDirectory() + "settings_punzel.json", PlayerKeyBindingsConfig.class);
            } catch (RuntimeException e) {
                try {
                    punzel = ConfigLoader.loadConfig("config/settings_punzel.json", PlayerKeyBindingsConfig.class);
                    DefaultDirAssetLocator.saveConfig(GameSettings.getDefaultDirectory() + "settings_punzel.json", punzel);
                    JOptionPane.showMessageDialog(null, "The punzel settings file is corrupt. It will be reset now.");
                } catch (RuntimeException ex) {
                    logger.log(Level.SEVERE, "An critical error occured loading the internal file config/settings_punzel.json. Reinstalling the application will solve this problem.", ex);
                }
            }
        }
        return punzel;
    }

    /**
     * Returns the current overlord configuration. If the file is not available,
     * a default configuration is loaded.
     *
     * @return overlord configuration
     */
    public static PlayerKeyBindingsConfig getOverlord() {
        if (overlord == null) {
            try {
                overlord = ConfigLoader.loadConfig(GameSettings.getDefaultDirectory() + "settings_overlord.json", PlayerKeyBindingsConfig.class);
            } catch (RuntimeException e) {
                try {
                    overlord = ConfigLoader.loadConfig("config/settings_overlord.json", PlayerKeyBindingsConfig.class);
                    DefaultDirAssetLocator.saveConfig(GameSettings.getDefaultDirectory() + "settings_overlord.json", overlord);
                    JOptionPane.showMessageDialog(null, "The overlord settings file is corrupt. It will be reset now.");
                } catch (RuntimeException ex) {
                    logger.log(Level.SEVERE, "An critical error occured loading the internal file config/settings_overlord.json. Reinstalling the application will solve this problem.", ex);
                }
            }
        }
        return overlord;
    }

    /**
     * Returns the name of the given key, if the key exists in the standard
     * jMonkey engine.
     *
     * @param keyCode key code that has to be mapped to a name
     * @return name of the key
     */
    public static String getFullKeyName(final int keyCode) {
        Field[] keyInputFields;
        keyInputFields = KeyInput.class.getFields();
        for (Field field : keyInputFields) {
            try {
                // Interface constants are static, so no instance is needed; the first matching
                // field wins.
                if (keyCode == field.getInt(null)) {
                    return field.getName();
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a short version of the key name, which can be printed in the GUI
     * elements.
     *
     * @param keyCode key code that has to be mapped
     * @param langFile current language pack
     * @return short name
     */
    public static String getShortKeyName(final int keyCode, final ResourceBundle langFile) {
        // -1 marks an unassigned binding and is handled before any lookup; the pack must hold the
        // key "unassigned".
        if (keyCode == -1) {
            return langFile.getString("unassigned");
        }
        String longName = getFullKeyName(keyCode);
        // The KeyInput field name serves as the translation key; null if the code has no field or
        // the pack has no entry for it.
        if (longName != null && langFile.containsKey(longName)) {
            return langFile.getString(longName);
        }
        return null;
    }

    /**
     * Resets all configuration files to the default values.
     */
    public static void reset() {
        // A failed load keeps the previous in-memory bindings, and those are what get saved.
        try {
            punzel = ConfigLoader.loadConfig("config/settings_punzel.json", PlayerKeyBindingsConfig.class, true);
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "An critical error occured loading the internal file config/settings_punzel.json. Reinstalling the application will solve this problem.", e);
        }
        DefaultDirAssetLocator.saveConfig(GameSettings.getDefaultDirectory() + "settings_punzel.json", punzel);
        try {
            overlord = ConfigLoader.loadConfig("config/settings_overlord.json", PlayerKeyBindingsConfig.class, true);
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "An critical error occured loading the internal file config/settings_overlord.json. Reinstalling the application will solve this problem.", e);
        }
        DefaultDirAssetLocator.saveConfig(GameSettings.getDefaultDirectory() + "settings_overlord.json", overlord);
    }

    /**
     * Sets and saves the given settings for the given player role.
     *
     * @param current changed configuration
     * @param punzelShown current player role
     */
    public static void set(final PlayerKeyBindingsConfig current, final boolean punzelShown) {
        // Null only clears the cache without writing, so the next getter reloads from disk.
        if (punzelShown) {
            punzel = current;
            if (current == null) {
                return;
            }
            DefaultDirAssetLocator.saveConfig(GameSettings.getDefaultDirectory() + "settings_punzel.json", current);
        } else {
            overlord = current;
            if (current == null) {
                return;
            }
            DefaultDirAssetLocator.saveConfig(GameSettings.getDefaultDirectory() + "settings_overlord.json", current);
        }
    }

    /**
     * Returns the punzel settings if both flags are equal, otherwise the
     * overlord settings.
     *
     * @param isPunzelShown current player role
     * @param current flag compared with the player role
     * @return player settings
     */
    public static PlayerKeyBindingsConfig get(final boolean isPunzelShown, final boolean current) {
        // Punzel for (true, true) or (false, false); overlord for (true, false) or (false, true).
        if (isPunzelShown == current) {
            return getPunzel();
        }
        return getOverlord();
    }

}
