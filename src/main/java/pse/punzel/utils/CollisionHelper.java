package pse.punzel.utils;

import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.collision.shapes.CompoundCollisionShape;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.scene.Node;

import java.util.ArrayList;

import pse.punzel.config.model.CollisionShapeConfig;
import pse.punzel.model.Model;

/**
 * Helper class for collision shape generation.
 */
public class CollisionHelper {

    /**
     * List of controls to add to physics.
     */
    private static ArrayList<RigidBodyControl> controls = new ArrayList<>();

    /**
     * Not constructable.
     */
    private CollisionHelper() {
    }

    /**
     * Create collision shape.
     *
     * @param model       The model.
     * @param userObject  The user object attached to the control.
     */
    public static void createCollisionShape(Model model, Object userObject) {
        // A dynamic mesh shape built from the model's geometry.
        RigidBodyControl control = new RigidBodyControl(CollisionShapeFactory.createDynamicMeshShape(model));
        model.addControl(control);
        // Kinematic, so the body follows the spatial's transform and is not moved by physics.
        control.setKinematic(true);
        control.setUserObject(userObject);
        // Controls accumulate across all calls until clearControls; they join physics only through
        // attachControls.
        controls.add(control);
    }

    /**
     * Create collision shape.
     *
     * @param config       The {@link CollisionShapeConfig}.
     * @param model        The model.
     * @param userObject   The user object attached to the control.
     */
    public static void createCollisionShape(CollisionShapeConfig config, Node model, Object userObject) {
        // create collision shape
        CompoundCollisionShape shape = new CompoundCollisionShape();
        // Bullet box sizes are half extents; the offset is relative to the node the control is
        // added to.
        shape.addChildShape(new BoxCollisionShape(config.getSize()), config.getOffset());

        Node node = model;
        if (config.getNode() != null) {
            // Node.getChild searches all descendants by name; a match that is not a Node throws a
            // ClassCastException.
            node = (Node) model.getChild(config.getNode());
            if (node == null) {
                throw new RuntimeException("Bone with name " + config.getNode() + " not found.");
            }
        }

        // create collision control and attach to bone
        RigidBodyControl control = new RigidBodyControl(shape);
        control.setKinematic(true);
        if (node != null) {
            node.addControl(control);
        }
        control.setUserObject(userObject);
        controls.add(control);
    }

    /**
     * Attach all generated controls to physics space.
     *
     * @param bulletAppState The {@link BulletAppState}.
     */
    public static void attachControls(BulletAppState bulletAppState) {
        // Adds every control collected since the last clearControls, so the list must be cleared
        // between levels to keep old controls out.
        for (RigidBodyControl control : controls) {
            bulletAppState.getPhysicsSpace().add(control);
        }
    }

    /**
     * Clear controls.
     */
    public static void clearControls() {
        controls.clear();
    }
}
