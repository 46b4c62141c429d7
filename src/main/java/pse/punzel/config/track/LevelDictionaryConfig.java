package pse.punzel.config.track;

import com.google.gson.annotations.SerializedName;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * {@link Config} class for holding all possible Levels.
 */
public class LevelDictionaryConfig extends Config {

    @SerializedName("levelPaths")
    @Required
    private String[] levelPaths;

    /**
     * Returns the array itself, so changes made by a caller are seen by every later call.
     */
    public String[] getLevelPaths() {
        return levelPaths;
    }
}
