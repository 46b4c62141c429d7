package pse.punzel.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pse.punzel.HeadlessGame;
import pse.punzel.config.ConfigLoader;
import pse.punzel.config.player.AIConfig;
import pse.punzel.config.powerup.PowerUpConfig;
import pse.punzel.controller.PlayerController.PlayerAction;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.powerup.SpeedUp;
import pse.punzel.state.playerstates.PlayerStateLeanLeft;
import pse.punzel.track.Level;
import pse.punzel.track.Switch;

/**
 * The decisions of the AI on the rails of the Tunnels level, with an AI that never or always acts.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EasyAITest {

    /**
     * One race is shared by both ordered tests. State left by test 1, such as the toggled switch,
     * carries into test 2.
     */
    private static HeadlessGame g;
    private static Level level;
    private static Player ai;
    private static AIConfig config;

    @BeforeAll
    static void race() throws Exception {
        g = HeadlessGame.start();
        level = g.race("tunnels", "selectSingleplayer", "selectSingleplayerPunzel");
        ai = level.getSecondPlayer();
        // the level's own AI stays out of the way; the tests ask their own
        g.run(() -> level.getpData().setSecondPlayerController(null));
        // With easyProbability 0 and hardProbability 1, the easy AI never acts and the hard AI
        // always does, so every decision is deterministic.
        Path file = Files.createTempFile("ai", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, "{\"afterLeanDelay\": 0.3, \"idleDelay\": 0.2, \"screwUpDelay\": 0.5, \"marginDelay\": 0.3,"
                + " \"easyProbability\": 0.0, \"mediumProbability\": 0.5, \"hardProbability\": 1.0}");
        config = g.call(() -> ConfigLoader.loadConfig(file.toString(), AIConfig.class));
    }

    @AfterAll
    static void stop() {
        g.stop();
    }

    /** The AI's decision when the AI player is at the start of the given rail (further along its own rails). */
    private static PlayerAction decisionOn(int rail, AIStrength strength) throws Exception {
        return g.call(() -> {
            // A new EasyAI for every decision, so no delay or earlier choice carries over between
            // calls.
            ai.enter(level.getTrack().getRails()[rail], 0);
            // 0.016 s is about one frame at 60 frames per second.
            return new EasyAI(ai, strength, config).calculateAction(0.016f);
        });
    }

    @Test
    @Order(1)
    void aiLeansAwayFromMossJumpsOverItUsesLeversAndPowerUpsAndActsByItsStrength() throws Exception {
        // the Overlord's second rail is mossy on the left, its third on both sides
        assertEquals(PlayerAction.LeanRight, decisionOn(6, AIStrength.HARD_AI));
        assertNull(decisionOn(6, AIStrength.EASY_AI), "the easy AI screws up");
        assertEquals(PlayerAction.Jump, decisionOn(7, AIStrength.HARD_AI));
        assertNull(decisionOn(8, AIStrength.HARD_AI), "nothing to do on sound rails");

        // its lever turns its switch from the detour to the short way
        Switch own = level.getTrack().getSwitches()[1];
        assertEquals(PlayerAction.UseLever, decisionOn(9, AIStrength.HARD_AI));
        assertSame(own.getSecondBranch(), own.getCurrentBranch(), "the simulation leaves the switch as it was");
        // Toggled for good: test 2 runs with the switch already turned.
        g.run(() -> level.getTrack().getGroups().get(1).switchState());
        assertNull(decisionOn(9, AIStrength.HARD_AI), "the other way is longer now");

        g.run(() -> ai.setCollectedPowerUp(new SpeedUp(ConfigLoader.loadConfig("config/speedup.json",
                PowerUpConfig.SpeedUpConfig.class), level)));
        // On rail 9 the lever no longer pays off after the toggle, so UsePowerup must come from
        // the held SpeedUp alone.
        assertEquals(PlayerAction.UsePowerup, decisionOn(9, AIStrength.HARD_AI));
        // Cleared so test 2 does not see a held power-up.
        g.run(() -> ai.setCollectedPowerUp(null));

        // the real strengths: an easier AI acts less often
        AIConfig shipped = g.call(() -> ConfigLoader.loadConfig("config/AI.json", AIConfig.class));
        assertTrue(shipped.getEasyProbability() < shipped.getMediumProbability());
        assertTrue(shipped.getMediumProbability() < shipped.getHardProbability());
    }

    @Test
    @Order(2)
    void aLeaningAiReleasesWhenTheRailIsSound() throws Exception {
        // the Overlord's rail after the joint is mossy on the right, the next one is sound
        g.run(() -> ai.enter(level.getTrack().getRails()[24], 0));
        g.run(ai::leanLeft);
        // The lean must have taken effect before the AI is asked; otherwise it sees an upright
        // player.
        g.waitFor(() -> ai.getStateMachine().getCurrentState() instanceof PlayerStateLeanLeft, 2);
        // Still on the mossy rail, the leaning AI keeps its lean: null means no new action.
        assertNull(g.call(() -> new EasyAI(ai, AIStrength.HARD_AI, config).calculateAction(0.016f)));
        assertEquals(PlayerAction.ReleaseLeanLeft, decisionOn(25, AIStrength.HARD_AI));
    }
}
