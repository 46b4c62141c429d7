/*
 * Bridges the menus and the game state machine. It owns a GUI state machine built for the same
 * game. On entry after a finished match, it detaches the in-game HUD if it is still attached and
 * hands the match result to the result screen. On exit, it packages the selected level, game mode
 * and AI strength into a result for the next game state. If no level was chosen, it falls back to
 * a fixed level file in multiplayer mode with easy AI.
 */
package pse.punzel.state.gamestates;

import pse.punzel.config.ConfigLoader;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.gui.GUIStateMachine;
import pse.punzel.gui.GUIStateResult;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.GameStateResult;
import pse.punzel.state.stateresult.IngameStateResult;

/**
 * This game state manages all the different menu's a player can navigate in.
 *
 */
public class MainGUIState extends GameState {
    
    private final GUIStateMachine machine;
    
    public MainGUIState(GameStateMachine stateMachine) {
        super(stateMachine);
        
        // Passing this state lets the GUI states reach back through getParentGUIState to the game
        // state machine, as entry does to find the HUD.
        machine = new GUIStateMachine(this, stateMachine.getGame());
    }
    
    @Override
    public void entry(GameStateResult lastResult, StateMachine host) {
        // Only in-game results carry player statistics; any other result leaves the menus
        // untouched.
        if(lastResult instanceof IngameStateResult) {
            IngameStateResult result = (IngameStateResult) lastResult;
            
            // A result in which neither player has won is not passed to the result screen.
            if(result.getPlayer1Statistics().hasWon() || result.getPlayer2Statistics().hasWon()) {
                
                // The HUD is exited only while it is still a child of the GUI node, so it is not
                // detached twice.
                if(machine.getGame().getGuiNode().getChildren().contains(machine.getParentGUIState().getGameMachine().getIngameState().getHud())) {
                    machine.getParentGUIState().getGameMachine().getIngameState().getHud().exit();
                }
                
                machine.getResultGUIState().setResultObjects(result);
            }
        }
    }
    
    @Override
    public GameStateResult exit() {
        return levelResult();
    }
    
    @Override
    public void update(float dt) {
        // Menus are driven by the GUI state machine, so this state does nothing per frame.
        return;
    }
    

    public GUIStateMachine getGUIStateMachine() {
        return machine;
    }
    
    public GameStateResult levelResult() {
        // A value of -1 marks that no level was picked; any other value is used as an index into
        // getLevels().
        if (machine.getLevelSelectionGUIState().getSelectedLevel() != -1) {
            System.out.println("LEVEL SELECTED");
            return new GUIStateResult(this, 
                    machine.getLevelSelectionGUIState().getLevels().get(machine.getLevelSelectionGUIState().getSelectedLevel()),
                    machine.getMode(), machine.getSelectedStrength());
        } else {
            System.out.println("NO LEVEL SELECTED, TAKE TESTING LEVEL");
            return new GUIStateResult(this, 
                    ConfigLoader.loadConfig("config/levels/woa.json", LevelConfig.class),
                    GameMode.MP, AIStrength.EASY_AI);
        }
    }
    
    
}
