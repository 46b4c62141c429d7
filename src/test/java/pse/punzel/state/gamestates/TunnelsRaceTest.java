package pse.punzel.state.gamestates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.jme3.input.KeyInput;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pse.punzel.HeadlessGame;
import pse.punzel.camera.PlayerCam;
import pse.punzel.config.player.AIConfig;
import pse.punzel.game.EasyAI;
import pse.punzel.game.Player;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.model.LeverModel;
import pse.punzel.track.Level;
import pse.punzel.track.Switch;
import pse.punzel.track.SwitchableGroup;
import pse.punzel.tutorial.TutorialBat;

/**
 * The Tunnels level at 4 frames a second: the tutorial bat, mossy rails that slow a cart, levers and switches,
 * and the AI's lever.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TunnelsRaceTest {

    /**
     * One race, played in the given order: later tests rely on the places and states that earlier
     * ones leave behind.
     */
    private static HeadlessGame g;
    private static Level level;
    private static Player punzel;

    @BeforeAll
    static void race() throws Exception {
        g = HeadlessGame.start();
        level = g.race("tunnels", "selectMultiplayer");
        punzel = level.getFirstPlayer();
        // as under Xvfb: a cart moves almost 4 m from one frame to the next, and only then are collisions looked for
        g.frameRate(4);
    }

    @AfterAll
    static void stop() {
        g.stop();
    }

    @Test
    @Order(1)
    void batSignalBringsTheBatDownWithItsText() throws Exception {
        TutorialBat bat = punzel.getBat();
        TutorialBat overlordBat = level.getSecondPlayer().getBat();
        // While the bat is showing something it is not ready for anything new; this is how its
        // appearance is detected.
        g.waitFor(() -> !bat.isReadyToShowSomethingNew(), 10);
        assertEquals("Moss! Lean away", bat.getText());
        // a key placeholder becomes the name of that player's key
        g.waitFor(() -> !overlordBat.isReadyToShowSomethingNew(), 3);
        assertEquals("Right", overlordBat.getText());
        // The bat's model starts at this height; the next wait expects it to drop more than 3
        // units below it.
        float top = g.call(() -> punzel.getModel().getChild("batman").getLocalTranslation().y);
        g.waitFor(() -> punzel.getModel().getChild("batman").getLocalTranslation().y < top - 3, 3);
        // it flies up again after its time
        g.waitFor(bat::isReadyToShowSomethingNew, 10);
    }

    @Test
    @Order(2)
    void damagedRailsSlowTheCartUnlessItLeansToTheSoundSideOrIsInvulnerable() throws Exception {
        // Punzel's second rail is mossy on the right
        g.run(() -> punzel.enter(level.getTrack().getRails()[1], 0));
        float base = punzel.getConfig().getBaseSpeed();
        // Five frames at 4 frames a second is 1.25 s on the moss.
        g.frames(5);
        assertTrue(punzel.getCurrentSegment().isDamagedRight());
        // On the mossy side the speed falls below half of the base speed, and the camera shakes.
        assertTrue(g.call(punzel::getSpeed) < base * 0.5f);
        assertSame(PlayerCam.Cinematic.shake, g.call(punzel::isCinematic));

        // Leaning to the sound side brings the speed back above 0.8 of the base speed; letting go
        // drops it under half again.
        g.hold(KeyInput.KEY_A, true);
        g.waitFor(() -> punzel.getSpeed() > base * 0.8f, 3);
        g.hold(KeyInput.KEY_A, false);
        g.waitFor(() -> punzel.getSpeed() < base * 0.5f, 3);

        // Invulnerability also lifts the moss slowdown and stops the shake.
        g.run(() -> punzel.setInvulnerabilityActive(true));
        g.waitFor(() -> punzel.getSpeed() > base * 0.8f, 3);
        assertSame(PlayerCam.Cinematic.none, g.call(punzel::isCinematic));
        // the camera, rolled while it shook, is level again
        PlayerCam camera = (PlayerCam) g.game.getRenderManager().getMainView("playerLeft").getCamera();
        assertEquals(0f, g.call(() -> camera.getLeft().y), 0.000001f);
        // Switched off again so the next tests run with a normal cart.
        g.run(() -> punzel.setInvulnerabilityActive(false));
    }

    @Test
    @Order(3)
    void theLeverKeyPressedWhenTheBatSaysSoTogglesItsGroupWhichThenRefusesForAWhile() throws Exception {
        // Punzel's lever before its switch (group 0) turns it from the detour to the short way
        SwitchableGroup group = level.getTrack().getGroups().get(0);
        Switch punzelSwitch = level.getTrack().getSwitches()[0];
        LeverModel lever = (LeverModel) level.getTrack().getLevers()[0].getModel();
        // At the start, Punzel's switch is set to the second branch, the detour.
        assertSame(punzelSwitch.getSecondBranch(), punzelSwitch.getCurrentBranch());
        // Waits until the bat has finished, so that its next message is the lever prompt.
        g.waitFor(punzel.getBat()::isReadyToShowSomethingNew, 10);
        g.run(() -> punzel.enter(level.getTrack().getRails()[3], 0));
        // The key is pressed only once the bat shows "Q" and has come down below 1.3, because the
        // press counts only when the bat asks for it.
        g.waitFor(() -> punzel.getBat().getText().equals("Q")
                && punzel.getModel().getChild("batman").getLocalTranslation().y < 1.3f, 5);
        // Clears the sounds recorded so far, so "lever_on" can only come from this toggle.
        g.audio.played.clear();
        g.hold(KeyInput.KEY_Q, true);
        g.hold(KeyInput.KEY_Q, false);
        // A successful toggle blocks the group for a while.
        g.waitFor(group::isBlocked, 3);

        assertSame(punzelSwitch.getFirstBranch(), punzelSwitch.getCurrentBranch());
        assertSame(punzelSwitch.getFirstOutgoing(), punzelSwitch.getNext(null));
        assertEquals(1, punzel.getStatistics().getSwitchesUsed());
        assertTrue(g.audio.played.contains("lever_on"));
        assertTrue(g.call(() -> lever.getTurnOnAnimation().isPlaying()));

        // while the group is blocked a toggle does nothing; after 4 s it may be toggled again
        g.run(group::switchState);
        assertSame(punzelSwitch.getFirstBranch(), punzelSwitch.getCurrentBranch());
        g.waitFor(() -> !group.isBlocked(), 6);
        assertTrue(g.audio.played.contains("lever_off"));
        g.run(group::switchState);
        assertSame(punzelSwitch.getSecondBranch(), punzelSwitch.getCurrentBranch());
        // Blocking one group leaves the other group free.
        assertFalse(level.getTrack().getGroups().get(1).isBlocked());
    }

    @Test
    @Order(4)
    void theAisLeverPressesReachItsLever() throws Exception {
        // the Overlord driven by an AI that never fails, from the rail before its lever's rail, with no power-up in hand
        // (the AI uses one first, and a lever block would lock its lever too)
        Player overlord = level.getSecondPlayer();
        Switch overlordSwitch = level.getTrack().getSwitches()[1];
        // An AI config written inline; the existing comment above says what it is for.
        AIConfig sure = new Gson().fromJson("{\"idleDelay\": 0.2, \"screwUpDelay\": 0.5, \"marginDelay\": 0.3,"
                + " \"hardProbability\": 1.0}", AIConfig.class);
        // Rail, power up and controller are set in one call, so the AI takes over with an empty
        // hand from the first frame.
        g.run(() -> {
            overlord.enter(level.getTrack().getRails()[8], 0);
            overlord.setCollectedPowerUp(null);
            level.getpData().setSecondPlayerController(new EasyAI(overlord, AIStrength.HARD_AI, sure));
        });
        // The Overlord has used no switch earlier in this race, so one use means the AI pulled its
        // lever.
        g.waitFor(() -> overlord.getStatistics().getSwitchesUsed() == 1, 6);
        assertSame(overlordSwitch.getFirstBranch(), overlordSwitch.getCurrentBranch());
    }
}
