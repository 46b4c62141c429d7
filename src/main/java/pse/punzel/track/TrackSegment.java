package pse.punzel.track;

import pse.punzel.config.track.TrackSegmentDictionaryConfig;
import pse.punzel.curve.Curve;
import pse.punzel.model.TrackModel;

/**
 * A piece of the track with a model, a curve to move along and a following segment.
 * Which curve and which next segment apply is decided relative to the previous segment.
 *
 */
public abstract class TrackSegment {

    /**
     * The model config of the segment.
     */
    private final TrackSegmentDictionaryConfig.SegmentEntry entry;
    /**
     * The model of the segment.
     */
    private final TrackModel model;

    /**
     * Creates new segment.
     *
     * @param entry The config.
     * @param model The model.
     */
    public TrackSegment(TrackSegmentDictionaryConfig.SegmentEntry entry, TrackModel model) {
        // The entry may be null. The rail speed getters then fall back to 1.0.
        this.entry = entry;
        this.model = model;
    }

    /**
     * Getter for the config.
     *
     * @return The config of the track segment.
     */
    public TrackSegmentDictionaryConfig.SegmentEntry getEntry() {
        return entry;
    }


    /**
     * Finds and returns the correct curve to use.
     *
     * @param previous The previous track all directions are relative to this.
     * @return The currently relevant curve.
     */
    public abstract Curve getCurve(TrackSegment previous);

    /**
     * Finds and return the next track.
     *
     * @param previous The previous track all directions are relative to this.
     * @return The next track segment.
     */
    public abstract TrackSegment getNext(TrackSegment previous);

    /**
     * Returns the model
     * @return TrackModel 
     *          The model
     */
    public TrackModel getModel() {
        return model;
    }
    
    /**
     * Without a config entry the factor is a neutral 1.0. Otherwise it is the entry's left
     * acceleration. The right side below follows the same rule.
     */
    public float getLeftRailSpeed(){
        if(this.entry == null){
            return 1.0f;
        }
        else{
            return this.entry.getLeftAcceleration();
        }
    }
    public float getRightRailSpeed(){
        if(this.entry == null){
            return 1.0f;
        }
        else{
            return this.entry.getRightAcceleration();
        }
    }

    /**
     * Base segments are never damaged. These three getters always return false here.
     */
    public boolean isDamaged() {
        return false;
    }

    public boolean isDamagedRight() {
        return false;
    }

    public boolean isDamagedLeft() {
        return false;
    }


}
