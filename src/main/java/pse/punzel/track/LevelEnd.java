/*
 * A terminal track segment with neither a curve nor a following segment. It loads an end model,
 * places it at the configured position, builds a collision shape for it and reports that model's
 * position and an icon to the minimap.
 */
package pse.punzel.track;

import com.jme3.math.Vector3f;

import pse.punzel.config.track.LevelConfig;
import pse.punzel.config.track.TrackSegmentDictionaryConfig;
import pse.punzel.curve.Curve;
import pse.punzel.minimap.Icon;
import pse.punzel.minimap.mapobjects.MapObject;
import pse.punzel.model.LevelEndModel;
import pse.punzel.model.Model;
import pse.punzel.model.ModelLoader;
import pse.punzel.model.TrackModel;
import pse.punzel.utils.CollisionHelper;

public class LevelEnd extends TrackSegment implements MapObject {

    private final LevelEndModel endModel;
    private Icon icon;

    public LevelEnd(TrackSegmentDictionaryConfig.RailEntry entry, TrackModel railModel, LevelConfig.LevelEndConfig lec) {
        super(entry, railModel);
        endModel = ModelLoader.loadTyped(lec.getModel(), LevelEndModel.class);
        endModel.setLocalTranslation(lec.getPosition());

        // Builds a collision shape from the configured model's shape for the end model, passing
        // this segment along with it.
        CollisionHelper.createCollisionShape(lec.getModel().getShape(), endModel, this);
    }

    @Override
    public Curve getCurve(TrackSegment previous) {
        // Null marks the end of the track, whatever the previous segment is; getNext returns null
        // the same way.
        return null;
    }

    @Override
    public TrackSegment getNext(TrackSegment previous) {
        return null;
    }

    public Model getEndModel() {
        return endModel;
    }

    @Override
    public Vector3f getPosition() {
        return endModel.getLocalTranslation();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

}
