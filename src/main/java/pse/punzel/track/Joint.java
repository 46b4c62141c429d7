/*
 * A track segment where two incoming paths merge into one outgoing path. The incoming segment
 * chooses which of the two curves is driven, while the next segment is the same for both paths.
 */
package pse.punzel.track;

import pse.punzel.config.track.TrackSegmentDictionaryConfig;
import pse.punzel.curve.Curve;
import pse.punzel.model.TrackModel;

public class Joint extends TrackSegment {

    private final TrackSegment firstIncoming;
    private final TrackSegment secondIncoming;

    private final Curve firstCurve;
    private final Curve secondCurve;

    private final TrackSegment firstOutgoing;

    public Joint(TrackSegmentDictionaryConfig.JointEntry entry, TrackModel model,
                 TrackSegment firstIncoming, TrackSegment secondIncoming,
                 Curve firstCurve, Curve secondCurve, TrackSegment firstOutgoing)
    {
        // The entry and the model go to the superclass, and all connections are fixed here because
        // every field is final.
        super (entry, model);

        this.firstIncoming = firstIncoming;
        this.secondIncoming = secondIncoming;

        this.firstCurve = firstCurve;
        this.secondCurve = secondCurve;

        this.firstOutgoing = firstOutgoing;
    }

    public Curve getFirstCurve() {
        return firstCurve;
    }

    public Curve getSecondCurve() {
        return secondCurve;
    }

    @Override
    public Curve getCurve(TrackSegment previous) {
        // The previous segment is matched by reference, so every other previous segment, null
        // included, gets the second curve.
        return previous == firstIncoming ? firstCurve : secondCurve;
    }

    @Override
    public TrackSegment getNext(TrackSegment previous) {
        // both incoming tracks lead to the same outgoing track
        return firstOutgoing;
    }
}
