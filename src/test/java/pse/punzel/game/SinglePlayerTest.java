/*
 * Drives the running game through its menus to start a single player race on Tunnels against the
 * hard AI, first as Punzel and then as the Overlord. Both tests share one game and one GUI state
 * machine, and the order annotations fix their sequence: the first returns to the main menu, which
 * is where race() expects to begin. Each test checks which cart the player drives, that the other
 * one is an EasyAI, the minimap icons, and that the player's keys reach the player's cart.
 */
package pse.punzel.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.input.KeyInput;
import com.jme3.scene.Geometry;

import de.lessvoid.nifty.controls.DropDown;
import de.lessvoid.nifty.controls.ListBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pse.punzel.HeadlessGame;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.gui.GUIStateMachine;
import pse.punzel.state.playerstates.PlayerStateBrake;
import pse.punzel.state.playerstates.PlayerStateLeanedRightStart;
import pse.punzel.state.playerstates.PlayerStateLeanRight;
import pse.punzel.track.Level;

/**
 * Single player as Punzel and as the Overlord against the AI.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SinglePlayerTest {

    /**
     * Static and shared by both ordered tests, so any state a test leaves behind, such as the
     * current screen, carries into the next.
     */
    private static HeadlessGame g;
    private static GUIStateMachine gui;

    @BeforeAll
    static void start() throws Exception {
        g = HeadlessGame.start();
        gui = g.states().getMainGUIState().getGUIStateMachine();
        // Both tests start from the main menu, because race() begins by clicking a main menu
        // button.
        g.toMainMenu();
    }

    @AfterAll
    static void stop() {
        g.stop();
    }

    private static String minimapIcon(Player player) {
        // The icon's first child is taken to be a Geometry, and the name of its ColorMap texture
        // key is the image file, which the tests match by suffix.
        return ((Geometry) player.getIcon().getChild(0)).getMaterial().getTextureParam("ColorMap").getTextureValue()
                .getKey().getName();
    }

    /** From the main menu: a single player race on Tunnels against the hard AI. */
    private static Level race(String character) throws Exception {
        g.click("selectSingleplayer");
        g.click(character);
        g.waitForScreen("levelSelection");
        // The strength and the level are picked through the controls themselves, as a user would,
        // before Start is clicked.
        g.run(() -> g.nifty().getCurrentScreen().findNiftyControl("aiStrengthDropDown", DropDown.class).selectItem("Hard"));
        g.run(() -> g.nifty().getCurrentScreen().findNiftyControl("listBoxMtg", ListBox.class).selectItem("Tunnels"));
        g.click("startSelectedLevel");
        // Waits for the race to start and returns its level, whose players the tests then inspect.
        return g.raceStarted();
    }

    @Test
    @Order(1)
    void asPunzelThePlayerDrivesPunzelAndTheAiTheOverlord() throws Exception {
        Level level = race("selectSingleplayerPunzel");
        Player punzel = level.getFirstPlayer();
        Player overlord = level.getSecondPlayer();
        assertEquals(GameMode.SP_PUNZEL, level.getpData().getGameMode());
        assertTrue(punzel.getConfig().getCartModel().getFile().contains("punzel"));
        assertTrue(level.getpData().getSecondPlayerController() instanceof EasyAI);
        assertTrue(minimapIcon(punzel).endsWith("punzel.png"));
        assertTrue(minimapIcon(overlord).endsWith("overlord.png"));

        // Holding S while playing as Punzel must put Punzel's own cart into the brake state.
        g.hold(KeyInput.KEY_S, true);
        assertTrue(g.call(() -> punzel.getStateMachine().getCurrentState() instanceof PlayerStateBrake));
        g.hold(KeyInput.KEY_S, false);

        // on its mossy rail the AI leans away from the moss
        g.waitFor(() -> overlord.getStateMachine().getCurrentState() instanceof PlayerStateLeanedRightStart
                || overlord.getStateMachine().getCurrentState() instanceof PlayerStateLeanRight, 15);

        // The test leaves through the pause screen and its popup back to the main menu, which the
        // second test needs to start its race.
        g.key(KeyInput.KEY_ESCAPE);
        g.waitForScreen("pause");
        g.click("showToMainMenuPopup");
        g.click("toMainMenu");
        g.waitForScreen("mainMenu");
    }

    @Test
    @Order(2)
    void asTheOverlordThePlayerDrivesTheOverlordAndTheResultsNameItRight() throws Exception {
        // In this mode the first player is the Overlord, so the human's cart is the Overlord's and
        // the AI drives Punzel.
        Level level = race("selectSingleplayerOverlord");
        Player overlord = level.getFirstPlayer();
        Player punzel = level.getSecondPlayer();
        assertEquals(GameMode.SP_OVERLORD, level.getpData().getGameMode());
        assertTrue(overlord.getConfig().getCartModel().getFile().contains("overlord"));
        assertTrue(minimapIcon(punzel).endsWith("punzel.png"));
        assertTrue(minimapIcon(overlord).endsWith("overlord.png"));

        // the Overlord's keys drive the player's cart, after a pause too
        g.key(KeyInput.KEY_ESCAPE);
        g.waitForScreen("pause");
        // Resuming from the pause must hand control back to the player, which the brake check
        // right after confirms.
        g.click("continueGame");
        g.hold(KeyInput.KEY_DOWN, true);
        assertTrue(g.call(() -> overlord.getStateMachine().getCurrentState() instanceof PlayerStateBrake));
        g.hold(KeyInput.KEY_DOWN, false);
        assertTrue(level.getpData().getSecondPlayerController() instanceof EasyAI);

        // the Overlord reaches the level end first
        g.run(() -> overlord.enter(level.getTrack().getRails()[37], 60));
        g.waitForScreen("result");
        assertTrue(gui.getResultGUIState().getOverlordResult().hasWon());
        assertFalse(gui.getResultGUIState().getPunzelResult().hasWon());
        // The one brake counted is the KEY_DOWN hold above.
        assertEquals(1, gui.getResultGUIState().getOverlordResult().getBrakesUsed());
    }
}
