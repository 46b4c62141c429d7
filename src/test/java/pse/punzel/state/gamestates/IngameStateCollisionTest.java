package pse.punzel.state.gamestates;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pse.punzel.HeadlessGame;
import pse.punzel.game.Player;
import pse.punzel.state.playerstates.PlayerStateEmergencyBrake;
import pse.punzel.state.playerstates.PlayerStateGameEnd;
import pse.punzel.state.playerstates.PlayerStateIdle;
import pse.punzel.track.Level;
import pse.punzel.track.TrackSegment;

/**
 * The rules of {@link IngameState#collision}: who emergency-brakes when carts touch, who wins at the level end.
 */
class IngameStateCollisionTest {

    /**
     * Only one race is used for the whole class.
     */
    private static HeadlessGame g;
    private static Level level;

    @BeforeAll
    static void race() throws Exception {
        g = HeadlessGame.start();
        level = g.race("woa", "selectMultiplayer");
    }

    @AfterAll
    static void stop() {
        g.stop();
    }

    /** Puts the player onto the segment for the collision only, so that the race is not disturbed. */
    private static void collideOn(Player moved, TrackSegment segment, float distance, Player other) {
        TrackSegment own = moved.getCurrentSegment();
        float ownDistance = moved.getCurrentDistance();
        moved.enter(segment, distance);
        g.collide(moved, other);
        moved.enter(own, ownDistance);
    }

    @Test
    void theRearCartEmergencyBrakesAndTheFirstAtTheLevelEndWins() throws Exception {
        Player punzel = level.getFirstPlayer();
        Player overlord = level.getSecondPlayer();

        // on the same segment the one with the shorter distance is behind
        g.run(() -> collideOn(overlord, punzel.getCurrentSegment(), punzel.getCurrentDistance() - 1, punzel));
        assertTrue(overlord.getStateMachine().getCurrentState() instanceof PlayerStateEmergencyBrake);
        assertTrue(punzel.getStateMachine().getCurrentState() instanceof PlayerStateIdle);
        g.waitFor(() -> overlord.getStateMachine().getCurrentState() instanceof PlayerStateIdle, 3);

        // on the segment after the other one's it is in front
        g.run(() -> collideOn(overlord, punzel.getCurrentSegment().getNext(null), 0, punzel));
        assertTrue(punzel.getStateMachine().getCurrentState() instanceof PlayerStateEmergencyBrake);
        assertTrue(overlord.getStateMachine().getCurrentState() instanceof PlayerStateIdle);

        // the first at the level end wins, the other one loses; after that no collision counts
        g.run(() -> g.collide(level.getTrack().getLevelEnd(), overlord));
        assertTrue(overlord.getStatistics().hasWon());
        assertFalse(punzel.getStatistics().hasWon());
        assertTrue(punzel.getStateMachine().getCurrentState() instanceof PlayerStateGameEnd);
        assertTrue(overlord.getStateMachine().getCurrentState() instanceof PlayerStateGameEnd);
        // A later touch of the level end does not change the result.
        g.run(() -> g.collide(punzel, level.getTrack().getLevelEnd()));
        assertFalse(punzel.getStatistics().hasWon());
    }
}
