/*
 * Builds straight rails and curves, then wires them into a Crossing with two inputs and two
 * outputs and a Joint with two inputs and one output. It checks that getCurve and getNext answer
 * by the segment the cart came from: in a crossing each input keeps its own curve and output,
 * while in a joint both inputs lead to the single output. Checks use identity, not equal geometry.
 */
package pse.punzel.track;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.jme3.math.Vector3f;

import org.junit.jupiter.api.Test;

import pse.punzel.curve.CubicBezierCurve;
import pse.punzel.curve.Curve;

/**
 * Crossings and joints take the curve (and the next segment) that belongs to the segment a cart comes from.
 */
class TrackSegmentTest {

    /**
     * A straight 10-unit line along z at the given x, with unit-z tangents at both ends.
     */
    private static CubicBezierCurve curve(float x) {
        return new CubicBezierCurve(new Vector3f(x, 0, 0), Vector3f.UNIT_Z, new Vector3f(x, 0, 10), Vector3f.UNIT_Z);
    }

    /**
     * Only the curve is given; the other two constructor arguments stay null, as the segment
     * choice does not use them.
     */
    private static Rail rail(float x) {
        return new Rail(null, null, curve(x));
    }

    @Test
    void crossingAndJointChooseByTheSegmentBefore() {
        Rail firstIn = rail(0), secondIn = rail(5), firstOut = rail(10), secondOut = rail(15);
        Curve firstCurve = curve(1), secondCurve = curve(2);

        // Arguments after the two nulls come in pairs: the inputs, their curves, then their
        // outputs.
        Crossing crossing = new Crossing(null, null, firstIn, secondIn, firstCurve, secondCurve, firstOut, secondOut);
        assertSame(firstCurve, crossing.getCurve(firstIn));
        assertSame(firstOut, crossing.getNext(firstIn));
        assertSame(secondCurve, crossing.getCurve(secondIn));
        assertSame(secondOut, crossing.getNext(secondIn));

        // A joint takes a single output, so both inputs must lead to firstOut.
        Joint joint = new Joint(null, null, firstIn, secondIn, firstCurve, secondCurve, firstOut);
        assertSame(firstCurve, joint.getCurve(firstIn));
        assertSame(secondCurve, joint.getCurve(secondIn));
        assertSame(firstOut, joint.getNext(firstIn));
        assertSame(firstOut, joint.getNext(secondIn));
    }
}
