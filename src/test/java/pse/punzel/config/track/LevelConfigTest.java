/*
 * Checks that LevelConfig refuses inconsistent rail layouts with a specific
 * IllegalArgumentException message, and that a shipped level with its switches removed still
 * loads. Each case is a small JSON level written to a temporary directory and loaded through
 * ConfigLoader, which is set up once for the class.
 */
package pse.punzel.config.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jme3.asset.DesktopAssetManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.DefaultDirAssetLocator;

/**
 * A level file whose rails do not fit together is refused when it is loaded.
 */
class LevelConfigTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void init() {
        DesktopAssetManager assetManager = new DesktopAssetManager(true);
        assetManager.registerLocator("", DefaultDirAssetLocator.class);
        ConfigLoader.init(assetManager);
    }

    private static String level(String name, String json) throws Exception {
        // Files.writeString returns the path it wrote, so this one line creates the file and also
        // yields the string handed to loadConfig.
        return Files.writeString(dir.resolve(name), json).toString();
    }

    @Test
    void brokenLevelsAreRefused() throws Exception {
        // A single rail from point 0 to point 1, with %d filled in as its next rail index.
        String rail = "{\"startPointIndex\": 0, \"endPointIndex\": 1, \"nextRailIndex\": %d}";
        String noRails = level("noRails.json", "{\"switches\": []}");
        // Only rail 0 exists, so a first start rail index of 1 points past the rails array.
        String badStart = level("badStart.json", "{\"rails\": [" + String.format(rail, -1)
                + "], \"firstStartRailIndex\": 1, \"secondStartRailIndex\": 0, \"switches\": []}");
        // With one rail, a next rail index of 2 is out of range.
        String badNext = level("badNext.json", "{\"rails\": [" + String.format(rail, 2)
                + "], \"firstStartRailIndex\": 0, \"secondStartRailIndex\": 0, \"switches\": []}");
        // The switch's first outgoing rail index 5 does not exist, while its incoming and second
        // outgoing index 0 do.
        String badSwitch = level("badSwitch.json", "{\"rails\": [" + String.format(rail, -1)
                + "], \"firstStartRailIndex\": 0, \"secondStartRailIndex\": 0,"
                + " \"switches\": [{\"firstIncomingRailIndex\": 0, \"firstOutgoingRailIndex\": 5, \"secondOutgoingRailIndex\": 0}]}");

        // The messages are compared exactly, character for character, so any change to a message's
        // wording makes these asserts fail.
        assertEquals("There are no rails.", refusal(noRails));
        assertEquals("Invalid start rail.", refusal(badStart));
        assertEquals("Invalid next rail index: 2", refusal(badNext));
        assertEquals("Invaild outgoing rail index. Rail: 0", refusal(badSwitch));
    }

    @Test
    void aLevelWithoutSwitchesLoads() throws Exception {
        // The path is relative to the working directory, so this test must run from the directory
        // that holds assets.
        JsonObject woa = JsonParser.parseString(Files.readString(Path.of("assets/config/levels/woa.json"))).getAsJsonObject();
        woa.remove("switches");
        String path = level("noSwitches.json", woa.toString());

        // When the switches key is absent, the loaded level has an empty array, not null.
        assertEquals(0, ConfigLoader.loadConfig(path, LevelConfig.class).getSwitches().length);
    }

    private static String refusal(String path) {
        // Returns the message of the exception that the load must throw, or fails the test if the
        // load succeeds.
        return assertThrows(IllegalArgumentException.class, () -> ConfigLoader.loadConfig(path, LevelConfig.class))
                .getMessage();
    }
}
