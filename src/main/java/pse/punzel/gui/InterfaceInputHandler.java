package pse.punzel.gui;

import com.jme3.input.RawInputListener;
import com.jme3.input.event.JoyAxisEvent;
import com.jme3.input.event.JoyButtonEvent;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.MouseMotionEvent;
import com.jme3.input.event.TouchEvent;

import pse.punzel.gamesettings.GameSettings;
import pse.punzel.state.gamestates.GameStateMachine;

/**
 * Listens for input in nifty-based menus.
 * <p>
 *  Depending on the event type, this handler can perform
 *  various functions.
 *  Used for key-bindings in settings and handles input on the splash screen.
 */
public class InterfaceInputHandler implements RawInputListener {

    /**
     * The StateMachine containing all states of which only ui ones are used.
     */
    private GameStateMachine stateMachine;
    /**
     * What interface is listening for input.
     */
    private String eventId;

    /**
     * Creates a new handler for user input.
     * @param machine   current gameStateMachine
     * @param eventId   given Id
     */
    public InterfaceInputHandler(GameStateMachine machine, String eventId) {
        // By the time events arrive, the machine must hold a MainGUIState whose GUI machine is
        // built, because every handler goes through it.
        this.stateMachine = machine;
        this.eventId = eventId;
    }

    /**
     * Is not used.
     * Only needed for interface implementation.
     */
    public void beginInput() {

    }

    /*
    * (non-Javadoc)
    * @see com.jme3.input.RawInputListener#endInput()
    */
    public void endInput() {

    }

    /*
    * (non-Javadoc)
    * @see com.jme3.input.RawInputListener#onJoyAxisEvent(com.jme3.input.event.JoyAxisEvent)
    */
    public void onJoyAxisEvent(JoyAxisEvent evt) {

    }

    /*
    * (non-Javadoc)
    * @see com.jme3.input.RawInputListener#onJoyButtonEvent(com.jme3.input.event.JoyButtonEvent)
    */
    public void onJoyButtonEvent(JoyButtonEvent evt) {

    }

    /*
    * (non-Javadoc)
    * @see com.jme3.input.RawInputListener#onMouseMotionEvent(com.jme3.input.event.MouseMotionEvent)
    */
    public void onMouseMotionEvent(MouseMotionEvent evt) {

    }

    /*
     * (non-Javadoc)
     * @see com.jme3.input.RawInputListener#onMouseButtonEvent(com.jme3.input.event.MouseButtonEvent)
     */
    public void onMouseButtonEvent(MouseButtonEvent evt) {
        // Acts only on release, so one click gives one transition. It leaves the splash screen
        // only while that screen is current. This check uses the Nifty screen id, while onKeyEvent
        // compares GUI states.
        if (evt.isReleased() && this.stateMachine.getMainGUIState().getGUIStateMachine().
                getNifty().getCurrentScreen().getScreenId().equals(GameSettings.getScreenIDs().getSplashScreenID())) {
            this.stateMachine.getMainGUIState().getGUIStateMachine().getSplashScreenGUIState().toMainMenu();
        }
    }

    /**
     * Handles a released key.
     *
     * <p>
     *   In the settings state the key is passed on for key binding together with the eventId.
     *   In the splash screen state it leads to the main menu.
     * </p>
     * @param evt
     *            The InputEvent listened for.
     */
    public void onKeyEvent(KeyInputEvent evt) {
        // Released keys in the settings state go to key binding with the eventId given at
        // construction. Only one branch can fire per event. Key presses and other states are
        // ignored.
        if (evt.isReleased() && this.stateMachine.getMainGUIState().getGUIStateMachine()
                .getCurrentState().equals(this.stateMachine.getMainGUIState().getGUIStateMachine().getSettingsGUIState())) {
            this.stateMachine.getMainGUIState().getGUIStateMachine().getSettingsGUIState().keyBindCallBack(evt, this.eventId);
        } else if (evt.isReleased() && this.stateMachine.getMainGUIState().getGUIStateMachine()
                .getCurrentState().equals(this.stateMachine.getMainGUIState().getGUIStateMachine().getSplashScreenGUIState())) {
            // Any released key leaves the splash screen for the main menu, the same as a mouse
            // release.
            this.stateMachine.getMainGUIState().getGUIStateMachine().getSplashScreenGUIState().toMainMenu();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.jme3.input.RawInputListener#onTouchEvent(com.jme3.input.event.TouchEvent)
     */
    public void onTouchEvent(TouchEvent evt) {

    }

    /**
     * Get the eventID.
     *
     * @return The event ID.
     */
    public String getEventId() {
        return this.eventId;
    }

    /**
     * The StateMachine.
     *
     * @return The GameStateMachine.
     */
    public GameStateMachine getStateMachine() {
        return stateMachine;
    }
}
