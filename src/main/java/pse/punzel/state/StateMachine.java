package pse.punzel.state;

/**
 * General State Machine, which is constructed using States.
 * This class can be subclassed to add more specific things, i.e. the jME update method,
 * or global access to some states.
 */
abstract public class StateMachine <T extends State<I>, I extends StateResult>
{

    /**
     * Current state, cannot be null after setInitialState was called.
     */
    protected T currentState;

    /**
     * Changes the current state to nextState.
     *
     * @param nextState new state
     */
    public void changeState(T nextState)
    {
        // currentState already points to nextState when lastState.exit() runs, so
        // getCurrentState() inside exit() returns the next state. The old exit() still runs before
        // nextState.entry(), and its result becomes lastResult.
        State<I> lastState = this.currentState;
        this.currentState = nextState;

        // Only a machine that never had setInitialState called reaches the else branch.
        if (lastState != null)
        {
            System.out.println("currentState!=null @ changeState");
            nextState.entry(lastState.exit(), this);
        }
        else
        {
            System.out.println("currentState==null @ changeState");
            nextState.entry(null, this);

        }


    }

    /**
     * Getter for current State.
     *
     * @return currentState
     */
    public T getCurrentState()
    {
        return this.currentState;
    }


    /**
     * Sets the initial state.
     * This is used to avoid transition issues if the current State was set to null.
     * This method <b>must</b> be called before any action on this StateMachine.
     *
     * @param initialState State to be set as initial State.
     */
    public void setInitialState(T initialState)
    {
        this.currentState = initialState;
        // Unlike changeState, no exit() runs for a state replaced here.
        this.currentState.entry(null, this);
    }

}
