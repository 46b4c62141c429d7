/*
 * Describes a whole level as read from JSON: tangent points, rails joining them by index,
 * switches, crossings and joints placed by position and direction, assets and levers hung on
 * rails, and the level end. Most optional arrays come back empty once their getter has run,
 * because the getter stores an empty array in the field. process checks the start, next and switch
 * rail indices against the rail count. The nested classes turn stored orientation vectors into
 * rotation matrices, either from a facing direction or from three angles.
 */
package pse.punzel.config.track;

import com.google.gson.annotations.SerializedName;
import com.jme3.math.Matrix3f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import pse.punzel.config.Config;
import pse.punzel.config.Required;
import pse.punzel.config.model.CollisionShapeConfig;
import pse.punzel.config.model.LevelEndModelConfig;
import pse.punzel.config.model.LeverModelConfig;
import pse.punzel.config.model.ModelConfig;
import pse.punzel.config.model.PowerupModelConfig;
import pse.punzel.gamesettings.LevelLength;

/**
 *Configuration class for a full level.
 */
public class LevelConfig extends Config {
    @SerializedName("dictionaryPath")
    @Required
    private TrackSegmentDictionaryConfig trackSegmentDictionary;

    /**
     * Rails refer to entries of this array through startPointIndex and endPointIndex.
     */
    @SerializedName("points")
    @Required
    private ConfigTangentPoint[] points;

    @SerializedName("switches")
    private SwitchConfig[] switches;

    @SerializedName("crossings")
    private CrossingConfig[] crossings;

    @SerializedName("rails")
    private RailConfig[] rails;

    @SerializedName("joints")
    private JointConfig[] joints;

    @SerializedName("worldAssets")
    private WorldAssetConfig[] worldAssets;

    @SerializedName("railAssets")
    private ModelRailAssetConfig[] railAssets;

    @SerializedName("batSignals")
    private BatSignalConfig[] batSignals;

    @SerializedName("levers")
    private LeverConfig[] levers;

    @SerializedName("spawnPoints")
    private PowerUpSpawnPointConfig[] spawnPoints;

    @Required
    @SerializedName("length")
    private LevelLength length;

    @Required
    @SerializedName("imagePath")
    private String imagePath;

    /**
     * process checks only that this and secondStartRailIndex stay below rails.length.
     */
    @Required
    private int firstStartRailIndex = -1;

    @Required
    private int secondStartRailIndex = -1;

    /**
     * Stays NaN if the JSON omits gravity, since Gson keeps field initializers of a class with a
     * no-argument constructor.
     */
    @Required
    private float gravity = Float.NaN;

    @Required
    private LevelEndConfig levelEndPoint;

    public LevelEndConfig getLevelEnd() {
        return levelEndPoint;
    }

    public float getGravity() {
        return gravity;
    }

    public TrackSegmentDictionaryConfig getTrackSegmentDictionary() {
        return trackSegmentDictionary;
    }

    public ConfigTangentPoint[] getPoints() {
        return points;
    }

    /**
     * Storing the empty array in the field means later calls, and the switches[i] read in process,
     * see a non-null array.
     */
    public SwitchConfig[] getSwitches() {
        // Switches are optional
        if (switches == null)
            switches = new SwitchConfig[0];
        return switches;
    }

    public CrossingConfig[] getCrossings() {
        // Crossings are optional
        if (crossings == null)
            crossings = new CrossingConfig[0];
        return crossings;
    }

    /**
     * Has no empty default; process throws when this array is null.
     */
    public RailConfig[] getRails() {
        return rails;
    }

    public LeverConfig[] getLevers() {
        if (levers == null)
            levers = new LeverConfig[0];
        return levers;
    }

    public JointConfig[] getJoints() {
        if (joints == null)
            joints = new JointConfig[0];
        return joints;
    }

    public WorldAssetConfig[] getWorldAssets() {
        if (worldAssets == null)
            worldAssets = new WorldAssetConfig[0];
        return worldAssets;
    }

    public ModelRailAssetConfig[] getRailAssets() {
        if (railAssets == null)
            railAssets = new ModelRailAssetConfig[0];
        return railAssets;
    }

    public BatSignalConfig[] getBatSignalConfigs() {
        if (batSignals == null)
            batSignals = new BatSignalConfig[0];
        return batSignals;
    }

    /**
     * Unlike the other optional arrays, there is no empty default here, so this returns null when
     * the JSON has no spawnPoints.
     */
    public PowerUpSpawnPointConfig[] getSpawnPoints() {
        return spawnPoints;
    }

