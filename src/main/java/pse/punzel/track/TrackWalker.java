package pse.punzel.track;

import com.jme3.math.Matrix3f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import java.util.Observable;
import java.util.logging.Logger;

import pse.punzel.curve.TessellatedCurve;

/**
 * Helper class to move arbitrary objects along the track.
 * 
 */
public class TrackWalker extends Observable {

    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(TrackWalker.class.getName());
    /**
     * Number the curve is tessellated into.
     */
    private static final int TESSELATION = 10000;
    /**
     * Spatial to modify (can be <code>null</code>).
     */
    private final Spatial spatial;
    /**
     * To reduce data creation in loop.
     */
    private final Matrix3f tmpMatrix = new Matrix3f();
    /**
     * Current position of TrackWalker.
     */
    private final Vector3f position;
    /**
     * Current track.
     */
    private TrackSegment currentTrack;
    /**
     * Previous track.
     */
    private TrackSegment previousTrack;
    /**
     * The current curve.
     */
    private TessellatedCurve underLyingCurve;
    /**
     * If start (or second and so on) segment is null it has reached the end.
     */
    private boolean atEnd;
    /**
     * The distance walked on the current segment.
     */
    private float currentDistance;
    
    /**
     * The old distance to check if any remaining distance has been left unwalked.
     */
    private float lastDisstanceUntravelled;
    
    /**
     * The current point in the tessellated curve.
     */
    private int currentIndex;

    /**
     * Creates new TrackWalker.
     *
     * @param spatial Object to modify.
     */
    public TrackWalker(Spatial spatial) {
        // With a spatial, position is the spatial's own translation vector in jME, so changes to
        // either show up in both. Without one, a private vector is used.
        this.spatial = spatial;
        if (spatial != null) {
            this.position = spatial.getLocalTranslation();
        } else {
            this.position = new Vector3f();
        }
    }

    /**
     * Getter for the current position in world coordinates.
     *
     * @return Current position of the TrackWalker.
     */
    protected Vector3f getCurrentPosition() {
        return position;
    }

    /**
     * Enters an arbitrary ball onto a new track starting on the signed {@code initialDistance}.
     *
     * @param trackSegment The track to enter.
     * @param initialDistance The initial signed distance.
     * @return The resulting position.
     */
    public Vector3f enter(TrackSegment trackSegment, float initialDistance) {
        // A null segment marks the end of the track. The walker latches atEnd, keeps its last
        // position and faces along the end of the last curve (param 1).
        if (trackSegment == null) {
            this.atEnd = true;

            if (spatial != null && underLyingCurve != null) {
                this.underLyingCurve.getOrientation(this.tmpMatrix, 1);
                this.spatial.setLocalRotation(tmpMatrix);

                this.spatial.setLocalRotation(tmpMatrix);
            }

            return this.position;
        }

        // Once at the end, every further enter leaves the walker where it is.
        if (atEnd) {
            return this.position;
        }
        // The previous track is updated before getCurve, so the segment picks its curve relative
        // to the segment the walker came from.
        this.previousTrack = this.currentTrack;

        this.currentTrack = trackSegment;
        // The segment's curve must be a TessellatedCurve, otherwise the cast throws.
        this.underLyingCurve = (TessellatedCurve) trackSegment.getCurve(previousTrack);
        if (spatial != null) {
            this.spatial.setLocalTranslation(this.underLyingCurve.getStart());

            this.underLyingCurve.getOrientation(this.tmpMatrix, 0f);
            this.spatial.setLocalRotation(this.tmpMatrix);

        }
        
        // Per-segment progress starts from zero on every new segment.
        this.lastDisstanceUntravelled = 0;
        this.currentDistance = 0;
        this.currentIndex = 0;
        
        // The distance carried over from the previous segment is walked on this one right away.
        return walk(initialDistance);

    }

    /**
     * Give moving positive number.
     *
     * @param distance The signed distance the TrackWalker should walk on the track.
     * @return The resulting position.
     */
    public Vector3f walk(float distance) {
        // The remainder left from earlier calls is added, so small steps add up. With points 0.05
        // apart, walk(0.03) stays put and keeps 0.03. A second walk(0.03) then has 0.06 and
        // advances one point.
        float remDistance = distance + lastDisstanceUntravelled;
        
        
        // Negative distances leave the walker unchanged; it only moves forward.
        if (distance < 0) {
            return this.position;
        }
        
        // The index never advances past the last point, so this only holds for an empty point
        // array. The walker then goes straight to the next segment.
        if (this.currentIndex == this.underLyingCurve.getPoints().length) {
            //End of curve so get to next Track
            return enter(this.currentTrack.getNext(this.previousTrack), remDistance);
        } else {
            //Iterate over pieces of tessellated curve
            TessellatedCurve.CurvePoint cp = this.underLyingCurve.getPoints()[this.currentIndex];
            while (cp.getDistance() < remDistance) {
                //If distance to walk is larger than the distance to next point, get the next point
                remDistance -= cp.getDistance();
                // currentDistance counts whole point spacings passed on this segment; the unwalked
                // remainder is not included.
                this.currentDistance += cp.getDistance();
                
                // Running past the last point carries the remaining distance into the next segment
                // and drops the stored remainder.
                if (currentIndex + 1 >= underLyingCurve.getPoints().length) {
                    //Next point would be outside curve length
                    lastDisstanceUntravelled = 0;
                    //Go to next Track
                    return enter(this.currentTrack.getNext(this.previousTrack), remDistance);
                }
                
                cp = this.underLyingCurve.getPoints()[++this.currentIndex];
            }
            // A remainder shorter than the next spacing is kept for the next call instead of being
            // lost.
            this.lastDisstanceUntravelled = remDistance; 
            if (spatial != null) {
                // The walker snaps to the tessellation point; positions between points are not
                // interpolated.
                this.underLyingCurve.getOrientation(this.tmpMatrix, cp.getCurveParam());
                this.spatial.setLocalRotation(this.tmpMatrix);
                this.spatial.setLocalTranslation(cp.getPoint());
            } else {
                // Without a spatial, only the position vector is updated. Orientation is computed
                // on demand in getOrientation.
                this.position.set(cp.getPoint());
            }
            
            return this.position;
        }
    }

    public Vector3f getPosition(){
        return this.position;
    }
    
    public Quaternion getOrientation(){
       return spatial != null ? this.spatial.getLocalRotation()
               : new Quaternion().fromRotationMatrix(this.underLyingCurve.getOrientation(this.tmpMatrix, getCurveParam()));
    }
    
    /**
     * Returns the current TrackSegment
     * @return  The current TrackSegment the TrackWalker is at.
     */
    public TrackSegment getCurrentSegment() {
        return this.currentTrack;
    }

    /**
     * Getter for the current curve param.
     *
     * @return The current curve parameter.
     */
    public float getCurveParam() {
        // Valid only after enter has set a curve; before that the curve is null.
        return this.underLyingCurve.getPoints()[currentIndex].getCurveParam();
    }

    /**
     * Getter for current distance.
     *
     * @return The current (unsigned) distance from start.
     */
    public float getCurrentDistance() {
        return currentDistance;
    }

    /**
     * Setter for the current height.
     *
     * @param height The new height.
     */
    public void setHeight(float height) {
        // Only y changes. With a spatial this writes straight into its translation, and the next
        // walk overwrites it with the curve point.
        this.position.y = height;
    }

}
