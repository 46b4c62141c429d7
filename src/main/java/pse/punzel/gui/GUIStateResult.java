package pse.punzel.gui;

import pse.punzel.config.track.LevelConfig;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.state.gamestates.GameState;
import pse.punzel.state.stateresult.GameStateResult;

/**
 * This class represents the data dump of the UIStates of the GUI
 * <p>
 * It will always be a child of the state it belongs to.
 */
public class GUIStateResult extends GameStateResult {

    /**
     * The levelConfig.
     */
    private static final String LEVELCONFIG = "LevelConfig";
    /**
     * Which game-mode is this InGameState going to be?
     */
    private static final String GAMEMODE = "GameMode";
    /**
     * Which AIStrenght are we in if singleplayer.
     */
    private static final String AI_STRENGTH = "AIStrength";

    /**
     * @return ID of game-mode
     */
    public static String getGameModeID() {
        // The key strings are part of the contract with code that reads the result; changing them
        // breaks lookups.
        return GAMEMODE;
    }

    /**
     * @return ID of AIStrength
     */
    public static String getAIStrengthID() {
        return AI_STRENGTH;
    }

    /**
     * Constructor.
     * @param gameState     GameStateResult
     * @param levelConfig   given config_file
     * @param mode          GameMode
     * @param ai            strength of ai if single player
     */
    public GUIStateResult(GameState gameState, LevelConfig levelConfig, GameMode mode, AIStrength ai) {
        // The three values are stored under the keys returned by the static getters. Readers must
        // fetch them through the same getters.
        super(gameState);
        this.put(getLevelConfigID(), levelConfig);
        this.put(getGameModeID(), mode);
        this.put(getAIStrengthID(), ai);
    }

    /**
     * @return ID of the levelConfig
     */
    public static String getLevelConfigID() {
        return LEVELCONFIG;
    }
}
