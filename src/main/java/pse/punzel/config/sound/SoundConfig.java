/*
 * Holds one sound entry read from configuration. The file is required, music defaults to false and
 * volume defaults to 1.
 */
package pse.punzel.config.sound;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

public class SoundConfig extends Config{
    @Required
    private String file;
    private boolean music = false;
    private float volume = 1f;

    public String getFile() {
        return file;
    }

    public boolean isMusic() {
        return music;
    }

    public float getVolume() {
        return volume;
    }
}
