/*
 * The result of a finished loading state, which hands the built level, the camera controller and
 * the HUD on to whoever receives the result.
 */
package pse.punzel.state.stateresult;

import pse.punzel.controller.CameraController;
import pse.punzel.hud.HUD;
import pse.punzel.state.gamestates.LoaderState;
import pse.punzel.track.Level;

public class LoaderFinishedGameStateResult extends GameStateResult {
    private final Level level;
    private final LoaderState loaderState;
    private final CameraController cameraController;
    private final HUD hud;

    public LoaderFinishedGameStateResult(LoaderState loaderState, Level level, CameraController cameraController, HUD hud) {
        // The loader state is also passed up as the state, so the base result reports the loader
        // as the state that produced this result.
        super(loaderState);
        this.loaderState = loaderState;
        this.level = level;
        this.cameraController = cameraController;
        this.hud = hud;
    }

    public Level getLevel() {
        return level;
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    public HUD getHUD() {
        return hud;
    }
}
