/*
 * Turns a level's configuration into linked track objects and their render geometry.
 * visualizeTrack first walks each rail chain with makeRails. makeRails samples every Bezier rail
 * into oriented frames inside a CurveFrameGroup and extrudes them into one two-rail mesh per
 * chain, scattering sleepers, lamps, overgrowth and supports on the way. Switches, crossings and
 * joints are then built from dictionary entries moved into world space and linked after their
 * incoming rails; levers and a straight level-end rail follow. The dictionary and railMaterial
 * fields are set at the start of visualizeTrack and read by the helpers, so those helpers depend
 * on that call.
 */
package pse.punzel.track;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pse.punzel.config.model.ModelConfig;
import pse.punzel.config.model.SwitchModelConfig;
import pse.punzel.config.track.ConfigTangentPoint;
import pse.punzel.config.track.ExtrusionFaceConfig;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.config.track.TrackSegmentDictionaryConfig;
import pse.punzel.curve.CubicBezierCurve;
import pse.punzel.curve.Curve;
import pse.punzel.model.LeverModel;
import pse.punzel.model.ModelData;
import pse.punzel.model.ModelLoader;
import pse.punzel.model.SwitchModel;
import pse.punzel.model.TrackModel;

public class TrackVisualizer {
    /**
     * Set by init, and each init call replaces it; getInstance throws until the first call.
     */
    private static TrackVisualizer instance;
    /**
     * Shared by all frame groups so each rail geometry gets a distinct "rails_N" name.
     */
    private static int railCounter = 0;

    private final AssetManager assetManager;
    /**
     * Set from the current level in visualizeTrack; the sampling and extrusion helpers read
     * tessellation, walker and spacing settings from it.
     */
    private TrackSegmentDictionaryConfig dictionary;

    /**
     * Receives the frame group of every chain built by makeRails; the level-end group is not
     * added.
     */
    private LinkedList<CurveFrameGroup> frameGroups = new LinkedList<>();

    private Material railMaterial;

