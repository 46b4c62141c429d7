package pse.punzel.track;

import com.jme3.math.Vector3f;

import pse.punzel.config.track.TrackSegmentDictionaryConfig;
import pse.punzel.curve.Curve;
import pse.punzel.minimap.Icon;
import pse.punzel.minimap.mapobjects.MapObjectSwitchable;
import pse.punzel.model.SwitchModel;
import pse.punzel.model.TrackModel;

/**
 * A {@link TrackSegment TrackSegment} where cars can change rails.
 * 
 */
public class Switch extends TrackSegment implements Switchable, MapObjectSwitchable {

    private Icon icon;

    public Curve getFirstBranch() {
        return firstBranch;
    }

    public Curve getSecondBranch() {
        return secondBranch;
    }



    /**
     * The first branch.
     */
    private final Curve firstBranch;
    /**
     * The second branch.
     */
    private final Curve secondBranch;
    /**
     * The first outgoing track.
     */
    private final TrackSegment firstOutgoingTrack;
    /**
     * The second outgoing track.
     */
    private final TrackSegment secondOutgoingTrack;
    /**
     * The track currently active.
     */
    private Curve currentBranch;
    /**
     * The next track currently active.
     */
    private TrackSegment nextSegment;
    /**
     * Is the second track the default with initialising.
     */
    private boolean defaultSecond;


    /**
     * Creates a new Switch with two possible curves and two outgoing tracks.
     * 
     * @param firstCurve
     *      The first possible curve.
     * @param secondCurve
     *      The second possible curve.
     * @param outgoing
     *      The outgoing track from the first curve.
     * @param outgoing2
     *      The outgoing track from the second curve.
     * @param defaultSecond
     *      true if the Switch should be initialized with {@code secondCurve} active.
     */
    public Switch(TrackSegmentDictionaryConfig.SwitchEntry entry, TrackModel model,
                  Curve firstCurve, Curve secondCurve,
                  TrackSegment outgoing, TrackSegment outgoing2, boolean defaultSecond) {
        super(entry, model);
        this.firstBranch = firstCurve;
        this.secondBranch = secondCurve;
        this.firstOutgoingTrack = outgoing;
        this.secondOutgoingTrack = outgoing2;
        this.defaultSecond = defaultSecond;

        // The active branch and the next segment are always set as a pair, so a walker never takes
        // one branch and continues on the other branch's outgoing track.
        if (defaultSecond) {
            this.currentBranch = secondCurve;
            this.nextSegment = outgoing2;
        } else {
            this.currentBranch = firstCurve;
            this.nextSegment = outgoing;
        }
    }

    @Override
    public void onSwitched(boolean firstSelected) {
        
        // When the switch starts on the second branch, the flag is inverted so that the group's
        // first toggle still moves it off its initial branch. The group starts open and its first
        // toggle passes false. Without a default second branch, false selects the second branch.
        // With one, false is inverted to true and selects the first branch.
        if(defaultSecond) {
            firstSelected = !firstSelected;
        }
        this.currentBranch = firstSelected ? firstBranch : secondBranch;
        this.nextSegment = firstSelected ? this.firstOutgoingTrack : this.secondOutgoingTrack;
        
        // The animation is chosen after the inversion, so it follows the branch actually taken
        // rather than the group flag. The model must be a SwitchModel, otherwise the cast throws.
        if (firstSelected) {
            ((SwitchModel) getModel()).getOpenAnimation().play();
        } else {
            ((SwitchModel) getModel()).getCloseAnimation().play();
        }
    }

    /**
     * The previous segment is ignored: whichever way a walker arrives, it follows the currently
     * active branch.
     */
    @Override
    public Curve getCurve(TrackSegment previous) {
        return currentBranch;
    }

    @Override
    public TrackSegment getNext(TrackSegment previous) {
        return nextSegment;
    }

    public TrackSegment getFirstOutgoing() {
        return firstOutgoingTrack;
    }
    
    public TrackSegment getSecondOutgoing() {
        return secondOutgoingTrack;
    }
    
    @Override
    public Icon getIcon() {
        return this.icon;
    }

    /**
     * The minimap position is the start of the active branch, so it is the same point whichever
     * branch is active only if both branches start there.
     */
    @Override
    public Vector3f getPosition() {
        return getCurrentBranch().getStart();
    }

    @Override
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Registering with the group makes this switch receive every later onSwitched call from that
     * group.
     */
    public void setSwitchableGroup(SwitchableGroup group) {
        group.add(this);
    }

    public boolean isDefaultSecond() {
        return defaultSecond;
    }

    public Curve getCurrentBranch() {
        return this.currentBranch;
    }
}
