package pse.punzel.state.gamestates;

import com.jme3.app.SimpleApplication;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.KeyTrigger;

import pse.punzel.Updateable;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.gamesettings.AIStrength;
import pse.punzel.gamesettings.GameMode;
import pse.punzel.gui.GUIStateResult;
import pse.punzel.gui.UIActionListener;
import pse.punzel.state.StateMachine;
import pse.punzel.state.stateresult.GameStateResult;
import pse.punzel.utils.Timer;

/**
 * State machine for the main scenes.
 */
public class GameStateMachine extends StateMachine<GameState, GameStateResult> implements Updateable {
    public static final String ESCAPE = "escape";

    private final SimpleApplication game;
    private final MainGUIState mainGUIState;
    private final IngameState ingameState;
    private final LoaderState loaderState;
    private Timer popupTimer = null;

    /**
     * @param game the SimpleApplication this state machine is running on.
     * @param testingLevel if this argument contains a level, the state machine will directly start in that level.
     */
    public GameStateMachine(SimpleApplication game, LevelConfig testingLevel) {
        // Normal start: map Escape to the UI listener and enter the main GUI state. Only this
        // branch registers the Escape mapping.
        if (testingLevel == null) {
            this.game = game;
            mainGUIState = new MainGUIState(this);
            ingameState = new IngameState(this);
            loaderState = new LoaderState(this);

            game.getInputManager().addMapping(ESCAPE, new KeyTrigger(KeyInput.KEY_ESCAPE));
            game.getInputManager().addListener(new UIActionListener(this, true), ESCAPE);

            setInitialState(mainGUIState);
        } else {
            this.game = game;
            mainGUIState = new MainGUIState(this);
            ingameState = new IngameState(this);
            loaderState = new LoaderState(this);
            // Set directly instead of through setInitialState, which would pass a null result;
            // LoaderState reads the level, game mode and AI strength from the result it enters
            // with.
            currentState = loaderState;

            // A test start always runs multiplayer with the easy AI strength.
            GUIStateResult toStart = new GUIStateResult(null, testingLevel, GameMode.MP, AIStrength.EASY_AI);
            currentState.entry(toStart, this);
        }
    }

    public SimpleApplication getGame() {
        return game;
    }

    public MainGUIState getMainGUIState() {
        return mainGUIState;
    }

    public IngameState getIngameState() {
        return ingameState;
    }

    public LoaderState getLoaderState() {
        return loaderState;
    }

    @Override
    public void update(float dt) {
        if (currentState != null)
            currentState.update(dt);

        // The popup timer advances whatever state is current; passing null to setPopupTimer stops
        // this.
        if (popupTimer != null) {
            popupTimer.update(dt);
        }
    }


    public Timer getPopupTimer() {
        return popupTimer;
    }

    /**
     * Must be called every time a non-game-popup-screen is closed (ie all GUI related popups)
     * @param t a timer, which keeps time while displaying a non-game-popup-screen.
     */
    public void setPopupTimer (Timer t)
    {
        popupTimer = t;
    }
}
