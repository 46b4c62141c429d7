package pse.punzel.effects;

import com.jme3.light.Light;
import com.jme3.scene.Node;

import java.util.ArrayList;

/**
 * Holds the lights that light the whole scene of a level (lighting quality World).
 * They are added to the root node and taken away again when the level is left.
 */
public class LightingManager {

    private static Node rootNode;
    private static final ArrayList<Light> sceneLights = new ArrayList<>();

    private LightingManager() {
    }

    /**
     * @param root the node the scene lights are added to
     */
    public static void init(Node root) {
        // Must run before addLight or endScene. Until then rootNode is null and those calls throw.
        rootNode = root;
    }

    /**
     * Starts a new scene: lights of a scene not ended yet are taken away.
     */
    public static void beginScene() {
        // Calling beginScene twice in a row never leaves the lights of the earlier scene on the
        // root node.
        endScene();
    }

    /**
     * Adds a light that lights the whole scene.
     * @param light the light
     */
    public static void addLight(Light light) {
        // The list does not filter repeats, so a light added twice is listed twice.
        sceneLights.add(light);
        rootNode.addLight(light);
    }

    /**
     * Takes away all lights added since the scene began.
     */
    public static void endScene() {
        for (Light light : sceneLights) {
            rootNode.removeLight(light);
        }
        // The list is emptied after removal, so a second endScene removes nothing.
        sceneLights.clear();
    }
}
