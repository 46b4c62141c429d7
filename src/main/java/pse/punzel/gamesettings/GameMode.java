package pse.punzel.gamesettings;

/**
 * The gamemode describes the game in single- or multiplayer.
 *
 */
public enum GameMode {
    /**
     * Single-player is split by role; multiplayer has one constant.
     */
    SP_PUNZEL,   // singleplayer mode (punzel)
    SP_OVERLORD, // singleplayer mode (overlord)
    MP;          // multiplayer mode
}
