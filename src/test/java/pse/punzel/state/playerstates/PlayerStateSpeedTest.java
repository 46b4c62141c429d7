/*
 * Tests how the player states set a cart's speed, using Punzel in one running woa race. The first
 * test calls calculateSpeed directly on a fresh idle state. The second drives the cart through
 * braking, landing and the emergency brake, and the third measures the vertical speed a jump
 * starts with on a slope. The tests share the game and the cart but not an order, so each one
 * places the cart or sets its speed before checking.
 */
package pse.punzel.state.playerstates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.math.Vector3f;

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

    /**
     * calculateSpeed(target, tpf) moves the current speed toward the target by acceleration × tpf
     * upward or braking × tpf downward, without passing the target. For example, from 5 it gives 5
     * + 0.1 × acceleration, while a 10 s step stops at base. The target base − 1 with tpf 0.5
     * expects the clamp, so braking must be at least 2.
     */
    @Test
    void aCartSpeedsUpByItsAccelerationAndSlowsDownByItsBrakingForce() throws Exception {
        float base = punzel.getConfig().getBaseSpeed();
        float braking = punzel.getConfig().getBreakingForce();
        float acceleration = punzel.getConfig().getAcceleration();
        g.run(() -> {
            // The state is never entered into the machine; it only computes from Punzel's current
            // speed.
            PlayerState state = new PlayerStateIdle(punzel, punzel.getStateMachine());
            punzel.setSpeed(5);
            assertEquals(5 + acceleration * 0.1f, state.calculateSpeed(base, 0.1f), 0.001f);
            assertEquals(base, state.calculateSpeed(base, 10f));
            punzel.setSpeed(base);
            assertEquals(base - braking * 0.1f, state.calculateSpeed(0, 0.1f), 0.001f);
            assertEquals(base - 1, state.calculateSpeed(base - 1, 0.5f), 0.001f);
            // a speed up makes the cart brake harder too
            punzel.setSpeedUpActive(true);
            punzel.setSpeedUpAcceleration(2);
            // With a speed-up factor of 2, braking doubles: base − 2 × braking × 0.1. The flag is
            // cleared afterwards so the other tests see normal braking.
            assertEquals(base - 2 * braking * 0.1f, state.calculateSpeed(0, 0.1f), 0.001f);
            punzel.setSpeedUpActive(false);
        });
    }

    @Test
    void brakingLandingAndTheEmergencyBrakeSlowTheCart() throws Exception {
        float base = punzel.getConfig().getBaseSpeed();
        // the race starts at rest
        g.waitFor(() -> punzel.getSpeed() > base * 0.8f, 5);
        g.run(punzel::brake);
        // Braking must bring the speed within 30 % above base × brakeSlow.
        g.waitFor(() -> punzel.getSpeed() < base * punzel.getConfig().getBrakeSlow() * 1.3f, 5);
        g.run(punzel::releaseBrake);
        g.waitFor(() -> punzel.getSpeed() > base * 0.8f, 3);

        float landed = g.call(() -> {
            // Entering PlayerStateJumpEnd applies the landing slowdown at once, since the speed is
            // read in the same call.
            punzel.getStateMachine().changeState(new PlayerStateJumpEnd(punzel, punzel.getStateMachine()));
            return punzel.getSpeed();
        });
        // After landing, the speed must be below base × impactSlow plus 0.5.
        assertTrue(landed < base * punzel.getConfig().getImpactSlow() + 0.5f, "landing slows to " + landed);

        // on a rail down the slope, where the cart keeps the height and the place of its track
        Vector3f before = g.call(() -> {
            // Rail 2 at distance 10 lies below a height of −2. After the emergency brake, the
            // speed stays 0 for 10 frames and the position does not move by more than 0.001.
            punzel.enter(punzel.getLevel().getTrack().getRails()[2], 10);
            punzel.emergencyBrake();
            return punzel.getPosition();
        });
        assertEquals(0f, punzel.getSpeed());
        g.frames(10);
        assertEquals(0f, punzel.getSpeed());
        assertTrue(before.y < -2, "height " + before.y);
        assertEquals(0f, punzel.getPosition().distance(before), 0.001f);
        assertTrue(punzel.getStateMachine().getCurrentState() instanceof PlayerStateEmergencyBrake);
        // The cart returns to idle within the configured emergency brake time plus 1.
        g.waitFor(() -> punzel.getStateMachine().getCurrentState() instanceof PlayerStateIdle,
                punzel.getConfig().getEmergencyBrakeTime() + 1);
    }

    @Test
    void aJumpOnASlopeStartsWithTheVerticalPartOfTheCartsSpeed() throws Exception {
        float[] speeds = g.call(() -> {
            punzel.enter(punzel.getLevel().getTrack().getRails()[1], 40);
            // Column 2 of the rotation is the cart's forward axis in world space, and its y is the
            // slope; a negative value means downhill.
            float slope = punzel.getRotation().getColumn(2).y;
            PlayerStateJump jump = new PlayerStateJump(punzel, punzel.getStateMachine());
            punzel.getStateMachine().changeState(jump);
            float height = punzel.getPosition().y;
            jump.update(0.01f);
            float gravity = punzel.getLevel().getConfig().getGravity();
            // Adding gravity × 0.01 cancels the one gravity step the update applied, leaving the
            // starting vertical speed. It must equal jumpForce + speed × slope; for example,
            // jumpForce 8, speed 15 and slope −0.1 give 6.5.
            return new float[] {slope, (punzel.getPosition().y - height) / 0.01f + gravity * 0.01f,
                    punzel.getConfig().getJumpForce() + punzel.getSpeed() * slope};
        });
        assertTrue(speeds[0] < -0.02f, "slope " + speeds[0]);
        // The two values may differ by 0.02 at most.
        assertEquals(speeds[2], speeds[1], 0.02f);
    }
}
