/*
 * Checks the rules the key bindings rest on: the default keys of the two players are complete,
 * distinct, unshared and have names in English and German; a key has at most one holder, and
 * unbinding one makes the bindings invalid; a broken key file is reset to the defaults; and the
 * settings directory on a Mac. The class points user.home at a fresh temporary directory and fills
 * it with the default settings once, before any test.
 */
package pse.punzel.gamesettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.input.KeyInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.DefaultDirAssetLocator;
import pse.punzel.config.settings.PlayerKeyBindingsConfig;

/**
 * The rules the key bindings of the settings rest on.
 */
class KeyBindingsTest {

    @BeforeAll
    static void init() throws Exception {
        // Set before the settings directory is computed, so every file the tests read or write
        // lands in a throwaway directory.
        System.setProperty("user.home", Files.createTempDirectory("punzel-home").toString());
        DesktopAssetManager assetManager = new DesktopAssetManager(true);
        assetManager.registerLocator("", DefaultDirAssetLocator.class);
        ConfigLoader.init(assetManager);
        // Writes the default settings into that directory, which KeyBindings and the broken file
        // test then read.
        GameSettings.fillDefaultDirectory(GameSettings.getDefaultDirectory());
    }

    @Test
    void defaultKeysAreDistinctNamedAndComplete() {
        PlayerKeyBindingsConfig punzel = KeyBindings.getPunzel();
        PlayerKeyBindingsConfig overlord = KeyBindings.getOverlord();
        assertTrue(punzel.isValid() && overlord.isValid());
        int[] punzelKeys = {punzel.getJumpKey(), punzel.getBrakeKey(), punzel.getLeftKey(), punzel.getRightKey(),
                punzel.getLeverKey(), punzel.getPowerupKey()};
        for (int key : punzelKeys) {
            // Neither player may share a key with the other, since one key press would then drive
            // both carts.
            assertFalse(overlord.holdsKey(key), "shared key " + key);
            for (Locale locale : new Locale[] {Locale.ENGLISH, Locale.GERMAN}) {
                // Each key's full name must be a key in both the English and the German bundle, or
                // the settings screen would have no text for it.
                assertTrue(ResourceBundle.getBundle("config/languages/lang", locale)
                        .containsKey(KeyBindings.getFullKeyName(key)), "unnamed key " + key);
            }
        }
        // The six actions of one player need six different keys.
        assertEquals(6, Arrays.stream(punzelKeys).distinct().count());
    }

    @Test
    void aHeldKeyHasOneHolderAndAnUnboundKeyMakesTheBindingsInvalid() {
        PlayerKeyBindingsConfig keys = ConfigLoader.loadConfig("config/settings_punzel.json",
                PlayerKeyBindingsConfig.class, true);
        assertEquals("lever", keys.getKeyHolder(KeyInput.KEY_Q));
        assertNull(keys.getKeyHolder(KeyInput.KEY_P));
        // -1 marks an unbound action; removing the lever's key makes the bindings invalid and
        // frees Q.
        keys.setKey("lever", -1);
        assertFalse(keys.isValid());
        assertFalse(keys.holdsKey(KeyInput.KEY_Q));

        ResourceBundle english = ResourceBundle.getBundle("config/languages/lang", Locale.ENGLISH);
        assertEquals("- unassigned -", KeyBindings.getShortKeyName(-1, english));
        assertEquals("Right Shift", KeyBindings.getShortKeyName(KeyInput.KEY_RSHIFT, english));
        // A key without a short name gives null, which the settings screen treats as a key it
        // cannot bind.
        assertNull(KeyBindings.getShortKeyName(KeyInput.KEY_SYSRQ, english));
    }

    @Test
    void aBrokenKeyFileIsResetToTheDefaults() throws Exception {
        Path file = Path.of(GameSettings.getDefaultDirectory(), "settings_overlord.json");
        // A file holding only a jump key is incomplete, so loading it must fall back to the
        // defaults.
        Files.writeString(file, "{\"jump\": 17}");
        // Clears the cached bindings so getOverlord reads the file again instead of returning the
        // copy another test loaded.
        KeyBindings.overlord = null;

        PlayerKeyBindingsConfig overlord = KeyBindings.getOverlord();

        assertEquals(KeyInput.KEY_UP, overlord.getJumpKey());
        assertTrue(overlord.isValid());
        // The default brake key is written back to the file without a space after the colon, which
        // the search string relies on.
        assertTrue(Files.readString(file).contains("\"brake\":" + KeyInput.KEY_DOWN), Files.readString(file));
    }

    @Test
    void onAMacTheSettingsLieInTheApplicationSupportFolder() {
        String os = System.getProperty("os.name");
        // getDefaultDirectory reads os.name each time it is called; the finally block restores the
        // real value so later tests see the actual system.
        System.setProperty("os.name", "Mac OS X");
        try {
            assertEquals(Path.of(System.getProperty("user.home"), "Library", "Application Support", "punzel"),
                    Path.of(GameSettings.getDefaultDirectory()));
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
