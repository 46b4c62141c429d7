package pse.punzel.config;

/**
 * Every config should inherit from this class.
 */
public abstract class Config {

    /**
     * All child configs have to provide an empty constructor.
     */
    protected Config() {
    }

    /**
     * By default an empty method. Processing methods can be overwritten to process and check config values.
     */
    protected void process() {

    }

}
