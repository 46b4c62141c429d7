package pse.punzel.utils;

import pse.punzel.Updateable;

/**
 * The simplest timer to track time between an action to do more actions based on this time.
 * <p>
 * Time is added on each call to update while the timer is running.
 * </p>
 */
public class Timer implements Updateable {

    /**
     * Time, the timer is been ticking.
     */
    private float value;

    /**
     * Variable if the timer is running.
     */
    private boolean running;

    /**
     * Time, the timer is been ticking in ticks
     */
    private int ticks;

    /**
     * Creates a timer predefined with a given value. The timer has to be started explicit.
     *
     * @param initialValue The initial value of the timer.
     */
    public Timer(float initialValue) {
        // Until start is called, update leaves both value and ticks unchanged.
        value = initialValue;
        running = false;
        ticks = 0;
    }

    /**
     * Update the timer by adding given time.
     *
     * @param dt The elapsed seconds since last frame.
     */
    @Override
    public void update(float dt) {
        if (running) {
            value += dt;
            // Counts update calls made while running, whatever their dt.
            ++ticks;
        }
    }

    /**
     * Start the timer (running: true).
     */
    public void start() {
        // Resumes from the current value; call reset first to count from zero.
        running = true;
    }

    /**
     * Stop the timer from incrementing.
     */
    public void stop() {
        running = false;
    }

    /**
     * Resets timer (value: 0) and stops it.
     */
    public void reset() {
        // Resets to 0, not to the initial value given to the constructor.
        value = 0;
        ticks = 0;
        stop();
    }

    /**
     * Returns the elapsed time.
     */
    public float getTime() {
        return value;
    }

    public int getTicks() {
        return ticks;
    }

    /**
     * Check if timer is running.
     */
    public boolean isRunning() {
        return running;
    }

}
