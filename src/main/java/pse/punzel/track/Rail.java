/*
 * A plain track segment that follows a single curve. The curve and the next segment ignore which
 * segment the car came from, so callers may pass null as the previous segment. The next segment is
 * set after construction through setNext. Speeds and damage come straight from the entry's
 * acceleration and overgrowth values.
 */
package pse.punzel.track;

import java.util.ArrayList;

import pse.punzel.config.track.TrackSegmentDictionaryConfig;
import pse.punzel.curve.Curve;
import pse.punzel.model.TrackModel;

public class Rail extends TrackSegment {

    private final TrackSegmentDictionaryConfig.RailEntry entry;

    // the track segment following this rail in the direction given by the parameter of the curve
    private TrackSegment next;

    // Models the rails
    private final Curve curve;

    /**
     * Levers placed on this rail, kept in the order they were added; duplicates are kept as well.
     */
    private ArrayList<Lever> levers = new ArrayList<Lever>();

    public Rail(TrackSegmentDictionaryConfig.RailEntry entry,
                TrackModel model,
                Curve curve)
    {
        super(entry,model);
        this.entry = entry;
        this.curve = curve;
    }

    /**
     * Sets the next track segment that follows this rail.
     */
    public void setNext(TrackSegment next) {
        this.next = next;
    }

    public void addLever(Lever lever) {
        levers.add(lever);
    }

    public ArrayList<Lever> getLevers() {
        return levers;
    }

    @Override
    public Curve getCurve(TrackSegment previous) {
        return curve;
    }

    @Override
    public TrackSegment getNext(TrackSegment previous) {
        // This is null until setNext is called.
        return next;
    }

    @Override
    public float getLeftRailSpeed(){
        return entry.getLeftAcceleration();
    }

    @Override
    public float getRightRailSpeed(){
        return entry.getRightAcceleration();
    }

    @Override
    public boolean isDamaged() {
        // A side counts as damaged whenever its overgrowth is anything but exactly 0.0, negatives
        // included; for example, left 0 and right 0.5 is damaged overall and damaged on the right
        // only.
        if(entry.getOvergrowthLeft() == 0.0f && entry.getOvergrowthRight() == 0.0f){
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isDamagedRight(){
        if(entry.getOvergrowthRight() != 0.0f){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isDamagedLeft(){
        if(entry.getOvergrowthLeft() != 0.0f){
            return true;
        } else {
            return false;
        }
    }
}
