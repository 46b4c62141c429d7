/*
 * Extends the base model settings with everything the mine cart needs: names of its drive, brake,
 * jump, lean and lever animations, the names of its wheel and lamp nodes, the lamp's colour,
 * radius and offset, and a collision shape. Every field here is marked Required. The getters
 * return stored references, so the Vector3f and ColorRGBA objects handed out are the config's own
 * mutable instances.
 */
package pse.punzel.config.model;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;

import pse.punzel.config.Required;

/**
 * Stores model names and shape information for the mine cart.
 */
public class CartModelConfig extends ModelConfig {

    @Required
    private String driveAnimation;

    /**
     * Jump, lean and lever actions each come as a start, idle and end triple of animation names,
     * while drive and brake are single names.
     */
    @Required
    private String jumpAnimationStart;
    @Required
    private String jumpAnimationIdle;
    @Required
    private String jumpAnimationEnd;

    @Required
    private String leanLeftAnimationStart;
    @Required
    private String leanLeftAnimationIdle;
    @Required
    private String leanLeftAnimationEnd;

    @Required
    private String leanRightAnimationStart;
    @Required
    private String leanRightAnimationIdle;
    @Required
    private String leanRightAnimationEnd;

    @Required
    private String pressLeverAnimationStart;
    @Required
    private String pressLeverAnimationIdle;
    @Required
    private String pressLeverAnimationEnd;

    @Required
    private String brakeAnimation;

    /**
     * Names of nodes in the model file, not animation names.
     */
    @Required
    private String frontWheel;
    @Required
    private String backWheel;

    /**
     * The lamp is described by a node name plus a colour, an integer radius and an offset vector.
     */
    @Required
    private String lampNode;
    @Required
    private ColorRGBA lampColor;
    @Required
    private int lampRadius;
    @Required
    private Vector3f lampOffset;

    /**
     * A nested CollisionShapeConfig, so it carries its own required size and its optional offset
     * and node.
     */
    @Required
    private CollisionShapeConfig cartShape;


    public String getDriveAnimation() { return driveAnimation; }

    public String getJumpAnimationStart() { return jumpAnimationStart; }
    public String getJumpAnimationIdle() { return jumpAnimationIdle; }
    public String getJumpAnimationEnd() { return jumpAnimationEnd; }

    public String getLeanLeftAnimationStart() { return leanLeftAnimationStart; }
    public String getLeanLeftAnimationIdle() { return leanLeftAnimationIdle; }
    public String getLeanLeftAnimationEnd() { return leanLeftAnimationEnd; }

    public String getLeanRightAnimationStart() { return leanRightAnimationStart; }
    public String getLeanRightAnimationIdle() { return leanRightAnimationIdle; }
    public String getLeanRightAnimationEnd() { return leanRightAnimationEnd; }

    public String getBrakeAnimation() { return brakeAnimation; }

    public String getPressLeverAnimationStart() { return pressLeverAnimationStart; }
    public String getPressLeverAnimationIdle() { return pressLeverAnimationIdle; }
    public String getPressLeverAnimationEnd() { return pressLeverAnimationEnd; }

    public String getFrontWheel() { return frontWheel; }
    public String getBackWheel() { return backWheel; }

    public String getLampNode() { return lampNode; }
    /**
     * Returns the stored instances, not copies, so changing them changes the config for every
     * later reader.
     */
    public ColorRGBA getLampColor() { return lampColor; }
    public int getLampRadius() { return lampRadius; }
    public Vector3f getLampOffset() { return lampOffset; }

    public CollisionShapeConfig getCartShape() { return cartShape; }
}
