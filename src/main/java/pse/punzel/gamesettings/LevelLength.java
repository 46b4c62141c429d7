package pse.punzel.gamesettings;

/**
 * The length of a level.
 *
 */
public enum LevelLength {
    /**
     * Constants are ordered from shortest to longest, so ordinal() follows length.
     */
    SHORT,  // short level
    MEDIUM, // medium level
    LONG;   // long level
}
