/*
 * A lever attached to a rail that, when toggled, switches the state of the switchable group it
 * joined. It carries a lock model, hidden at first and attached under its own model, and a
 * collision shape, and it reports its position and icon to the minimap. setSwitchableGroup must
 * run before toggle or isBlocked, because both read the group.
 */
package pse.punzel.track;

import com.jme3.math.Vector3f;

import pse.punzel.config.track.LevelConfig;
import pse.punzel.minimap.Icon;
import pse.punzel.minimap.mapobjects.MapObjectSwitchable;
import pse.punzel.model.LeverModel;
import pse.punzel.model.ModelLoader;
import pse.punzel.model.SimplePowerUpEffectModel;
import pse.punzel.utils.CollisionHelper;

public class Lever extends RailAttachedElement implements MapObjectSwitchable, Switchable {
    private final LevelConfig.LeverConfig config;
    private SwitchableGroup group;
    private Icon icon;
    private final Rail rail;
    private SimplePowerUpEffectModel lockModel;

    protected Lever(Rail rail, LevelConfig.LeverConfig config, LeverModel model) {
        super(model);
        this.rail = rail;
        this.config = config;
        // The lock model starts hidden and is attached to the lever model, so it moves with the
        // lever and stays invisible until something shows it.
        lockModel = ModelLoader.loadTyped(model.getConfig().getLockModel(),SimplePowerUpEffectModel.class);
        lockModel.hide();
        model.attachChild(lockModel);
        CollisionHelper.createCollisionShape(model.getConfig().getShape(), model, this);
    }

    public float getCurveParameter() {
        return config.getCurveParameter();
    }

    @Override
    public Rail getAttachedRail() {
        return rail;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public Vector3f getPosition() {
        return model.getLocalTranslation();
    }

    @Override
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Toggles the lever to the opposite position.
     */
    public void toggle() {
        // Toggling a lever that has no group fails at once with an IllegalStateException rather
        // than a null dereference.
        if(group == null) {
            throw new IllegalStateException("WTF DO YOU WANT TO TOGGLE A LEVER WHICH DOES NOTHIN\'?");
        }
        group.switchState();
    }


    /**
     * Defines to which switchable group the lever belongs.
     */
    public void setSwitchableGroup(SwitchableGroup group) {
        // The link is two-way: the lever stores the group, and the group gets this lever added to
        // it.
        this.group = group;
        group.add(this);
    }

    /**
     * Returns the SwitchableGroup this lever belongs to.
     */
    public SwitchableGroup getSwitchableGroup() {
        return group;
    }

    /**
     * The turn-on animation plays for both switch directions; the open flag is not read.
     */
    @Override
    public void onSwitched(boolean open) {
        ((LeverModel)model).getTurnOnAnimation().play();
    }

    /**
     * This delegates to the group, so it throws a NullPointerException if no group has been set.
     */
    public boolean isBlocked() {
        return group.isBlocked();
    }

    public SimplePowerUpEffectModel getLockModel(){
        return lockModel;
    }
}