    public LevelLength getLength() {
        return length;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getFirstStartRailIndex() {
        return firstStartRailIndex;
    }

    public int getSecondStartRailIndex() {
        return secondStartRailIndex;
    }

    @Override
    protected void process() {
        // Must come first, because every later check reads rails.length.
        if (rails == null)
            throw new IllegalArgumentException("There are no rails.");
        // Only an upper bound is checked: with 3 rails, index 3 throws and index 2 passes.
        if (firstStartRailIndex >= rails.length || secondStartRailIndex >= rails.length)
            throw new IllegalArgumentException("Invalid start rail.");
        // Any next index below rails.length passes, negative values such as -1 included.
        for (RailConfig rail : rails)
            if (rail.getNextRailIndex() >= rails.length)
                throw new IllegalArgumentException("Invalid next rail index: " + rail.getNextRailIndex());
        // getSwitches() in the loop condition runs before switches[i] is read, so a missing
        // switches array becomes an empty one and the loop body never runs.
        for (int i = 0; i < getSwitches().length; i++) {
            SwitchConfig switchConfig = switches[i];
            if (switchConfig.getIncomingRailIndex() >= rails.length)
                throw new IllegalArgumentException("Invaild incoming rail index. Rail: " + i);
            if (switchConfig.getFirstOutgoingRailIndex() >= rails.length
                || switchConfig.getSecondOutgoingRailIndex() >= rails.length)
                throw new IllegalArgumentException("Invaild outgoing rail index. Rail: " + i);
        }
    }

    /**
     * type is not Required, so it stays null when the JSON leaves it out.
     */
    public abstract static class TrackSegmentConfig extends Config {
        private String type;

        public String getType() {
            return type;
        }
    }

    public abstract static class PositionedTrackSegmentConfig extends TrackSegmentConfig {
        @Required
        private Vector3f position;

        @Required
        private Vector3f orientation;

        public Vector3f getPosition() {
            return position;
        }

        /**
         * matrixFromDirection normalizes its argument in place, so after the first call the stored
         * orientation holds a unit vector.
         */
        public Matrix3f getOrientation() {
            return matrixFromDirection(orientation);
        }
    }

    public static class RailConfig extends TrackSegmentConfig {
        @Required
        private int startPointIndex = -1;

        @Required
        private int endPointIndex = -1;

        /**
         * The annotation's initialIntValue of -2 matches this field's default, unlike the -1
         * defaults of the other Required ints.
         */
        @Required(initialIntValue = -2)
        private int nextRailIndex = -2;

        public int getStartPointIndex() {
            return startPointIndex;
        }

        public int getEndPointIndex() {
            return endPointIndex;
        }

        public int getNextRailIndex() {
            return nextRailIndex;
        }

    }

    public static class SwitchConfig extends PositionedTrackSegmentConfig {
        @Required
        private int groupIndex = -1;

        @Required
        private int firstOutgoingRailIndex = -1;

        @Required
        private int secondOutgoingRailIndex = -1;

        @Required
        private int firstIncomingRailIndex = -1;

        @Required
        private boolean defaultSecond;

        public int getGroupIndex() {
            return groupIndex;
        }

        public int getFirstOutgoingRailIndex() {
            return firstOutgoingRailIndex;
        }

        public int getSecondOutgoingRailIndex() {
            return secondOutgoingRailIndex;
        }

        public int getIncomingRailIndex() {
            return firstIncomingRailIndex;
        }

        public boolean isDefaultSecond() {
            return defaultSecond;
        }
    }

    public static class CrossingConfig extends PositionedTrackSegmentConfig {
        @Required
        private int firstIncomingRailIndex = -1;

        @Required
        private int secondIncomingRailIndex = -1;

        @Required
        private int firstOutgoingRailIndex = -1;

        @Required
        private int secondOutgoingRailIndex = -1;

        public int getFirstOutgoingRailIndex() {
            return firstOutgoingRailIndex;
        }

        public int getSecondOutgoingRailIndex() {
            return secondOutgoingRailIndex;
        }

        public int getFirstIncomingRailIndex() {
            return firstIncomingRailIndex;
        }

        public int getSecondIncomingRailIndex() {
            return secondIncomingRailIndex;
        }
    }

    public static class JointConfig extends PositionedTrackSegmentConfig {
        @Required
        private int firstIncomingRailIndex = -1;

        @Required
        private int secondIncomingRailIndex = -1;

        @Required
        private int firstOutgoingRailIndex = -1;

        public int getFirstOutgoingRailIndex() {
            return firstOutgoingRailIndex;
        }

        public int getFirstIncomingRailIndex() {
            return firstIncomingRailIndex;
        }

        public int getSecondIncomingRailIndex() {
            return secondIncomingRailIndex;
        }
    }

    /**
     * Abstract base whose getOrientation reads orientation as three angles. No class in this file
     * extends it.
     */
    public abstract static class PositionedModelConfig extends Config {

        @Required
        private Vector3f position;

        @Required
        private Vector3f orientation;

        @Required
        private LeverModelConfig model;

        public LeverModelConfig getModel() {
            return model;
        }

        public Vector3f getPosition() {
            return position;
        }

        public Matrix3f getOrientation() {
            // fromAngles takes radians, so an orientation of (0, 3.1416, 0) gives about a half
            // turn around the y axis.
            Quaternion q = new Quaternion();
            q.fromAngles(orientation.x, orientation.y, orientation.z);
            return q.toRotationMatrix();
        }
    }


    /**
     * Adds a lever model and a group index to the rail placement inherited from RailAssetConfig.
     */
    public static class LeverConfig extends RailAssetConfig {

        @Required
        private LeverModelConfig model;

        @Required
        private int groupIndex = -1;

        public LeverModelConfig getModel() {
            return model;
        }

        public int getGroupIndex() {
            return groupIndex;
        }
    }

    public static class BatSignalConfig extends RailAssetConfig{

        @Required
        private String text;

        @Required
        private CollisionShapeConfig shape;

        public String getText() {
            return text;
        }

        public CollisionShapeConfig getShape() {
            return shape;
        }
    }

    /**
     * Places an asset on the rail at railIndex at the position curveParameter. If the JSON omits
     * them, they keep the values -1 and NaN.
     */
    public static class RailAssetConfig extends Config {

        @Required
        private int railIndex = -1;

        @Required
        private float curveParameter = Float.NaN;

        public int getRailIndex() {
            return railIndex;
        }

        public float getCurveParameter() {
            return curveParameter;
        }
    }

    public static class LevelEndConfig extends Config {

        @Required
        private Vector3f position;

        @Required
        private Vector3f orientation;

        @Required
        private int firstIncomingRailIndex = -1;

        @Required
        private LevelEndModelConfig model;

        @Required
        private float lastRailLength;

        public LevelEndConfig() {
        }

        public Vector3f getPosition() {
            return position;
        }

        public Matrix3f getOrientation() {
            // Same angle convention as the other getOrientation methods: x, y and z angles in
            // radians, turned into a matrix through a quaternion.
            Quaternion q = new Quaternion();
            q.fromAngles(orientation.x, orientation.y, orientation.z);
            return q.toRotationMatrix();
        }

        public int getIncomingRailIndex() {
            return firstIncomingRailIndex;
        }

        public LevelEndModelConfig getModel() {
            return model;
        }

        public float getLastRailLength() {
            return lastRailLength;
        }
    }

    public static class ModelRailAssetConfig extends RailAssetConfig {

        private Vector3f position;

        private Vector3f orientation;

        @Required
        private ModelConfig model;

        public ModelConfig getModel() {
            return model;
        }

        public Vector3f getPosition() {
            return position;
        }

        public Matrix3f getOrientation() {
            // orientation is not Required in this class, so the JSON must supply it, or reading
            // orientation.x throws NullPointerException.
            Quaternion q = new Quaternion();
            q.fromAngles(orientation.x, orientation.y, orientation.z);
            return q.toRotationMatrix();
        }
    }

    public static class WorldAssetConfig extends Config {

        @Required
        private Vector3f position;

        @Required
        private Vector3f orientation;

        @Required
        private ModelConfig model;

        public Vector3f getPosition() {
            return position;
        }

        public Matrix3f getOrientation() {
            // Each angle, in radians, becomes a rotation about its own axis. Applied to a column
            // vector, rotX.mult(rotY).mult(rotZ) turns about z first, then y, then x. An
            // orientation of (0, 0, 0) yields three identity matrices and an identity result.
            Matrix3f rotX = new Matrix3f();
            Matrix3f rotY = new Matrix3f();
            Matrix3f rotZ = new Matrix3f();
            rotX.fromAngleAxis(orientation.x, Vector3f.UNIT_X);
            rotY.fromAngleAxis(orientation.y, Vector3f.UNIT_Y);
            rotZ.fromAngleAxis(orientation.z, Vector3f.UNIT_Z);
            return rotX.mult(rotY).mult(rotZ);
        }

        public ModelConfig getModel() {
            return model;
        }
    }

    public static class PowerUpSpawnPointConfig extends RailAssetConfig {

        @Required
        private Vector3f type;

        @Required
        private PowerupModelConfig model;

        public Vector3f getType() {
            return type;
        }

        public PowerupModelConfig getModel() {
            return model;
        }
    }

    /**
     * Builds a right-handed frame whose z column is dir. For dir (0, 0, 2): dir becomes (0, 0, 1),
     * side = dir × up = (-1, 0, 0), up = side × dir = (0, 1, 0), and side = up × dir = (1, 0, 0),
     * so the result is the identity matrix.
     */
    public static Matrix3f matrixFromDirection(Vector3f dir) {
        // Modifies the caller's vector, including the stored orientation of a positioned track
        // segment.
        dir.normalizeLocal();
        Vector3f up = new Vector3f(0, 1, 0);
        // A dir parallel to (0, 1, 0), or a zero dir, makes this cross product zero, which leaves
        // side and up without a usable direction.
        Vector3f side = dir.cross(up).normalize();
        up = side.cross(dir).normalize();
        side = up.cross(dir).normalize();
        Matrix3f m = new Matrix3f();
        m.fromAxes(side, up, dir);
        return m;
    }
}
