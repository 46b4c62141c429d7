/*
 * Sorts spatials into 50-unit cubic cells, with one BatchNode per cell under a shared container
 * node, so each cell can be merged into batched geometry. Callers add every spatial, then call
 * makeBatch, then attach the node from getNode to the scene.
 */
package pse.punzel.model;

import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.scene.BatchNode;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.HashMap;

public class BatchGroup {

	private class Group {
		private int x, y, z;

		public int hashCode() {
			return x + y * 100000 + z * 100000 * 100000;
		}

		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Group other = (Group) obj;
			if (this.x != other.x) {
				return false;
			}
			if (this.y != other.y) {
				return false;
			}
			if (this.z != other.z) {
				return false;
			}
			return true;
		}

		public boolean equals(Group g) {
			return g.x == x && g.y == y && g.z == z;
		}
	}

	private final int groupSize = 50;
	private final HashMap<Group, BatchNode> nodes = new HashMap<Group, BatchNode>();
	private final Node containerNode = new Node();

	public void add(Spatial model, Vector3f position, Matrix3f rotation) {
		model.setBatchHint(Spatial.BatchHint.Always);
		model.setLocalTranslation(position);
		model.setLocalRotation(rotation);

		Group bucket = new Group();
		// Division truncates toward zero: x 120 gives cell 2, while both -30 and 30 give cell 0.
		bucket.x = (int) (position.x / groupSize);
		bucket.y = (int) (position.y / groupSize);
		bucket.z = (int) (position.z / groupSize);

		// The first spatial in a cell creates that cell's BatchNode and hangs it under the
		// container.
		if (!nodes.containsKey(bucket)) {
			BatchNode batch = new BatchNode();
			containerNode.attachChild(batch);
			nodes.put(bucket, batch);
		}
		nodes.get(bucket).attachChild(model);
	}

	public void makeBatch() {
		for (BatchNode node : nodes.values()) {
			node.batch();
		}
	}

	public Node getNode() {
		return containerNode;
	}

}
