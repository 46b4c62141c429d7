/*
 * An audio renderer for tests that plays nothing and records the names of the sources it is asked
 * to play. HeadlessGame installs it in simpleInitApp so tests can check which dictionary sounds
 * were started.
 */
package pse.punzel;

import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioParam;
import com.jme3.audio.AudioRenderer;
import com.jme3.audio.AudioSource;
import com.jme3.audio.Environment;
import com.jme3.audio.Filter;
import com.jme3.audio.Listener;
import com.jme3.audio.ListenerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: an audio renderer without a device that records the names of the sounds played.
 */
public class RecordingAudioRenderer implements AudioRenderer {

    /**
     * Names in the order played, repeats included; each is the node's name, which SoundLoader sets
     * to the sound's dictionary id.
     */
    public final List<String> played = new ArrayList<>();

    @Override
    public void playSource(AudioSource src) {
        // The cast takes every source to be an AudioNode; the status is set here because no device
        // would set it, so later pause and stop calls see a playing source.
        played.add(((AudioNode) src).getName());
        src.setStatus(AudioSource.Status.Playing);
    }

    @Override
    public void pauseSource(AudioSource src) {
        src.setStatus(AudioSource.Status.Paused);
    }

    @Override
    public void stopSource(AudioSource src) {
        src.setStatus(AudioSource.Status.Stopped);
    }

    @Override
    public void playSourceInstance(AudioSource src) {
        // A one-shot instance is recorded as well, but its status is left unchanged.
        played.add(((AudioNode) src).getName());
    }

    @Override
    public void setListener(Listener listener) {
    }

    @Override
    public void setEnvironment(Environment env) {
    }

    @Override
    public void updateSourceParam(AudioSource src, AudioParam param) {
    }

    @Override
    public void updateListenerParam(Listener listener, ListenerParam param) {
    }

    @Override
    public float getSourcePlaybackTime(AudioSource src) {
        // Playback time stays 0, as nothing is ever played.
        return 0;
    }

    @Override
    public void deleteFilter(Filter filter) {
    }

    @Override
    public void deleteAudioData(AudioData ad) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void update(float tpf) {
    }

    @Override
    public void pauseAll() {
    }

    @Override
    public void resumeAll() {
    }

    @Override
    public void cleanup() {
    }
}
