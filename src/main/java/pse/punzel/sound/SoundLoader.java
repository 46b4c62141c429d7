package pse.punzel.sound;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.jme3.scene.Node;

import java.util.HashMap;
import java.util.Map;

import pse.punzel.config.sound.SoundConfig;
import pse.punzel.config.sound.SoundDictionaryConfig;

/**
 * Loads all sounds of the sound dictionary and plays them. Only one music is played at a time.
 * The volumes of sounds and music (0 to 1) scale the volume each sound has in its config.
 */
public class SoundLoader {

    private static SoundLoader instance;

    private final AssetManager assetManager;
    private final Node rootNode;
    private final HashMap<String, AudioNode> sounds = new HashMap<>();
    /**
     * Keyed by node, so applyVolumes can scale every node by its own config volume.
     */
    private final HashMap<AudioNode, SoundConfig> configs = new HashMap<>();

    /**
     * The music currently played or paused, null if none.
     */
    private AudioNode music;
    /**
     * Both start at 1, so config volumes are used unchanged until updateVolume is called.
     */
    private float soundVolume = 1f;
    private float musicVolume = 1f;

    private SoundLoader(AssetManager assetManager, Node rootNode) {
        this.assetManager = assetManager;
        this.rootNode = rootNode;
    }

    /**
     * Must be called before loading the sounds.
     * @param assetManager the asset manager used to load the sound files
     * @param rootNode the node the audio nodes are attached to
     */
    public static void init(AssetManager assetManager, Node rootNode) {
        // Calling init again starts an empty loader. Sounds then have to be loaded again.
        instance = new SoundLoader(assetManager, rootNode);
    }

    public static SoundLoader getInstance() {
        if (instance == null) {
            // init must run before any other static method here.
            throw new IllegalStateException("You must call init() once!");
        }
        return instance;
    }

    /**
     * Creates an audio node for every entry of the dictionary. Music is streamed and looped.
     * @param dictionary the sounds by their ids
     */
    public static void loadSounds(SoundDictionaryConfig dictionary) {
        SoundLoader loader = getInstance();
        for (Map.Entry<String, SoundConfig> entry : dictionary.getSounds().entrySet()) {
            SoundConfig config = entry.getValue();
            // Music is streamed rather than loaded whole. Other sounds are buffered, so they can
            // be played again at once.
            AudioNode node = new AudioNode(loader.assetManager, config.getFile(),
                    config.isMusic() ? AudioData.DataType.Stream : AudioData.DataType.Buffer);
            // Not positional, so the volume does not depend on where the camera is.
            node.setPositional(false);
            node.setLooping(config.isMusic());
            // The node is named by its id. RecordingAudioRenderer records these names.
            node.setName(entry.getKey());
            loader.sounds.put(entry.getKey(), node);
            loader.configs.put(node, config);
            loader.rootNode.attachChild(node);
        }
        // Applied after loading, so new nodes get the volumes already set.
        loader.applyVolumes();
    }

    /**
     * @param id the id of the sound in the sound dictionary
     * @return the audio node of the sound
     */
    public static AudioNode getSound(String id) {
        AudioNode sound = getInstance().sounds.get(id);
        if (sound == null) {
            throw new IllegalArgumentException("There is no sound with the id " + id);
        }
        return sound;
    }

    /**
     * Plays the given music. Another music that is played is stopped; the same music goes on (or resumes if paused).
     * @param id the id of the music in the sound dictionary
     */
    public static void playMusic(String id) {
        SoundLoader loader = getInstance();
        AudioNode next = getSound(id);
        // The nodes are compared by identity. The same id gives the same node, so that music is
        // not stopped.
        if (loader.music != null && loader.music != next) {
            loader.music.stop();
        }
        loader.music = next;
        next.play();
    }

    /**
     * Pauses the current music; playing it again resumes it.
     */
    public static void pauseMusic() {
        SoundLoader loader = getInstance();
        if (loader.music != null) {
            // The music is kept, so playMusic with the same id resumes it.
            loader.music.pause();
        }
    }

    /**
     * Stops the current music.
     */
    public static void stopMusic() {
        SoundLoader loader = getInstance();
        if (loader.music != null) {
            loader.music.stop();
            // After this, pauseMusic and stopMusic do nothing until playMusic runs again.
            loader.music = null;
        }
    }

    /**
     * Called once per frame. Nothing has to be done here: jME's audio renderer streams and loops the music itself.
     * @param tpf time per frame
     */
    public void update(float tpf) {
    }

    /**
     * Sets both volumes.
     * @param sound the volume of all sounds, from 0 to 1
     * @param music the volume of all music, from 0 to 1
     */
    public void updateVolume(float sound, float music) {
        soundVolume = sound;
        musicVolume = music;
        applyVolumes();
    }

    /**
     * @param volume the volume of all music, from 0 to 1
     */
    public void updateMusicVolume(float volume) {
        // The sound volume is kept as it is.
        updateVolume(soundVolume, volume);
    }

    /**
     * @param volume the volume of all sounds, from 0 to 1
     */
    public void updateSoundVolume(float volume) {
        // The music volume is kept as it is.
        updateVolume(volume, musicVolume);
    }

    private void applyVolumes() {
        for (Map.Entry<AudioNode, SoundConfig> entry : configs.entrySet()) {
            SoundConfig config = entry.getValue();
            // For example, a music config volume of 0.8 with music volume 0.5 gives 0.4.
            entry.getKey().setVolume(config.getVolume() * (config.isMusic() ? musicVolume : soundVolume));
        }
    }
}
