package pse.punzel.track;

/**
 * Listener interface for object that need to know if a switch is switched and to which branch.
 * 
 */
public interface Switchable {

    /**
     * Triggered if the switch changed its state.
     * @param firstSelected
     *            If true the first branching curve is taken
     */
    void onSwitched(boolean firstSelected);
}
