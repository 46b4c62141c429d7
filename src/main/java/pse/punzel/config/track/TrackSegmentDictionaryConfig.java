/*
 * Holds the named catalogues of rail, switch, joint and crossing entries along with track-wide
 * settings such as tessellation length, sleeper, lamp and support counts, and the world unit.
 * Lookups by name fall back to a default entry when the name is unknown. process replaces each
 * default entry with the map entry named by its key. It then fills the unset values of rail
 * entries from the rail entry named as their base, following chains of bases.
 */
package pse.punzel.config.track;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import pse.punzel.QualityController;
import pse.punzel.config.Config;
import pse.punzel.config.Required;
import pse.punzel.config.model.ModelConfig;
import pse.punzel.config.model.SwitchModelConfig;

/**
 * {@link Config} class for filling the track dictionary.
 */
public class TrackSegmentDictionaryConfig extends Config {

    private static final Logger LOGGER = Logger.getLogger(TrackSegmentDictionaryConfig.class.getName());

    @Required
    private HashMap<String, RailEntry> rails;
    @Required
    private HashMap<String, SwitchEntry> switches;
    @Required
    private HashMap<String, JointEntry> joints;
    @Required
    private HashMap<String, CrossingEntry> crossings;
    @Required
    private String defaultRailEntryKey;
    /**
     * Replaced in process by rails.get(defaultRailEntryKey), which yields null when that key is
     * not in rails. The other three default entries work the same way.
     */
    @Required
    private RailEntry defaultRailEntry;
    @Required
    private String defaultSwitchEntryKey;
    @Required
    private SwitchEntry defaultSwitchEntry;
    @Required
    private String defaultCrossingEntryKey;
    @Required
    private CrossingEntry defaultCrossingEntry;
    @Required
    private int leverResetMillis = -1;
    @Required
    private int sleepersPerRail = -1;
    @Required
    private ModelConfig sleepersConfig;
    @Required
    private ModelConfig lampsConfig;
    @Required
    private ModelConfig supportsConfig;
    @Required
    private float tessellationLength = Float.NaN;
    @Required
    private int walkerPrecessionSteps = -1;
    @Required
    private String railMaterial;

    @Required
    private JointEntry defaultJointEntry;

    @Required
    private String defaultJointEntryKey;

    /**
     * Here initialIntValue matches the default of 0, unlike the -1 defaults of the other Required
     * ints.
     */
    @Required(initialIntValue = 0)
    private int lampsPerSleeper = 0;

    @Required(initialIntValue = 0)
    private int supportsPerSleeper = 0;

    @Required(initialIntValue = 0)
    private int supportsDepth = 0;

    @Required
    private float worldUnit = Float.NaN;

    /**
     * Private, so instances come from reflective deserialization, which Gson performs by calling a
     * private no-argument constructor.
     */
    private TrackSegmentDictionaryConfig() {
    }

    public String getRailMaterial() {
        return railMaterial;
    }

    public ModelConfig getSleepersConfig() {
        return sleepersConfig;
    }

    public ModelConfig getLampsConfig() {
        return lampsConfig;
    }

    public ModelConfig getSupportsConfig() {
        return supportsConfig;
    }

    public HashMap<String, RailEntry> getRails() {
        return rails;
    }

    public HashMap<String, SwitchEntry> getSwitches() {
        return switches;
    }

    public HashMap<String, JointEntry> getJoints() {
        return joints;
    }

    public HashMap<String, CrossingEntry> getCrossings() {
        return crossings;
    }

    public RailEntry getRailEntry(String name) {
        // Any unknown name, null included, returns defaultRailEntry. HashMap.get yields null for a
        // missing key, so a null name falls back as well unless a null key was stored.
        RailEntry re = rails.get(name);
        if (re == null)
            return defaultRailEntry;
        return re;
    }

    public SwitchEntry getSwitchEntry(String name) {
        SwitchEntry se = switches.get(name);
        if (se == null)
            return defaultSwitchEntry;
        return se;
    }

    public JointEntry getJointEntry(String name) {
        JointEntry je = joints.get(name);
        if (je == null)
            return defaultJointEntry;
        return je;
    }

    public CrossingEntry getCrossingEntry(String name) {
        CrossingEntry ce = crossings.get(name);
        if (ce == null)
            return defaultCrossingEntry;
        return ce;
    }

    public int getLeverResetMillis() {
        return leverResetMillis;
    }

    public int getSleepersPerRail() {
        return sleepersPerRail;
    }


    public float getTessellationLength() {
        // The configured length is divided by the quality factor: 0.5 with a factor of 2 gives
        // 0.25, so a larger factor means shorter pieces.
        return tessellationLength / QualityController.getTessellationFactor();
    }

    public int getWalkerPrecessionSteps() {
        return walkerPrecessionSteps;
    }

    public int getSupportsPerSleeper() {
        return supportsPerSleeper;
    }

    public int getLampsPerSleeper() {
        return lampsPerSleeper;
    }

    public int getSupportsDepth() {
        return supportsDepth;
    }

    public float getWorldUnit() {
        return worldUnit;
    }

    public static class RailEntry extends SegmentEntry {

        /**
         * Names another rail entry; process copies that entry's values into any fields this entry
         * left unset.
         */
        private String base;

        @Required
        private ExtrusionFaceConfig extrusionFace;

        @Required
        private float overgrowthLeft = Float.NaN;

        @Required
        private float overgrowthRight = Float.NaN;

        @Required
        private ModelConfig overgrowthModel;

        /**
         * Never taken from a base in process, so each entry keeps its own value, true unless the
         * JSON sets it.
         */
        private boolean hasSupports = true;

