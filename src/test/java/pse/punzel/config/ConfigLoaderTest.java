/*
 * Loads JSON files from a temporary directory through ConfigLoader and checks the configs that
 * come out: a sub config given inline or by the path of its own file, a sub config of the config's
 * own type, and two loads that must fail. The loader is set up once for the class with a desktop
 * asset manager. Each test writes its files, loads them by absolute path and asserts on the
 * fields.
 */
package pse.punzel.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.asset.DesktopAssetManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pse.punzel.config.sound.SoundConfig;
import pse.punzel.config.sound.SoundDictionaryConfig;

class ConfigLoaderTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void initLoader() {
        DesktopAssetManager assetManager = new DesktopAssetManager(true);
        assetManager.registerLocator("", DefaultDirAssetLocator.class);
        // Must run before any test, because every loadConfig call below reads through this asset
        // manager.
        ConfigLoader.init(assetManager);
    }

    private static String write(String name, String json) throws IOException {
        Path file = dir.resolve(name);
        Files.writeString(file, json);
        // Returns the absolute path as a string, which is then passed to loadConfig or embedded in
        // another file's JSON.
        return file.toString();
    }

    @Test
    void loadsSubConfigsGivenInlineOrByPath() throws IOException {
        String jump = write("jump.json", "{\"file\": \"sounds/jump.wav\", \"volume\": 0.5}");
        // jump names jump.json by its path while background is an inline object, so one sounds map
        // holds both forms.
        String path = write("sounds.json", "{\"sounds\": {\"jump\": \"" + jump + "\","
                + " \"background\": {\"file\": \"sounds/background.wav\", \"music\": true}}}");

        SoundDictionaryConfig config = ConfigLoader.loadConfig(path, SoundDictionaryConfig.class);

        SoundConfig jumpSound = config.getSounds().get("jump");
        assertEquals("sounds/jump.wav", jumpSound.getFile());
        assertEquals(0.5f, jumpSound.getVolume());
        assertTrue(config.getSounds().get("background").isMusic());
    }

    /** A config with a sub config of its own type. */
    static class ChainConfig extends Config {
        String name;
        ChainConfig next;
    }

    @Test
    void loadsASubConfigOfTheConfigsOwnTypeGivenInline() throws IOException {
        String path = write("chain.json", "{\"name\": \"first\", \"next\": {\"name\": \"second\"}}");

        ChainConfig config = ConfigLoader.loadConfig(path, ChainConfig.class);

        assertEquals("first", config.name);
        assertEquals("second", config.next.name);
    }

    @Test
    void refusesAMissingRequiredFieldOrFile() throws IOException {
        // The jump entry has a volume but no file, so the load must fail on the missing required
        // field even though it sits inside a map entry.
        String path = write("broken.json", "{\"sounds\": {\"jump\": {\"volume\": 0.5}}}");

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ConfigLoader.loadConfig(path, SoundDictionaryConfig.class));
        assertTrue(e.getMessage().startsWith("Missing field: file"), e.getMessage());
        // Any RuntimeException passes, so the test does not fix which type a nonexistent file
        // raises.
        assertThrows(RuntimeException.class,
                () -> ConfigLoader.loadConfig(dir.resolve("missing.json").toString(), SoundDictionaryConfig.class));
    }
}
