package pse.punzel.state;

/**
 * General interface for states in a state machine.
 */
public interface State<T extends StateResult>
{
    /**
     * This method is called <b>exactly once</b>,
     * when the StateMachine enters the current state.
     *
     * @param lastResult The result of the last state.
     * @param machine The StateMachine entering this state.
     */
    void entry(T lastResult, StateMachine machine);

    /**
     * This method is called <b>exactly once</b>,
     * when the StateMachine is about to leave the current state.
     *
     * @return The result of this state.
     */
    T exit();
}
