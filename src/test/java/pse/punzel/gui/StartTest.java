/*
 * Starts the game and follows the splash screen to the main menu. While on the splash screen it
 * checks the English prompt, that the menu music plays, that the three settings files exist in the
 * settings directory, and that one level was loaded for each path of the level dictionary.
 */
package pse.punzel.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lessvoid.nifty.elements.render.TextRenderer;

import java.io.File;

import org.junit.jupiter.api.Test;

import pse.punzel.HeadlessGame;
import pse.punzel.gamesettings.GameSettings;

/**
 * The start through the splash screen to the main menu.
 */
class StartTest {

    @Test
    void splashScreenLoadsAndAKeyOpensTheMainMenu() throws Exception {
        HeadlessGame g = HeadlessGame.start();
        GUIStateMachine gui = g.states().getMainGUIState().getGUIStateMachine();

        // Waits up to 30 for the splash state to finish loading before the screen and its text are
        // checked.
        g.waitFor(() -> gui.getSplashScreenGUIState().isLoaded(), 30);
        g.waitForScreen("splash");
        String text = g.call(() -> g.nifty().getCurrentScreen()
                .findElementById("LANGC{config/languages/lang.clickContinue}").getRenderer(TextRenderer.class)
                .getOriginalText());
        assertEquals("Press any key or click to continue", text);
        // The audio stub records the name of each sound played, here the menu music.
        assertTrue(g.audio.played.contains("menu"), "the GUI music plays");
        for (String file : new String[] {"settings_user.json", "settings_punzel.json", "settings_overlord.json"}) {
            // The three settings files exist once the game has started.
            assertTrue(new File(GameSettings.getDefaultDirectory(), file).exists(), file);
        }
        // the levels of the level dictionary are loaded
        assertEquals(g.call(() -> gui.getLevelSelectionGUIState().getPathNames().size()),
                g.call(() -> gui.getLevelSelectionGUIState().getLevels().size()));

        // toMainMenu gets past the splash screen to the main menu, after which the GUI state
        // machine must be in the main menu state.
        g.toMainMenu();
        assertTrue(g.call(() -> gui.getCurrentState() == gui.getMainMenuGUIState()));
        g.stop();
    }
}
