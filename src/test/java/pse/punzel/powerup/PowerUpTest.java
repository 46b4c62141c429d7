/*
 * Checks, in one headless multiplayer race on the tunnels level, how a power-up goes from a track
 * box into a player's hand and onto the HUD, and then into the level's active list when it is
 * used. It also checks that each kind's visual and gameplay effect ends after its active time.
 * Both tests share the started game, the level and both players through static fields. The Order
 * annotations run the power-up test second, so Punzel's rail and speed there start from wherever
 * the first test left them. Scene reads and changes go through g.call and g.run.
 */
package pse.punzel.powerup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.input.KeyInput;
import com.jme3.scene.Spatial.CullHint;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pse.punzel.HeadlessGame;
import pse.punzel.config.ConfigLoader;
import pse.punzel.config.powerup.PowerUpConfig;
import pse.punzel.effects.post.CustomGlowFilter;
import pse.punzel.game.Player;
import pse.punzel.hud.HUD;
import pse.punzel.hud.HUDLoader;
import pse.punzel.track.Level;
import pse.punzel.track.Lever;
import pse.punzel.track.PowerUpSpawnPoint;

/**
 * Power ups are collected from their boxes and used; each power up's effect and its end; the HUD icons.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PowerUpTest {

    /**
     * Set once in race and shared by both tests, so any state a test changes carries over into the
     * next one.
     */
    private static HeadlessGame g;
    private static Level level;
    private static Player punzel;
    private static Player overlord;

    @BeforeAll
    static void race() throws Exception {
        g = HeadlessGame.start();
        level = g.race("tunnels", "selectMultiplayer");
        punzel = level.getFirstPlayer();
        overlord = level.getSecondPlayer();
    }

    @AfterAll
    static void stop() {
        g.stop();
    }

    /**
     * Reads the x of the icon's first child. The tests compare it with half the HUD width to tell
     * which player's half shows it: with a width of 1280, an x below 640 is Punzel's side and
     * above is the Overlord's.
     */
    private static float iconX(PowerUp powerUp) {
        return powerUp.getIcon().getChild(0).getLocalTranslation().x;
    }

    @Test
    @Order(1)
    void aCartTakesThePowerUpOfABoxAndUsesItByItsKey() throws Exception {
        // The test expects the first spawn point to be the box Punzel drives through within the
        // 10-unit limit of the next wait.
        PowerUpSpawnPoint box = level.getTrack().getSpawnPoints()[0];
        HUD hud = g.states().getIngameState().getHud();
        g.waitFor(() -> punzel.getCollectedPowerUp() != null, 10);
        PowerUp powerUp = punzel.getCollectedPowerUp();
        assertTrue(box.isCollected());
        // A null parent means the box model was detached from the scene graph rather than only
        // hidden.
        assertNull(box.getPowerUp().getParent(), "the box is gone from the track");
        assertNull(g.call(() -> box.getIcon().getParent()), "and from the minimap");
        assertTrue(g.call(() -> powerUp.getIcon().getParent() == hud));
        assertTrue(iconX(powerUp) < HUDLoader.getWidth() / 2, "on Punzel's side");

        // E acts as Punzel's use key here; using the power-up empties the hand at once, as the
        // next assertion checks synchronously.
        g.key(KeyInput.KEY_E);
        assertNull(punzel.getCollectedPowerUp());
        assertEquals(1, punzel.getStatistics().getItemsUsed());
        assertNull(g.call(() -> powerUp.getIcon().getParent()));
        assertTrue(g.call(() -> level.getActivePowerUps().contains(powerUp)));
        // While the power-up is active, the glow filter sits on Punzel's own post processor.
        assertNotNull(punzel.getPostProcessor().getFilter(CustomGlowFilter.class), "its glow pulses on the camera");
        // The limit is the configured active time plus 2 as margin. Once the power-up leaves the
        // active list, its glow filter must already be removed.
        g.waitFor(() -> !level.getActivePowerUps().contains(powerUp), powerUp.getConfig().getActiveTime() + 2);
        assertNull(punzel.getPostProcessor().getFilter(CustomGlowFilter.class));
    }

    @Test
    @Order(2)
    void eachPowerUpWorksForItsActiveTimeAndTheHudSwapsItsIcons() throws Exception {
        // These are built directly from their config files inside g.call and bound to the level,
        // without any box, so each player can be handed any kind.
        SpeedUp speedUp = g.call(() -> new SpeedUp(ConfigLoader.loadConfig("config/speedup.json",
                PowerUpConfig.SpeedUpConfig.class), level));
        Invulnerability invulnerability = g.call(() -> new Invulnerability(ConfigLoader.loadConfig(
                "config/invulnerability.json", PowerUpConfig.InvulnerabilityConfig.class), level));
        LeverBlock leverBlock = g.call(() -> new LeverBlock(ConfigLoader.loadConfig("config/leverblock.json",
                PowerUpConfig.BlockerConfig.class), level));
        HUD hud = g.states().getIngameState().getHud();

        // the HUD shows the collected one, swaps it for another and removes it when it is used
        g.run(() -> punzel.setCollectedPowerUp(speedUp));
        assertTrue(g.call(() -> speedUp.getIcon().getParent() == hud));
        // A second setCollectedPowerUp replaces the first, so the old icon must be detached and
        // the new one attached.
        g.run(() -> punzel.setCollectedPowerUp(leverBlock));
        assertNull(g.call(() -> speedUp.getIcon().getParent()));
        assertTrue(g.call(() -> leverBlock.getIcon().getParent() == hud));
        g.run(() -> overlord.setCollectedPowerUp(invulnerability));
        assertTrue(iconX(invulnerability) > HUDLoader.getWidth() / 2, "on the Overlord's side");

        // on a sound rail, where nothing else changes the speed (where the first test left Punzel depends on its power-up)
        g.run(() -> punzel.enter(level.getTrack().getRails()[2], 0));
        // Two frames let the rail change settle before the starting speed is read.
        g.frames(2);
        // Punzel's hand holds only the lever block, so the speed up is applied through usedBy.
        // Doing all three uses and the speed read in one call makes the baseline the speed at the
        // moment of activation.
        float before = g.call(() -> {
            punzel.usePowerup();
            overlord.usePowerup();
            speedUp.usedBy(punzel);
            return punzel.getSpeed();
        });
        assertNull(g.call(() -> leverBlock.getIcon().getParent()));
        assertNull(g.call(() -> invulnerability.getIcon().getParent()));
        assertTrue(punzel.isSpeedUpActive());
        // A factor of 1.5 is what this test expects config/speedup.json to give.
        assertEquals(1.5f, punzel.getSpeedUpAcceleration());
        // CullHint.Inherit shows a node with its parent and Always hides it, so these checks tell
        // whether wings, firework and lock models are visible.
        assertEquals(CullHint.Inherit, punzel.getModel().getWings().getLocalCullHint());
        assertTrue(overlord.isInvulnerabilityActive());
        assertEquals(CullHint.Inherit, overlord.getModel().getFirework().getLocalCullHint());
        assertTrue(level.getLeverBlockActive());
        for (Lever lever : level.getTrack().getLevers()) {
            assertEquals(CullHint.Inherit, lever.getLockModel().getLocalCullHint());
        }
        // a blocked lever does not turn its switches
        Lever lever = level.getTrack().getLevers()[1];
        // The collision runs on the game thread while the lever block is active. Afterwards the
        // lever's own isBlocked stays false and no switch is counted, showing the lever did not
        // act.
        g.run(() -> g.collide(overlord, lever));
        assertFalse(lever.isBlocked());
        assertEquals(0, overlord.getStatistics().getSwitchesUsed());
        // The speed up must lift the speed 30 % above the baseline within 2 units of waiting.
        g.waitFor(() -> punzel.getSpeed() > before * 1.3f, 2);

        // everything returns to normal after the active times
        g.waitFor(() -> !punzel.isSpeedUpActive(), speedUp.getConfig().getActiveTime() + 1);
        // Each following wait starts only when the previous one has ended. The invulnerability and
        // lever-block limits of 2 and 3 therefore count from the speed up's end, not from
        // activation.
        assertEquals(CullHint.Always, punzel.getModel().getWings().getLocalCullHint());
        g.waitFor(() -> !overlord.isInvulnerabilityActive(), 2);
        assertEquals(CullHint.Always, overlord.getModel().getFirework().getLocalCullHint());
        g.waitFor(() -> !level.getLeverBlockActive(), 3);
        for (Lever locked : level.getTrack().getLevers()) {
            assertEquals(CullHint.Always, locked.getLockModel().getLocalCullHint());
        }
        assertFalse(level.getActivePowerUps().contains(leverBlock));
    }
}
