/*
 * Starts the game as if launched with a level file and checks that it goes straight into a
 * multiplayer race and exits the program with status 0 once the race ends. A replacement security
 * manager records every exit status and turns the exit into an exception, so the test JVM
 * survives. The previous handling is restored in finally.
 */
package pse.punzel.state.gamestates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import pse.punzel.HeadlessGame;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.track.Level;

/**
 * "-l level.json" races that level at once and ends the program with the race.
 */
class LevelStartTest {

    /**
     * The SecurityManager API is deprecated for removal, and the annotation silences that warning
     * for this method.
     */
    @Test
    @SuppressWarnings("removal")
    void aLevelGivenAtTheStartIsRacedAndTheProgramEndsWithTheRace() throws Exception {
        List<Integer> exits = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing aborts System.exit, so the JVM running the tests keeps going while the
                // status is recorded.
                throw new SecurityException("exit " + status);
            }

            // Left empty so that every other permission check passes and only exit calls are
            // intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            HeadlessGame g = HeadlessGame.startLevel("woa.json");
            Level level = g.raceStarted();
            assertEquals(GameMode.MP, level.getpData().getGameMode());
            assertEquals("race", g.call(() -> g.nifty().getCurrentScreen().getScreenId()));

            // Rail 10 is the rail RaceTest uses as Punzel's last one before the level end, so the
            // race finishes without a full lap.
            g.run(() -> level.getFirstPlayer().enter(level.getTrack().getRails()[10], 0));
            // Polls at most 100 times with 100 ms sleeps, about 10 s, and stops early once an exit
            // has been recorded.
            for (int i = 0; i < 100 && exits.isEmpty(); i++) {
                Thread.sleep(100);
            }
            // Exactly one exit, with status 0, must have happened.
            assertEquals(List.of(0), exits);
        } finally {
            // Reset even on failure, so later tests in the same JVM can exit normally.
            System.setSecurityManager(null);
        }
    }
}
