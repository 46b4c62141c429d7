/*
 * A track segment where two paths cross. Each incoming segment is paired with its own curve and
 * its own outgoing segment, and the segment the car came from picks which pair is used. Both
 * getCurve and getNext compare the previous segment by reference, so callers must pass the same
 * previous instance to both.
 */
package pse.punzel.track;

import pse.punzel.config.track.TrackSegmentDictionaryConfig;
import pse.punzel.curve.Curve;
import pse.punzel.model.TrackModel;

public class Crossing extends TrackSegment {

    private final TrackSegment firstIncomingTrack;
    private final TrackSegment secondIncomingTrack;

    private final TrackSegment firstOutgoingTrack;
    private final TrackSegment secondOutgoingTrack;

    private final Curve firstCurve;
    private final Curve secondCurve;

    public Curve getFirstCurve() {
        return firstCurve;
    }

    public Curve getSecondCurve() {
        return secondCurve;
    }

    public Crossing(TrackSegmentDictionaryConfig.CrossingEntry entry,
                    TrackModel model,
                    TrackSegment firstIncomingTrack, TrackSegment secondIncomingTrack,
                    Curve firstCurve, Curve secondCurve,
                    TrackSegment firstOutgoingTrack, TrackSegment secondOutgoingTrack)
    {
        super(entry, model);
        this.firstIncomingTrack = firstIncomingTrack;
        this.secondIncomingTrack = secondIncomingTrack;

        this.firstOutgoingTrack = firstOutgoingTrack;
        this.secondOutgoingTrack = secondOutgoingTrack;

        this.firstCurve = firstCurve;
        this.secondCurve = secondCurve;
    }

    @Override
    public Curve getCurve(TrackSegment previous) {
        // Any previous segment other than the first incoming one, including null or the second
        // incoming one, falls through to the second curve.
        return previous == firstIncomingTrack ? firstCurve : secondCurve;
    }

    @Override
    public TrackSegment getNext(TrackSegment previous) {
        return previous == firstIncomingTrack ? firstOutgoingTrack : secondOutgoingTrack;
    }
}
