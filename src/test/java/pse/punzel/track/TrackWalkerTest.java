/*
 * Tests that the walker carries leftover distance from one rail into the next, stops at the end of
 * the last rail, and sums many small steps even when built without a scene node.
 */
package pse.punzel.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import org.junit.jupiter.api.Test;

import pse.punzel.curve.CubicBezierCurve;

/**
 * The walker moves along the curves of the track and goes on from one segment to the next.
 */
class TrackWalkerTest {

    /**
     * Builds a straight rail along z, with both tangents one third of the span, so the tests treat
     * z as the distance walked.
     */
    private static Rail straight(float fromZ, float toZ) {
        Vector3f tangent = new Vector3f(0, 0, (toZ - fromZ) / 3);
        return new Rail(null, null, new CubicBezierCurve(new Vector3f(0, 0, fromZ), tangent, new Vector3f(0, 0, toZ), tangent));
    }

    @Test
    void walkerGoesOnToTheNextSegmentWithTheRemainingDistanceAndStopsAtTheEnd() {
        Rail first = straight(0, 10);
        Rail second = straight(10, 30);
        first.setNext(second);
        TrackWalker walker = new TrackWalker(new Node());

        walker.enter(first, 4);
        assertSame(first, walker.getCurrentSegment());
        assertEquals(4, walker.getPosition().z, 0.01);

        // From distance 4, walking 8 passes the first rail's end at 10, and the remaining 2
        // carries into the second rail, giving z = 12.
        walker.walk(8);
        assertSame(second, walker.getCurrentSegment());
        assertEquals(12, walker.getPosition().z, 0.01);

        // past the end of the last segment the walker stops
        walker.walk(30);
        float stopped = walker.getPosition().z;
        // A walk after stopping must leave the position unchanged and the curve parameter at 1.
        walker.walk(5);
        assertSame(second, walker.getCurrentSegment());
        assertEquals(stopped, walker.getPosition().z);
        assertEquals(1f, walker.getCurveParam());
    }

    @Test
    void smallStepsAddUpToTheirDistanceAlsoForAWalkerWithoutSpatial() {
        Rail rail = straight(0, 10);
        TrackWalker walker = new TrackWalker(null);

        walker.enter(rail, 4);
        assertEquals(4, walker.getPosition().z, 0.01);
        // Steps of 0 are interleaved and must not move the walker; 100 steps of 0.02 add 2 to the
        // start of 4, giving 6.
        for (int i = 0; i < 100; i++) {
            walker.walk(0);
            walker.walk(0.02f);
        }
        assertEquals(6, walker.getPosition().z, 0.01);
    }
}
