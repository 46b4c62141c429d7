package pse.punzel.gamesettings;

/**
 * Enum with all AIs.
 *
 */
public enum AIStrength {
    EASY_AI,
    MEDIUM_AI,
    HARD_AI;

    /**
     * Returns the AI ID.
     *
     * @return AI ID
     */
    public int getStrengthID() {
        // IDs 0 to 2 follow declaration order; -1 is reached only by a constant without a case.
        switch (this) {
            case EASY_AI:
                return 0;
            case MEDIUM_AI:
                return 1;
            case HARD_AI:
                return 2;
            default:
                return -1;
        }
    }

}
