package pse.punzel.tutorial;

import com.jme3.math.Matrix3f;
import com.jme3.scene.Node;

import pse.punzel.config.track.LevelConfig;
import pse.punzel.track.Rail;
import pse.punzel.track.RailAttachedElement;
import pse.punzel.utils.CollisionHelper;

/**
 * The tutorial bat signal.
 */
public class BatSignal extends RailAttachedElement {

    private Rail rail;
    private LevelConfig.BatSignalConfig config;

    /**
     * Create a new signal.
     * <p>
     * The signal has an invisible shape to detect the player and a text taken from its config.
     * </p>
     *
     * @param config The {@link LevelConfig.BatSignalConfig}.
     * @param rail   The Rail to place the shape on.
     */
    public BatSignal(LevelConfig.BatSignalConfig config, Rail rail) {
        super(null);
        this.config = config;
        this.rail = rail;

        // create node in world position
        Node node = new Node();
        // The node is never attached to the scene; it only carries the collision control at the
        // rail point given by the curve parameter. Since it has no children, the shape config must
        // name no node, or CollisionHelper throws.
        node.setLocalTranslation(rail.getCurve(null).getPointAt(this.config.getCurveParameter()));
        node.setLocalRotation(rail.getCurve(null).getOrientation(new Matrix3f(), this.config.getCurveParameter()));

        // create the collision shape
        CollisionHelper.createCollisionShape(config.getShape(), node, this);
    }

    public String getText() {
        return config.getText();
    }

    @Override
    public Rail getAttachedRail() {
        return rail;
    }

}