    private TrackVisualizer(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public static void init(AssetManager assetManager) {
        instance = new TrackVisualizer(assetManager);
    }

    public static TrackVisualizer getInstance() {
        if (instance == null) {
            throw new RuntimeException("You have to call init() first.");
        }
        return instance;
    }

    /**
     * Order matters. Rail chains come first so the track's rail array is filled. Switches,
     * crossings and joints look rails up by index and become successors of their incoming rails.
     * Start segments, levers, the level end and the groups follow. The track's switch, crossing,
     * joint and lever arrays are written in place, so they must already have matching lengths.
     */
    public void visualizeTrack(Level level) {
        final LevelConfig config = level.getConfig();
        this.dictionary = config.getTrackSegmentDictionary();
        this.railMaterial = assetManager.loadMaterial(this.dictionary.getRailMaterial());
        HashMap<Integer, SwitchableGroup> groups = new HashMap<>();

        LevelConfig.SwitchConfig[] switchConfigs = config.getSwitches();
        LevelConfig.CrossingConfig[] crossingConfigs = config.getCrossings();
        LevelConfig.JointConfig[] jointConfigs = config.getJoints();

        Rail[] rails = level.getTrack().getRails();
        Switch[] switches = level.getTrack().getSwitches();
        Crossing[] crossings = level.getTrack().getCrossings();
        Joint[] joints = level.getTrack().getJoints();
        Lever[] levers = level.getTrack().getLevers();

        // Build the rail chains starting at the start points and at every outgoing rail
        makeRails(config.getFirstStartRailIndex(), level);
        makeRails(config.getSecondStartRailIndex(), level);
        for (LevelConfig.SwitchConfig sConfig : switchConfigs) {
            makeRails(sConfig.getFirstOutgoingRailIndex(), level);
            makeRails(sConfig.getSecondOutgoingRailIndex(), level);
        }

        for (LevelConfig.CrossingConfig crossingConfig : crossingConfigs) {
            makeRails(crossingConfig.getFirstOutgoingRailIndex(), level);
            makeRails(crossingConfig.getSecondOutgoingRailIndex(), level);
        }

        for (LevelConfig.JointConfig jc : jointConfigs) {
            makeRails(jc.getFirstOutgoingRailIndex(), level);
        }

        // Exactly five groups, keyed 0 to 4; a switch or lever group index outside that range
        // makes the lookups below return null and throw.
        for (int i = 0; i < 5; i++) {
            final SwitchableGroup group = new SwitchableGroup();
            groups.put(i, group);
        }

        // The bound comes from the track's switch array while switchConfigs is read at the same
        // index, so both must be equally long and in the same order.
        for (int i = 0, switchesLength = switches.length; i < switchesLength; i++) {
            final LevelConfig.SwitchConfig swConfig = switchConfigs[i];

            final TrackSegmentDictionaryConfig.SwitchEntry se = this.dictionary.getSwitchEntry(swConfig.getType());

            final Rail firstOut = rails[swConfig.getFirstOutgoingRailIndex()];
            final Rail secondOut = rails[swConfig.getSecondOutgoingRailIndex()];
            final Rail inGoing = rails[swConfig.getIncomingRailIndex()];

            final BezierModelData bmd = getAdjustedSwitchData(se, swConfig);
            final Switch sw = new Switch(se, bmd.model, bmd.firstCurve, bmd.secondCurve, firstOut, secondOut, swConfig.isDefaultSecond());
            // Runs after makeRails, so the switch replaces any successor the incoming rail already
            // had.
            inGoing.setNext(sw);
            switches[i] = sw;
            SwitchableGroup group = groups.get(swConfig.getGroupIndex());
            if (group == null) {
                throw new IllegalStateException("Wir haben nur 5 SwitchableGroups und die werden am anfang gesetzt");
            }
            group.add(sw);
        }

        for (int i = 0, crossingsLength = crossings.length; i < crossingsLength; i++) {
            final LevelConfig.CrossingConfig cConfig = crossingConfigs[i];
            final TrackSegmentDictionaryConfig.CrossingEntry se = this.dictionary.getCrossingEntry(cConfig.getType());

            final Rail firstOut = rails[cConfig.getFirstOutgoingRailIndex()];
            final Rail secondOut = rails[cConfig.getSecondOutgoingRailIndex()];
            final Rail firstInGoing = rails[cConfig.getFirstIncomingRailIndex()];
            final Rail secondInGoing = rails[cConfig.getSecondIncomingRailIndex()];

            final BezierModelData bmd = getAdjustedCrossingData(se, cConfig);
            final Crossing crossing = new Crossing(se, bmd.model, firstInGoing, secondInGoing, bmd.firstCurve, bmd.secondCurve, firstOut, secondOut);
            // Both incoming rails lead into the same crossing object.
            firstInGoing.setNext(crossing);
            secondInGoing.setNext(crossing);
            crossings[i] = crossing;
        }

        // Here the bound comes from the config array, and the track's joint array is written at
        // the same indices.
        for (int i = 0, jointsLength = jointConfigs.length; i < jointsLength; i++) {
            final LevelConfig.JointConfig jConfig = jointConfigs[i];
            final TrackSegmentDictionaryConfig.JointEntry se = this.dictionary.getJointEntry(jConfig.getType());


            final Rail firstOut = rails[jConfig.getFirstOutgoingRailIndex()];
            final Rail firstInGoing = rails[jConfig.getFirstIncomingRailIndex()];
            final Rail secondInGoing = rails[jConfig.getSecondIncomingRailIndex()];

            final BezierModelData bmd = getAdjustedJointData(se, jConfig);
            final Joint joint = new Joint(se, bmd.model, firstInGoing, secondInGoing, bmd.firstCurve, bmd.secondCurve, firstOut);
            firstInGoing.setNext(joint);
            secondInGoing.setNext(joint);
            joints[i] = joint;
        }

        level.getTrack().setStartSegments(rails[config.getFirstStartRailIndex()], rails[config.getSecondStartRailIndex()]);

        for (int i = 0, leversLength = config.getLevers().length; i < leversLength; i++) {
            final LevelConfig.LeverConfig lc = config.getLevers()[i];
            final LeverModel m = ModelLoader.loadTyped(lc.getModel(), LeverModel.class);
            final Rail r = rails[lc.getRailIndex()];
            // Position and orientation both come from the rail's curve at the lever's curve
            // parameter, so the model lines up with the track there.
            final Curve c = r.getCurve(null);
            final Vector3f pos = c.getPointAt(lc.getCurveParameter());
            final Matrix3f orientation = c.getOrientation(new Matrix3f(), lc.getCurveParameter());
            m.setLocalTranslation(pos);
            m.setLocalRotation(orientation);
            final Lever lever = new Lever(r, lc, m);
            levers[i] = lever;
            r.addLever(lever);
            // Levers share the five groups with switches, so a lever joins the switches that have
            // its group index.
            SwitchableGroup group = groups.get(lc.getGroupIndex());
            if (group == null) {
                throw new IllegalArgumentException("No group associated with this lever group (" + lc.getGroupIndex() + ")");
            }
            lever.setSwitchableGroup(group);
        }

        final LevelEnd levelEnd = loadLevelEnd(level);
        level.attachChild(levelEnd.getModel());
        level.attachChild(levelEnd.getEndModel());
        level.getTrack().setLevelEnd(levelEnd);

        // All five groups are appended, including ones no switch or lever uses.
        List<SwitchableGroup> swGroups = level.getTrack().getGroups();
        for (Integer key : groups.keySet()) {
            swGroups.add(groups.get(key));
        }
    }

    /**
     * Extends the incoming rail, whose curve must be a CubicBezierCurve, by a rail of the
     * configured last-rail length. Its start, end and both tangents lie along one direction: end
     * (0,0,10), direction (0,0,1) and length 4 give (0,0,10) to (0,0,14). The rail gets its own
     * frame group, extruded right away, and becomes the incoming rail's successor.
     */
    private LevelEnd loadLevelEnd(Level level) {
        LevelConfig.LevelEndConfig lec = level.getConfig().getLevelEnd();
        Rail r = level.getTrack().getRails()[lec.getIncomingRailIndex()];
        CubicBezierCurve c = (CubicBezierCurve) r.getCurve(null);

        Vector3f endTangent = c.getEndTangent().normalize().negate();
        Vector3f end = c.getEnd().clone();
        CubicBezierCurve endCurve = new CubicBezierCurve(end, endTangent
                , end.add(endTangent.mult(lec.getLastRailLength())), endTangent);
        TrackSegmentDictionaryConfig.RailEntry re = level.getConfig().getTrackSegmentDictionary().getRailEntry(null);

        CurveFrameGroup frames = new CurveFrameGroup();
        extrudeRailAndAdd(endCurve, frames, re);
        frames.extrudeFrames(level);
        TrackModel railModel = frames.getModel();
        railModel.getModel().setMaterial(this.railMaterial);
        Rail rail = new Rail(re, railModel, endCurve);
        r.setNext(rail);

        return new LevelEnd(this.dictionary.getRailEntry(null), railModel, lec);
    }

    /**
     * Only one start point is passed, so adjustTrackSegment reuses it for the second curve and
     * both curves leave the same point toward the two end points.
     */
    private TrackVisualizer.BezierModelData getAdjustedSwitchData(TrackSegmentDictionaryConfig.SwitchEntry se, LevelConfig.SwitchConfig config) {
        final ConfigTangentPoint configFirstIn = se.getFirstStartPoint();
        final ConfigTangentPoint configFirstOut = se.getFirstEndPoint();
        final ConfigTangentPoint configSecondOut = se.getSecondEndPoint();

        return adjustTrackSegment(config, se.getModelConfig(), configFirstIn, null, configFirstOut, configSecondOut);
    }

    private TrackVisualizer.BezierModelData getAdjustedCrossingData(TrackSegmentDictionaryConfig.CrossingEntry se, LevelConfig.CrossingConfig config) {
        final ConfigTangentPoint configFirstIn = se.getFirstStartPoint();
        final ConfigTangentPoint configSecondIn = se.getSecondStartPoint();

        final ConfigTangentPoint configFirstOut = se.getFirstEndPoint();
        final ConfigTangentPoint configSecondOut = se.getSecondEndPoint();

        return adjustTrackSegment(config, se.getModelConfig(), configFirstIn, configSecondIn, configFirstOut, configSecondOut);
    }

    /**
     * With no second end point passed, the second curve runs from the second start point to the
     * shared first end point.
     */
    private TrackVisualizer.BezierModelData getAdjustedJointData(TrackSegmentDictionaryConfig.JointEntry je, LevelConfig.JointConfig config) {
        final ConfigTangentPoint configFirstIn = je.getFirstStartPoint();
        final ConfigTangentPoint configSecondIn = je.getSecondStartPoint();
        final ConfigTangentPoint configFirstOut = je.getFirstEndPoint();


        return adjustTrackSegment(config, je.getModelConfig(), configFirstIn, configSecondIn, configFirstOut, null);
    }

    /**
     * Positions are rotated by the segment's orientation and then offset by its position, while
     * tangents are only rotated. With identity orientation, position (5,0,2) and local point
     * (1,0,0), the world point is (6,0,2). Null second points fall back to the first ones for the
     * second curve. The model is loaded as a SwitchModel only for a SwitchModelConfig and placed
     * with the same transform as the curves.
     */
    private TrackVisualizer.BezierModelData adjustTrackSegment(LevelConfig.PositionedTrackSegmentConfig config, ModelConfig mConfig, ConfigTangentPoint configFirstIn, ConfigTangentPoint configSecondIn, ConfigTangentPoint configFirstOut, ConfigTangentPoint configSecondOut) {
        final Vector3f centrePosition = config.getPosition();
        final Matrix3f orientation = config.getOrientation();

        // Matrix3f.mult returns a new vector, so addLocal changes that result, not the config's
        // point.
        final Vector3f firstInPos = orientation.mult(configFirstIn.getPosition()).addLocal(centrePosition);
        final Vector3f firstInTang = orientation.mult(configFirstIn.getTangent());

        final Vector3f secondInPos = configSecondIn == null ? null : orientation.mult(configSecondIn.getPosition()).addLocal(centrePosition);
        final Vector3f secondInTang = configSecondIn == null ? null : orientation.mult(configSecondIn.getTangent());

        final Vector3f firstOutPos = orientation.mult(configFirstOut.getPosition()).addLocal(centrePosition);
        final Vector3f firstOutTang = orientation.mult(configFirstOut.getTangent());

        final Vector3f secondOutPos = configSecondOut == null ? null : orientation.mult(configSecondOut.getPosition()).addLocal(centrePosition);
        final Vector3f secondOutTangent = configSecondOut == null ? null : orientation.mult(configSecondOut.getTangent());

        CubicBezierCurve cb1 = new CubicBezierCurve(firstInPos, firstInTang, firstOutPos, firstOutTang);
        CubicBezierCurve cb2 = new CubicBezierCurve(secondInPos != null ? secondInPos : firstInPos, secondInTang != null ? secondInTang : firstInTang, secondOutPos != null ? secondOutPos : firstOutPos, secondOutTangent != null ? secondOutTangent : firstOutTang);
        TrackModel model = ModelLoader.loadTyped(mConfig, (Class<? extends TrackModel>) (mConfig instanceof SwitchModelConfig ? SwitchModel.class : TrackModel.class));
        model.setLocalTranslation(centrePosition);
        model.setLocalRotation(orientation);
        return new BezierModelData(cb1, cb2, model);
    }

    /**
     * Carries the two world-space curves and the placed model to the switch, crossing and joint
     * constructors.
     */
    private static class BezierModelData {
        private final CubicBezierCurve firstCurve;
        private final CubicBezierCurve secondCurve;
        private final TrackModel model;

        private BezierModelData(CubicBezierCurve firstCurve, CubicBezierCurve secondCurve, TrackModel model) {
            this.firstCurve = firstCurve;
            this.secondCurve = secondCurve;
            this.model = model;
        }
    }

    /**
     * Follows getNextRailIndex from start until an index below zero, sampling every rail into one
     * shared frame group, so a chain becomes one mesh and one attached model. A rail already in
     * the track's array is reused rather than rebuilt; new rails share the chain's model.
     */
    private void makeRails(int start, Level level) {
        final ConfigTangentPoint[] points = level.getConfig().getPoints();
        final LevelConfig.RailConfig[] configs = level.getConfig().getRails();
        final CurveFrameGroup frames = new CurveFrameGroup();

        Rail last = null;

        this.frameGroups.add(frames);

        for (int currentIndex = start; currentIndex >= 0;) {
            final LevelConfig.RailConfig current = configs[currentIndex];
            final ConfigTangentPoint sp = points[current.getStartPointIndex()];
            final ConfigTangentPoint ep = points[current.getEndPointIndex()];

            final CubicBezierCurve cb = new CubicBezierCurve(sp.getPosition(), sp.getTangent(), ep.getPosition(), ep.getTangent());
            final TrackSegmentDictionaryConfig.RailEntry re = this.dictionary.getRailEntry(current.getType());
            // When a rail starts exactly at the previous rail's end position, add returns the
            // existing frame, so the junction is not duplicated.
            extrudeRailAndAdd(cb, frames, re);

            Rail rail = level.getTrack().getRails()[currentIndex];
            if (rail == null) {
                rail = new Rail(re, frames.getModel(), cb);
                level.getTrack().getRails()[currentIndex] = rail;
            }

            if (last != null) {
                last.setNext(rail);
                // Checked only after linking: the first visit to start (last still null)
                // continues, and returning to it closes a circular chain and stops the loop.
                if (currentIndex == start) {
                    break;
                }
            }
            last = rail;

            currentIndex = current.getNextRailIndex();
        }

        // Runs once after the whole chain is sampled, because the mesh arrays are sized from the
        // final frame count.
        frames.extrudeFrames(level);
        TrackModel model = frames.getModel();
        model.getModel().setMaterial(this.railMaterial);
        level.attachChild(model);
    }

    /**
     * The parameter advances in even steps, and a frame is added once the point is at least
     * tessellationLength from the last added frame. Frames therefore follow distance, not
     * parameter. With 10 walker steps and length 2.3: ceil gives 3, so 30 steps of 1/30 test t
     * from 1/30 to 29/30. Start and end are always passed to add, so the last gap may be shorter.
     * A zero-length curve gets zero steps and only start and end.
     */
    private void extrudeRailAndAdd(CubicBezierCurve cb, CurveFrameGroup group, TrackSegmentDictionaryConfig.RailEntry entry) {
        final int walkerSteps = this.dictionary.getWalkerPrecessionSteps() * (int)Math.ceil(cb.getLength());
        final float walkerStepSize = 1f / walkerSteps;
        float t = 0;

        final float tessellationLength = this.dictionary.getTessellationLength();

        Vector3f last = cb.getStart().clone();
        // Füge die Start-Frames sofort hinzu
        group.add(last.clone(), cb.getOrientation(new Matrix3f(), 0), entry);

        for (int i = 0; i < walkerSteps - 1; i++) {
            t += walkerStepSize;
            Vector3f tmp = cb.getPointAt(t).clone();
            if (last.distance(tmp) >= tessellationLength) {
                group.add(tmp.clone(), cb.getOrientation(new Matrix3f(), t), entry);
                last.set(tmp);
            }
        }

        // Füge Endpunkt hinzu
        group.add(cb.getEnd().clone(), cb.getOrientation(new Matrix3f(), 1), entry);
    }

    /**
     * One sample of a curve: position, orientation and the rail entry whose face is swept there;
     * frames are chained through next in insertion order.
     */
    private static class CurveFrame {

        private final Matrix3f matrix;
        private final Vector3f position;
        private final TrackSegmentDictionaryConfig.RailEntry entry;
        private CurveFrame next;

        private CurveFrame(Vector3f position, Matrix3f matrix, TrackSegmentDictionaryConfig.RailEntry entry) {
            this.matrix = matrix;
            this.position = position;
            this.entry = entry;
        }

        /**
         * Compares position only, like the duplicate check in CurveFrameGroup.add.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || (!(obj instanceof CurveFrame)))
                return false;

            CurveFrame frame = (CurveFrame)obj;
            return this.position.equals(frame.position);
        }

        public CurveFrame getNext() {
            return next;
        }

        public void setNext(CurveFrame next) {
            this.next = next;
        }

    }

    /**
     * Holds one chain's frames as a singly linked list and turns them into one Geometry inside a
     * TrackModel. The model exists from construction, so rails can hold it before extrudeFrames
     * fills in the mesh.
     */
    private class CurveFrameGroup {

        private final Geometry geo;
        private CurveFrame firstFrame;
        private CurveFrame last;
        private final TrackModel model;
        private int size;
        private final HashMap<ExtrusionFaceConfig, ConfigTangentPoint[]> extrusionCache = new HashMap<>();

        private CurveFrameGroup() {
            this.geo = new Geometry("rails_" + (railCounter++));
            this.model = new TrackModel(null, new ModelData(this.geo, null));
        }

        /**
         * An equal position returns the existing frame without appending. The scan walks the whole
         * list, so each add costs time linear in the stored frames.
         */
        public CurveFrame add(Vector3f pos, Matrix3f matrix, TrackSegmentDictionaryConfig.RailEntry entry) {
            if (firstFrame == null) {
                size = 1;
                final CurveFrame frame = new CurveFrame(pos, matrix, entry);
                last = frame;
                firstFrame = frame;
                return frame;
            }

            for (CurveFrame frame = firstFrame; frame != null; frame = frame.getNext()) {
                if (frame.position.equals(pos)) {
                    return frame;
                }
            }

            CurveFrame frame = new CurveFrame(pos, matrix, entry);
            size++;

            last.setNext(frame);
            last = frame;

            return frame;
        }

        /**
         * sleeperCount lives on the group, so lamp and support spacing carries over if
         * extrudeFrames runs again on it.
         */
        private Matrix3f tempMatrix;
        private Vector3f tempDirection;
        private int sleeperCount;
        private Vector3f tempUp;
        /**
         * Sweeps the extrusion face along all frames twice, offset left and right by half the
         * world unit, giving two parallel rails in one mesh. The left rail fills the first half of
         * the vertex arrays and the right rail the second half, one ring of pointsCount vertices
         * per frame. The same walk accumulates travelled distance to place sleepers and their
         * extras.
         */
        private void extrudeFrames(Level level) {
            int frameCount = size();
            if (frameCount == 0) {
                System.err.println("Nothing to exturde. THIS COULD BE AN ERROR!");
            }

            // Taken from the first frame only, so every rail entry in a chain needs faces with the
            // same point count.
            int pointsCount = firstFrame.entry.getExtrusionFace().getPoints().length;
            Vector3f vertices[] = new Vector3f[pointsCount * frameCount * 2];
            Vector3f normals[] = new Vector3f[pointsCount * frameCount * 2];
            Vector2f uvs[] = new Vector2f[pointsCount * frameCount * 2];
            // Indices are shorts, so vertex indices must stay at or below 32767 to survive the
            // cast in genFace.
            short indices[] = new short[(pointsCount * 6) * (frameCount - 1) * 2];

            TrackSegmentDictionaryConfig.RailEntry currentEntry = null;
            ExtrusionFaceConfig.PositionNormalUVPoint[] face = null;

            // A world unit of 1.5 puts each rail 0.75 from the curve, along the frame matrix's
            // first column.
            final float railsDistance = dictionary.getWorldUnit();
            final float leftRailOffset = railsDistance / 2f;
            final float rightRailOffset = -railsDistance / 2f;

            Vector3f vLeft = new Vector3f();

            int firstIndex = 0;
            int firstIndicesIndex = 0;
            // The right rail's indices and vertices start halfway through their arrays, so both
            // rails are written in one pass.
            int secondIndicesIndex = indices.length / 2;
            int secondRailStartVertex = vertices.length / 2;
            int secondIndex = secondRailStartVertex;

            int ringOffset = 0;

            Vector3f[] lastFrameValues = null;
            float sleepersOffset = 0;
            final float tessellationLength = dictionary.getTessellationLength();
            for (CurveFrame frame = firstFrame; frame != null; frame = frame.getNext()) {
                // The face is reloaded only when the entry changes, so mixed rail types switch
                // face data at the first frame of the new type.
                if (currentEntry == null || currentEntry != frame.entry) {
                    currentEntry = frame.entry;
                    face = currentEntry.getExtrusionFace().getPoints();
                }

                for (int i = 0; i < pointsCount; i++) {
                    frame.matrix.getColumn(0, vLeft);
                    vertices[firstIndex] = frame.matrix.mult(face[i].getPosition());
                    normals[firstIndex] = frame.matrix.mult(face[i].getNormal());
                    uvs[firstIndex] = face[i].getUV();
                    vertices[firstIndex++].addLocal(frame.position).addLocal(vLeft.mult(leftRailOffset));

                    vertices[secondIndex] = frame.matrix.mult(face[i].getPosition());
                    normals[secondIndex] = frame.matrix.mult(face[i].getNormal());
                    uvs[secondIndex] = face[i].getUV();
                    vertices[secondIndex++].addLocal(frame.position).addLocal(vLeft.mult(rightRailOffset));

                    if (frame.getNext() != null) {
                        // Only even indices start a quad over points i and i+1, so face points are
                        // joined in pairs: with 4 points, 0-1 and 2-3.
                        if (i % 2 == 0) {
                            // Linker "Strang"
                            firstIndicesIndex = genFace(pointsCount, indices, firstIndicesIndex, ringOffset, i);
                            // Rechter "Strang"
                            secondIndicesIndex = genFace(pointsCount, indices, secondIndicesIndex, ringOffset + secondRailStartVertex, i);
                        }
                    }
                }
                // Start of this frame's ring within one rail; genFace adds pointsCount to reach
                // the next ring.
                ringOffset += pointsCount;

                final Vector3f lPos = frame.position.add(vLeft.mult(leftRailOffset));
                final Vector3f rPos = frame.position.add(vLeft.mult(leftRailOffset));
                // The first frame has no predecessor, so it never gets a sleeper.
                if (lastFrameValues == null) {
                    lastFrameValues = new Vector3f[3];
                } else {
                    final float dL = (lastFrameValues[0].distance(lPos) / tessellationLength);
                    final float dP = (lastFrameValues[1].distance(frame.position) / tessellationLength);
                    final float dR = (lastFrameValues[0].distance(rPos) / tessellationLength);

                    // dP times tessellationLength is the centre distance to the previous frame, so
                    // this sums travelled length.
                    sleepersOffset += dP * tessellationLength;


                    // Places a sleeper once at least twice the tessellation length has been
                    // travelled, never on the final frame; with tessellation 0.5 that is every 1.0
                    // units or more. The sum resets to zero, dropping any excess.
                    if (sleepersOffset >= 2 * tessellationLength && frame.getNext() != null) {
                        level.getTrack().getSleepers().add(frame.position, frame.matrix);
                        // sleeperCount starts at 0, so the first sleeper gets a lamp, then every
                        // lampsPerSleeper-th one.
                        if (sleeperCount % dictionary.getLampsPerSleeper() == 0) {
                            level.getTrack().getLamps().add(frame.position, frame.matrix);
                        }
                        // Acts as a chance per sleeper: 0.3 adds a randomly yawed overgrowth model
                        // at the rail, 0.2 lower, about three times in ten.
                        if (currentEntry.getOvergrowthLeft() > Math.random()) {
                            Matrix3f rot = new Matrix3f();
                            rot.fromAngleAxis((float) (Math.random() * FastMath.PI * 2), Vector3f.UNIT_Y);
                            Vector3f pos = frame.position.add(frame.matrix.getColumn(0).mult(leftRailOffset)).add(0, -0.2f, 0);
                            level.getTrack().getOvergrowth(currentEntry.getOvergrowthModel()).add(pos, rot);
                        }
                        if (currentEntry.getOvergrowthRight() > Math.random()) {
                            Matrix3f rot = new Matrix3f();
                            rot.fromAngleAxis((float) (Math.random() * FastMath.PI * 2), Vector3f.UNIT_Y);
                            Vector3f pos = frame.position.add(frame.matrix.getColumn(0).mult(rightRailOffset)).add(0, -0.2f, 0);
                            level.getTrack().getOvergrowth(currentEntry.getOvergrowthModel()).add(pos, rot);
                        }
                        // The copied matrix gets its forward column flattened to horizontal and
                        // its up column set to world up, so supports stand vertically on slopes.
                        if (currentEntry.hasSupports() && sleeperCount % dictionary.getSupportsPerSleeper() == 0) {
                            tempMatrix = frame.matrix.clone();
                            tempDirection = tempMatrix.getColumn(2).setY(0);
                            tempMatrix.setColumn(2, tempDirection);
                            tempMatrix.setColumn(1, Vector3f.UNIT_Y);
                            // Piece i sits 10.5·i plus 0.4 below the frame, and odd pieces move
                            // 0.25 forward; piece 1 is at -10.9 and 0.25 forward.
                            for (int i = 0; i < dictionary.getSupportsDepth(); i++) {
                                final float SLEEPER_HEIGHT = -10.5f;
                                level.getTrack().getSupports().add(frame.position.add(tempMatrix.getColumn(1).mult(SLEEPER_HEIGHT * i)
                                                .add(0, -0.4f, 0))
                                                .add(tempMatrix.getColumn(2).mult(0.25f * (i % 2)))
                                        , tempMatrix);
                            }
                        }
                        sleeperCount++;
                        sleepersOffset = 0;
                    }
                }

                lastFrameValues[0] = lPos;
                lastFrameValues[1] = frame.position;
                lastFrameValues[2] = rPos;
            }

            // updateCounts and updateBound must follow setBuffer so vertex counts and culling
            // bounds match the new data.
            Mesh mesh = new Mesh();

            FloatBuffer vertexBuffer = BufferUtils.createFloatBuffer(vertices);
            FloatBuffer normalBuffer = BufferUtils.createFloatBuffer(normals);
            FloatBuffer uvBuffer = BufferUtils.createFloatBuffer(uvs);
            ShortBuffer indexBuffer = BufferUtils.createShortBuffer(indices);

            mesh.setBuffer(VertexBuffer.Type.Position, 3, vertexBuffer);
            mesh.setBuffer(VertexBuffer.Type.Normal, 3, normalBuffer);
            mesh.setBuffer(VertexBuffer.Type.TexCoord, 2, uvBuffer);
            mesh.setBuffer(VertexBuffer.Type.Index, 1, indexBuffer);
            mesh.updateCounts();
            mesh.updateBound();
            this.geo.setMesh(mesh);
        }

        /**
         * Writes two triangles joining points i and i+1 of one ring to the next ring, wrapping i+1
         * to 0, and returns the next free slot. pointsCount 4, ringOffset 8, i 2 gives 14,10,11
         * and 11,15,14.
         */
        private int genFace(int pointsCount, short indices[], int pIndex, int ringOffset, int i) {
            int iPlusOne;
            int index = pIndex;
            iPlusOne = (i + 1) % pointsCount;

            indices[index++] = (short) (ringOffset + i + pointsCount);
            indices[index++] = (short) (ringOffset + i);
            indices[index++] = (short) (ringOffset + iPlusOne);

            indices[index++] = (short) (ringOffset + iPlusOne);
            indices[index++] = (short) (ringOffset + iPlusOne + pointsCount);
            indices[index++] = (short) (ringOffset + i + pointsCount);
            return index;
        }

        /**
         * Counts distinct appended frames; extrudeFrames sizes its arrays from it.
         */
        public int size() {
            return size;
        }

        public TrackModel getModel() {
            return model;
        }

    }
}
