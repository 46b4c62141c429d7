/*
 * Describes a collision shape: a size marked Required, an optional offset and an optional node
 * name. The constructor sets the defaults, and the getters return fields as stored.
 */
package pse.punzel.config.model;

import com.jme3.math.Vector3f;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * Stores collision shape information from configuration.
 */
public class CollisionShapeConfig extends Config {

    @Required
    private Vector3f size;

    private Vector3f offset;

    private String node;

    public CollisionShapeConfig() {
        // Defaults apply until something assigns these fields: offset is the zero vector and node
        // is null.
        offset = Vector3f.ZERO;
        node = null;
    }

    public Vector3f getSize() { return size; }

    public Vector3f getOffset() { return offset; }

    public String getNode() { return node; }
}
