/*
 * Maps sound keys to their SoundConfig entries. The required map is returned as the field itself.
 */
package pse.punzel.config.sound;

import java.util.HashMap;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

public class SoundDictionaryConfig extends Config{
    @Required
    private HashMap<String,SoundConfig> sounds;

    public HashMap<String, SoundConfig> getSounds() {
        return sounds;
    }

}
