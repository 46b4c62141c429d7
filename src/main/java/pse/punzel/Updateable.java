package pse.punzel;

/**
 * This interface is basically used to call the update() method
 * once per frame on all Objects that implement it.
 *
 */
public interface Updateable {

	/**
	 * Updates the object.
	 * @param tpf time per frame
	 */
	public void update(float tpf);
}
