package pse.punzel.state.playerstates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pse.punzel.HeadlessGame;
import pse.punzel.game.Player;
import pse.punzel.track.Level;

/**
 * The speed rules of the player states, on a cart of a running race.
 */
class PlayerStateSpeedTest {

    private static HeadlessGame g;
    private static Player punzel;

    @BeforeAll
    static void race() throws Exception {
        g = HeadlessGame.start();
        Level level = g.race("woa", "selectMultiplayer");
        punzel = level.getFirstPlayer();
    }

    @AfterAll
    static void stop() {
        g.stop();
    }

    @Test
    void aCartSpeedsUpAtOnceAndSlowsDownByItsBrakingForce() throws Exception {
        float base = punzel.getConfig().getBaseSpeed();
        float braking = punzel.getConfig().getBreakingForce();
        g.run(() -> {
            PlayerState state = new PlayerStateIdle(punzel, punzel.getStateMachine());
            punzel.setSpeed(5);
            assertEquals(base, state.calculateSpeed(base, 0.1f));
            punzel.setSpeed(base);
            assertEquals(base - braking * 0.1f, state.calculateSpeed(0, 0.1f), 0.001f);
            assertEquals(base - 1, state.calculateSpeed(base - 1, 0.5f), 0.001f);
            // a speed up makes the cart brake harder too
            punzel.setSpeedUpActive(true);
            punzel.setSpeedUpAcceleration(2);
            assertEquals(base - 2 * braking * 0.1f, state.calculateSpeed(0, 0.1f), 0.001f);
            punzel.setSpeedUpActive(false);
        });
    }

    @Test
    void brakingLandingAndTheEmergencyBrakeSlowTheCart() throws Exception {
        float base = punzel.getConfig().getBaseSpeed();
        g.run(punzel::brake);
        g.waitFor(() -> punzel.getSpeed() < base * punzel.getConfig().getBrakeSlow() * 1.3f, 5);
        g.run(punzel::releaseBrake);
        g.waitFor(() -> punzel.getSpeed() > base * 0.8f, 1);

        float landed = g.call(() -> {
            punzel.getStateMachine().changeState(new PlayerStateJumpEnd(punzel, punzel.getStateMachine()));
            return punzel.getSpeed();
        });
        assertTrue(landed < base * punzel.getConfig().getImpactSlow() + 0.5f, "landing slows to " + landed);

        g.run(punzel::emergencyBrake);
        assertEquals(0f, punzel.getSpeed());
        g.frames(10);
        assertEquals(0f, punzel.getSpeed());
        assertTrue(punzel.getStateMachine().getCurrentState() instanceof PlayerStateEmergencyBrake);
        g.waitFor(() -> punzel.getStateMachine().getCurrentState() instanceof PlayerStateIdle,
                punzel.getConfig().getEmergencyBrakeTime() + 1);
    }
}