        public float getOvergrowthLeft() {
            return overgrowthLeft;
        }

        public float getOvergrowthRight() {
            return overgrowthRight;
        }

        public ModelConfig getOvergrowthModel() {
            return overgrowthModel;
        }

        public ExtrusionFaceConfig getExtrusionFace() {
            return extrusionFace;
        }

        public boolean hasSupports()
        {
            return hasSupports;
        }
    }

    public abstract static class SegmentEntry extends Config {

        @SerializedName("accelerationLeft")
        @Required
        protected float leftAcceleration;

        @SerializedName("accelerationRight")
        @Required
        protected float rightAcceleration;

        /**
         * NaN marks accelerations the JSON left out, and process tests for this with Float.isNaN
         * before copying values from a base.
         */
        public SegmentEntry() {
            leftAcceleration = Float.NaN;
            rightAcceleration = Float.NaN;
        }

        public float getLeftAcceleration() {
            return leftAcceleration;
        }

        public float getRightAcceleration() {
            return rightAcceleration;
        }
    }

    public class SwitchEntry extends SegmentEntry {

        @Required
        private SwitchModelConfig model;

        @Required
        private ConfigTangentPoint firstStartPoint;

        @Required
        private ConfigTangentPoint firstEndPoint;

        @Required
        private ConfigTangentPoint secondEndPoint;

        public SwitchModelConfig getModelConfig() {
            return model;
        }

        public ConfigTangentPoint getFirstStartPoint() {
            return firstStartPoint;
        }

        public ConfigTangentPoint getFirstEndPoint() {
            return firstEndPoint;
        }

        public ConfigTangentPoint getSecondEndPoint() {
            return secondEndPoint;
        }
    }

    public class CrossingEntry extends SegmentEntry {

        @Required
        private ModelConfig model;

        @Required
        private ConfigTangentPoint firstStartPoint;

        @Required
        private ConfigTangentPoint secondStartPoint;

        @Required
        private ConfigTangentPoint firstEndPoint;

        @Required
        private ConfigTangentPoint secondEndPoint;

        public ModelConfig getModelConfig() {
            return model;
        }

        public ConfigTangentPoint getFirstStartPoint() {
            return firstStartPoint;
        }

        public ConfigTangentPoint getSecondStartPoint() {
            return secondStartPoint;
        }

        public ConfigTangentPoint getFirstEndPoint() {
            return firstEndPoint;
        }

        public ConfigTangentPoint getSecondEndPoint() {
            return secondEndPoint;
        }
    }

    public class JointEntry extends SegmentEntry {

        @Required
        private ModelConfig model;

        /**
         * Typed as scaled points, so getTangent on the values these getters return is multiplied
         * by tangentScale, even though the getters declare plain ConfigTangentPoint.
         */
        @Required
        private ConfigTangentPoint.ConfigScaledTangentPoint firstStartPoint;

        @Required
        private ConfigTangentPoint.ConfigScaledTangentPoint secondStartPoint;

        @Required
        private ConfigTangentPoint.ConfigScaledTangentPoint firstEndPoint;

        public ModelConfig getModelConfig() {
            return model;
        }

        public ConfigTangentPoint getFirstStartPoint() {
            return firstStartPoint;
        }

        public ConfigTangentPoint getSecondStartPoint() {
            return secondStartPoint;
        }

        public ConfigTangentPoint getFirstEndPoint() {
            return firstEndPoint;
        }
    }

    @Override
    protected void process() {
        // Overwrites the deserialized default entries with the map entries named by the key
        // fields.
        defaultRailEntry = rails.get(defaultRailEntryKey);
        defaultSwitchEntry = switches.get(defaultSwitchEntryKey);
        defaultCrossingEntry = crossings.get(defaultCrossingEntryKey);
        defaultJointEntry = joints.get(defaultJointEntryKey);

        // a base may have a base of its own: each pass takes the values one step further down such a chain
        for (int pass = 0; pass < rails.size(); pass++) {
            // HashMap iteration order is arbitrary, so a pass may copy from a base that is itself
            // still unfilled. Running rails.size() passes resolves every chain of that length or
            // shorter. Example: A has base B and B has base C; if A is visited first, A copies B's
            // NaN values while B copies C's, and the next pass gives A the values from C. Entries
            // in a cycle share only values that some member of the cycle already holds.
            for (String key : rails.keySet()) {
                RailEntry re = rails.get(key);
                if (re.base != null) {
                    // Logs only in the first pass, so each base reference is reported once rather
                    // than once per pass.
                    if (pass == 0)
                        LOGGER.log(Level.INFO, "Found rail entry base reference: " + re.base);
                    RailEntry base = rails.get(re.base);
                    // An unknown base name stops processing with an exception instead of leaving
                    // the entry unfilled.
                    if (base == null)
                        throw new IllegalArgumentException("The is no such base: " + re.base);
                    // Only NaN floats and null references are taken from the base, so values the
                    // entry sets itself are kept.
                    if (Float.isNaN(re.leftAcceleration))
                        re.leftAcceleration = base.leftAcceleration;
                    if (Float.isNaN(re.rightAcceleration))
                        re.rightAcceleration = base.rightAcceleration;
                    if (Float.isNaN(re.overgrowthLeft))
                        re.overgrowthLeft = base.overgrowthLeft;
                    if (Float.isNaN(re.overgrowthRight))
                        re.overgrowthRight = base.overgrowthRight;
                    if (re.extrusionFace == null)
                        re.extrusionFace = base.extrusionFace;
                    if (re.overgrowthModel == null)
                        re.overgrowthModel = base.overgrowthModel;
                }
            }
        }
    }
}
