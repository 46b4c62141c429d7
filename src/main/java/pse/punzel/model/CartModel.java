/*
 * Cart model whose wheel bones are spun by code and which carries a point light that follows a
 * named lamp node. The constructor puts both wheel bones under user control and builds the lamp
 * from config. update must run each frame with elapsed time and speed to turn the wheels and move
 * the light. The animation getters resolve config names through Model.getAnimation on first use
 * and cache the result.
 */
package pse.punzel.model;

import com.jme3.animation.Bone;
import com.jme3.animation.SkeletonControl;
import com.jme3.light.PointLight;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import pse.punzel.config.model.CartModelConfig;

public class CartModel extends Model {

	private CartModelConfig config;
	private Animation driveAnimation;
	private Animation jumpAnimationStart;
	private Animation jumpAnimationIdle;
	private Animation jumpAnimationEnd;
	private Animation leanLeftAnimationStart;
	private Animation leanLeftAnimationIdle;
	private Animation leanLeftAnimationEnd;
	private Animation leanRightAnimationStart;
	private Animation leanRightAnimationIdle;
	private Animation leanRightAnimationEnd;
	private Animation brakeAnimation;
	private Animation pressLeverAnimationStart;
	private Animation pressLeverAnimationIdle;
	private Animation pressLeverAnimationEnd;
	private Bone frontWheel;
	private Bone backWheel;
	private Node lampNode;
	private PointLight lamp;
	private Vector3f lampOffset;
	
	private float time;
	private float wheelAngle;

	public CartModel(CartModelConfig config, ModelData data) {
		super(data);
		this.config = config;

		// Requires a SkeletonControl on the loaded spatial and a bone with the configured name.
		frontWheel = data.getModel().getControl(SkeletonControl.class).getSkeleton().getBone(config.getFrontWheel());
		// Bind transforms are set to the bone's world bind values and user control is enabled, so
		// setUserTransforms in update drives the wheel instead of animation tracks.
		frontWheel.setBindTransforms(frontWheel.getWorldBindPosition(), frontWheel.getWorldBindRotation(), frontWheel.getWorldBindScale());
		frontWheel.setUserControl(true);
		
		backWheel = data.getModel().getControl(SkeletonControl.class).getSkeleton().getBone(config.getBackWheel());
		backWheel.setBindTransforms(backWheel.getWorldBindPosition(), backWheel.getWorldBindRotation(), backWheel.getWorldBindScale());
		backWheel.setUserControl(true);
		
		// The casts assume that the loaded model and its configured lamp child are both Nodes.
		lampNode = (Node) ((Node) data.getModel()).getChild(config.getLampNode());
		lamp = new PointLight();
		lamp.setPosition(Vector3f.ZERO);
		lamp.setColor(config.getLampColor());
		lamp.setRadius(config.getLampRadius());
		
		lampOffset = config.getLampOffset();
	}
	
	public Animation getDriveAnimation() {
		// A missing animation comes back as null, so the lookup repeats on every call until it
		// succeeds; every getter below follows the same pattern.
		if (driveAnimation == null) {
			driveAnimation = getAnimation(config.getDriveAnimation());
		}
		return driveAnimation;
	}
	
	public Animation getJumpAnimationStart() {
		if (jumpAnimationStart == null) {
			jumpAnimationStart = getAnimation(config.getJumpAnimationStart());
		}
		return jumpAnimationStart;
	}
	
	public Animation getJumpAnimationIdle() {
		if (jumpAnimationIdle == null) {
			jumpAnimationIdle = getAnimation(config.getJumpAnimationIdle());
		}
		return jumpAnimationIdle;
	}
	
	public Animation getJumpAnimationEnd() {
		if (jumpAnimationEnd == null) {
			jumpAnimationEnd = getAnimation(config.getJumpAnimationEnd());
		}
		return jumpAnimationEnd;
	}
	
	public Animation getLeanLeftAnimationStart() {
		if (leanLeftAnimationStart == null) {
			leanLeftAnimationStart = getAnimation(config.getLeanLeftAnimationStart());
		}
		return leanLeftAnimationStart;
	}
	
	public Animation getLeanLeftAnimationIdle() {
		if (leanLeftAnimationIdle == null) {
			leanLeftAnimationIdle = getAnimation(config.getLeanLeftAnimationIdle());
		}
		return leanLeftAnimationIdle;
	}
	
	public Animation getLeanLeftAnimationEnd() {
		if (leanLeftAnimationEnd == null) {
			leanLeftAnimationEnd = getAnimation(config.getLeanLeftAnimationEnd());
		}
		return leanLeftAnimationEnd;
	}
	
	public Animation getLeanRightAnimationStart() {
		if (leanRightAnimationStart == null) {
			leanRightAnimationStart = getAnimation(config.getLeanRightAnimationStart());
		}
		return leanRightAnimationStart;
	}
	
	public Animation getLeanRightAnimationIdle() {
		if (leanRightAnimationIdle == null) {
			leanRightAnimationIdle = getAnimation(config.getLeanRightAnimationIdle());
		}
		return leanRightAnimationIdle;
	}
	
	public Animation getLeanRightAnimationEnd() {
		if (leanRightAnimationEnd == null) {
			leanRightAnimationEnd = getAnimation(config.getLeanRightAnimationEnd());
		}
		return leanRightAnimationEnd;
	}
	
	public Animation getPressLeverAnimationStart() {
		if (pressLeverAnimationStart == null) {
			pressLeverAnimationStart = getAnimation(config.getPressLeverAnimationStart());
		}
		return pressLeverAnimationStart;
	}
	
	public Animation getPressLeverAnimationIdle() {
		if (pressLeverAnimationIdle == null) {
			pressLeverAnimationIdle = getAnimation(config.getPressLeverAnimationIdle());
		}
		return pressLeverAnimationIdle;
	}
	
	public Animation getPressLeverAnimationEnd() {
		if (pressLeverAnimationEnd == null) {
			pressLeverAnimationEnd = getAnimation(config.getPressLeverAnimationEnd());
		}
		return pressLeverAnimationEnd;
	}
	
	public Animation getBrakeAnimation() {
		if (brakeAnimation == null) {
			brakeAnimation = getAnimation(config.getBrakeAnimation());
		}
		return brakeAnimation;
	}
	
	public void update(float dt, float speed) {
		// The lamp is added to the grandparent node only on an update where time is still zero and
		// that grandparent exists.
		if (time == 0 && getParent().getParent() != null) {
			getParent().getParent().addLight(lamp);
		}
		time += dt;
		// The angle in radians grows by speed times elapsed time: dt 0.02 at speed 10 adds 0.2.
		wheelAngle += dt * speed;
		// The array is read as angles about x, y and z, so both wheels turn only about their x
		// axis, by the same amount.
		Quaternion rotation = new Quaternion((new float[] { wheelAngle, 0f, 0f }));
		frontWheel.setUserTransforms(Vector3f.ZERO, rotation, Vector3f.UNIT_XYZ);
		backWheel.setUserTransforms(Vector3f.ZERO, rotation, Vector3f.UNIT_XYZ);
		// Rotates the configured offset into world space: an offset of (0,0,1) with the lamp node
		// turned 90 degrees about y becomes (1,0,0), which is then added to the node's world
		// position.
		Vector3f lookDirection = lampNode.getWorldRotation().toRotationMatrix().mult(lampOffset);
		lamp.setPosition(lampNode.getWorldTranslation().add(lookDirection));
	}
}
