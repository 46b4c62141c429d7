/*
 * Drives the game through its screens as a player would, in four tests that must run in the given
 * order. Each one starts on the screen the previous one left. The first ends on the result screen,
 * the second restarts a race from there, the third uses that race and ends on the main menu, and
 * the fourth opens the settings from that menu. The game and the GUI state machine are shared
 * statics, and screen element ids are clicked by name.
 */
package pse.punzel.state.gamestates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.input.KeyInput;
import com.jme3.post.FilterPostProcessor;
import com.jme3.renderer.ViewPort;

import de.lessvoid.nifty.elements.render.TextRenderer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pse.punzel.HeadlessGame;
import pse.punzel.effects.post.CustomBloomFilter;
import pse.punzel.effects.post.CustomFogFilter;
import pse.punzel.game.Player;
import pse.punzel.gui.GUIStateMachine;
import pse.punzel.state.playerstates.PlayerStateBrake;
import pse.punzel.state.playerstates.PlayerStateGameEnd;
import pse.punzel.state.playerstates.PlayerStateIdle;
import pse.punzel.state.playerstates.PlayerStateJumpStart;
import pse.punzel.state.playerstates.PlayerStateLeanedLeftStart;
import pse.punzel.track.Level;

/**
 * A multiplayer race from the level selection to the results, the result screen, the pause menu;
 * a key rebound in the settings is the only one that acts in the next race.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RaceTest {

    private static HeadlessGame g;
    private static GUIStateMachine gui;

    @BeforeAll
    static void start() throws Exception {
        g = HeadlessGame.start();
        gui = g.states().getMainGUIState().getGUIStateMachine();
    }

    @AfterAll
    static void stop() {
        g.stop();
    }

    /**
     * Fetches on the game thread the text set on the Nifty element's TextRenderer; the result
     * screen's counters are read this way.
     */
    private static String text(String id) throws Exception {
        return g.call(() -> g.element(id).getRenderer(TextRenderer.class).getOriginalText());
    }

    @Test
    @Order(1)
    void bothPlayersRaceAndTheFirstAtTheLevelEndWins() throws Exception {
        Level level = g.race("woa", "selectMultiplayer");
        Player punzel = level.getFirstPlayer();
        Player overlord = level.getSecondPlayer();

        // split screen with fog and bloom, the minimap and the HUD
        for (String view : new String[] {"playerLeft", "playerRight"}) {
            ViewPort viewPort = g.game.getRenderManager().getMainView(view);
            // The cast expects the first processor of each split-screen view to be a
            // FilterPostProcessor.
            FilterPostProcessor filters = (FilterPostProcessor) viewPort.getProcessors().get(0);
            assertNotNull(filters.getFilter(CustomFogFilter.class));
            assertNotNull(filters.getFilter(CustomBloomFilter.class));
        }
        assertNotNull(g.game.getRenderManager().getMainView("minimap"));
        assertTrue(g.call(() -> g.game.getGuiNode().hasChild(g.states().getIngameState().getHud())));
        // the carts start at rest and speed up
        assertTrue(punzel.getSpeed() < 5f, "speed " + punzel.getSpeed());
        g.waitFor(() -> punzel.getSpeed() > 14f, 5);

        // each player's keys: Punzel brakes, the Overlord leans and jumps
        g.hold(KeyInput.KEY_S, true);
        // The threshold is 15 × 0.5 = 7.5, reached only while braking.
        g.waitFor(() -> punzel.getSpeed() < 15f * 0.5f, 5);
        assertTrue(punzel.getStateMachine().getCurrentState() instanceof PlayerStateBrake);
        g.hold(KeyInput.KEY_S, false);
        g.waitFor(() -> punzel.getStateMachine().getCurrentState() instanceof PlayerStateIdle, 2);
        // Exactly one brake is counted for holding S once; the second test reads it back as "1".
        assertEquals(1, punzel.getStatistics().getBrakesUsed());
        g.hold(KeyInput.KEY_LEFT, true);
        // The state is read through g.call right after the key press, so LEFT must switch the
        // Overlord into the lean start at once.
        assertTrue(g.call(() -> overlord.getStateMachine().getCurrentState() instanceof PlayerStateLeanedLeftStart));
        g.hold(KeyInput.KEY_LEFT, false);
        g.waitFor(() -> overlord.getStateMachine().getCurrentState() instanceof PlayerStateIdle, 2);
        g.hold(KeyInput.KEY_UP, true);
        assertTrue(g.call(() -> overlord.getStateMachine().getCurrentState() instanceof PlayerStateJumpStart));
        g.hold(KeyInput.KEY_UP, false);
        g.waitFor(() -> overlord.getStateMachine().getCurrentState() instanceof PlayerStateIdle, 3);

        // Punzel is put forward onto its last rail before the level end
        g.run(() -> punzel.enter(level.getTrack().getRails()[10], 0));
        // Rail 10 leads to the level end, so Punzel arrives first and both players end in
        // PlayerStateGameEnd.
        g.waitFor(() -> punzel.getStateMachine().getCurrentState() instanceof PlayerStateGameEnd, 10);
        assertTrue(punzel.getStatistics().hasWon());
        assertFalse(overlord.getStatistics().hasWon());
        assertTrue(overlord.getStateMachine().getCurrentState() instanceof PlayerStateGameEnd);

        // the results after 5 s
        g.waitForScreen("result");
        assertTrue(g.call(() -> g.states().getCurrentState() == g.states().getMainGUIState()));
    }

    @Test
    @Order(2)
    void resultScreenShowsWhatEachPlayerDidAndAsksBeforeItLeads() throws Exception {
        // These results and counters come from the race in the first test: Punzel braked once, the
        // Overlord only leaned and jumped, and nobody used a switch or power-up.
        assertTrue(gui.getResultGUIState().getPunzelResult().hasWon());
        assertFalse(gui.getResultGUIState().getOverlordResult().hasWon());
        assertEquals("1", text("punzelBrakecount"));
        assertEquals("0", text("overlordBrakecount"));
        assertEquals("0", text("punzelSwitches"));
        assertEquals("0", text("overlordPowerups"));
        // The restart question stays hidden until a button asks it.
        assertFalse(g.call(() -> g.element("LANGC{config/languages/lang.restartq}").isVisible()));

        // every button asks first: "no" stays, Esc closes the question
        g.click("showToMainMenuPopup");
        // The "hide" button acts as the "no" answer, leaving the result screen with the to-main
        // flag false.
        g.click("hideToMainMenuPopup");
        assertFalse(gui.getResultGUIState().isToMainEnabled());
        g.click("showToLevelSelectionPopup");
        g.key(KeyInput.KEY_ESCAPE);
        // Escape closes the open question the same way as "no".
        assertFalse(gui.getResultGUIState().isToLSenabled());
        g.click("showRestartPopup");
        assertTrue(gui.getResultGUIState().isRestartEnabled());
        g.click("restart");
        // Confirming the restart starts a new race whose statistics begin at zero, not the
        // finished race's 1.
        Level level = g.raceStarted();
        assertEquals(0, level.getFirstPlayer().getStatistics().getBrakesUsed());
    }

    @Test
    @Order(3)
    void pauseMenuContinuesRestartsOrLeavesTheRaceAfterAsking() throws Exception {
        // Reuses the race restarted at the end of the previous test.
        Level level = g.raceStarted();
        g.key(KeyInput.KEY_ESCAPE);
        g.waitForScreen("pause");
        assertNotNull(g.element("continueGame"));
        g.click("continueGame");
        // Continuing must return the active state to IngameState within 2 units of waiting.
        g.waitFor(() -> g.states().getCurrentState() instanceof IngameState, 2);
        // the keys still work after the pause
        g.hold(KeyInput.KEY_UP, true);
        // UP stays bound to the Overlord's jump after the pause, as it was before.
        assertTrue(g.call(() -> level.getSecondPlayer().getStateMachine().getCurrentState() instanceof PlayerStateJumpStart));
        g.hold(KeyInput.KEY_UP, false);

        g.key(KeyInput.KEY_ESCAPE);
        g.waitForScreen("pause");
        g.click("showToMainMenuPopup");
        g.key(KeyInput.KEY_ESCAPE);
        // The pause menu keeps its own flags in the ingame GUI state, separate from the result
        // screen's.
        assertFalse(gui.getIngameGUIState().isToMainEnabled());
        g.click("showRestartPopup");
        // The restart question is cancelled; only the level-selection question below is confirmed.
        g.click("hideRestartPopup");
        g.click("showToLevelSelectionPopup");
        g.click("toLevelSelection");
        g.waitForScreen("levelSelection");
        g.click("startSelectedLevel");
        g.raceStarted();

        g.key(KeyInput.KEY_ESCAPE);
        g.waitForScreen("pause");
        g.click("showToMainMenuPopup");
        g.click("toMainMenu");
        // Ending on the main menu is what the fourth test's first click relies on.
        g.waitForScreen("mainMenu");
    }

    @Test
    @Order(4)
    void aKeyRemovedInTheSettingsNoLongerActsInTheNextRace() throws Exception {
        g.click("toSettingsScreen");
        g.waitForScreen("settings");
        // Selects the jump binding and presses K, replacing Punzel's W, which was its jump before.
        g.click("jump");
        g.key(KeyInput.KEY_K);
        g.click("toLastScreen");
        g.click("selectMultiplayer");
        g.waitForScreen("levelSelection");
        g.click("startSelectedLevel");
        Player punzel = g.raceStarted().getFirstPlayer();

        g.hold(KeyInput.KEY_W, true);
        // W must no longer jump, while K must, in the race started after the change.
        assertTrue(g.call(() -> punzel.getStateMachine().getCurrentState() instanceof PlayerStateIdle));
        g.hold(KeyInput.KEY_W, false);
        g.hold(KeyInput.KEY_K, true);
        assertTrue(g.call(() -> punzel.getStateMachine().getCurrentState() instanceof PlayerStateJumpStart));
        g.hold(KeyInput.KEY_K, false);
    }
}
