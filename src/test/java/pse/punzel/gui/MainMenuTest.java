/*
 * Presses every button of the main menu on one running game and checks the screen and game mode
 * each leads to, then the exit popup. The steps depend on their order, since each one returns to
 * the main menu before the next; the last one ends the program, so the test never calls stop.
 */
package pse.punzel.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.input.KeyInput;

import org.junit.jupiter.api.Test;

import pse.punzel.HeadlessGame;
import pse.punzel.gamesettings.GameMode;

/**
 * Every button of the main menu and the exit popup.
 */
class MainMenuTest {

    @Test
    void mainMenuLeadsToItsScreensAndAsksBeforeExit() throws Exception {
        HeadlessGame g = HeadlessGame.start();
        GUIStateMachine gui = g.states().getMainGUIState().getGUIStateMachine();
        g.toMainMenu();

        assertFalse(g.call(() -> g.element("singleExtendPanel").isVisible()));
        g.click("selectSingleplayer");
        // The single player buttons sit in a panel that appears only after this click, so the next
        // click waits for it, up to 2 seconds.
        g.waitFor(() -> g.element("singleExtendPanel").isVisible(), 2);
        g.click("selectSingleplayerOverlord");
        g.waitForScreen("levelSelection");
        assertEquals(GameMode.SP_OVERLORD, gui.getMode());
        g.key(KeyInput.KEY_ESCAPE);
        g.waitForScreen("mainMenu");

        g.click("selectSingleplayer");
        g.click("selectSingleplayerPunzel");
        g.waitForScreen("levelSelection");
        assertEquals(GameMode.SP_PUNZEL, gui.getMode());
        g.click("backToMainMenu");
        g.waitForScreen("mainMenu");

        g.click("selectMultiplayer");
        g.waitForScreen("levelSelection");
        assertEquals(GameMode.MP, gui.getMode());
        // Besides the screen, the GUI state machine itself must have switched to the level
        // selection state.
        assertTrue(g.call(() -> gui.getCurrentState() == gui.getLevelSelectionGUIState()));
        g.click("backToMainMenu");
        g.waitForScreen("mainMenu");

        g.click("toSettingsScreen");
        g.waitForScreen("settings");
        // From the settings, toLastScreen returns to the screen the settings were opened from,
        // here the main menu.
        g.click("toLastScreen");
        g.waitForScreen("mainMenu");

        // Esc opens and closes the exit popup, its "no" closes it, its "yes" ends the program
        g.key(KeyInput.KEY_ESCAPE);
        assertTrue(gui.getMainMenuGUIState().isExitVisible());
        g.key(KeyInput.KEY_ESCAPE);
        assertFalse(gui.getMainMenuGUIState().isExitVisible());
        g.click("showExitAppPopup");
        g.click("hideExitAppPopup");
        assertFalse(gui.getMainMenuGUIState().isExitVisible());
        g.click("showExitAppPopup");
        g.click("exitApp");
        // Exiting is not immediate; the loop polls up to 50 times with 100 ms sleeps, about 5
        // seconds, until the context is gone.
        for (int i = 0; i < 50 && g.game.getContext().isCreated(); i++) {
            Thread.sleep(100);
        }
        assertFalse(g.game.getContext().isCreated(), "the program has ended");
    }
}
