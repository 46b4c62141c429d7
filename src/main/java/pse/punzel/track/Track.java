package pse.punzel.track;

import java.util.ArrayList;
import java.util.HashMap;

import pse.punzel.config.model.ModelConfig;
import pse.punzel.config.track.LevelConfig;
import pse.punzel.model.AssetModel;
import pse.punzel.model.BatchModelGroup;
import pse.punzel.model.Model;
import pse.punzel.model.ModelLoader;
import pse.punzel.tutorial.BatSignal;

/**
 * Holds all {@link TrackSegment TrackSegments} that are currently active.
 * 
 */
public class Track {

    /**
     * The first starting point, the first created rail.
     */
    private TrackSegment firstStartSegment;

    /**
     * If the anyway second starting point. Used if the rail is split at the beginning.
     */
    private TrackSegment secondStartSegment;
    
    /**
     * The level end.
     */
    private TrackSegment levelEnd;
    
    /**
     * Array of all existing rails of the track.
     */
    private final Rail[] rails;

    /**
     * Array of all existing {@link Switch Switches} of the track.
     */
    private final Switch[] switches;

    /**
     * Array of all existing {@link Crossing Crossings} of the track.
     */
    private final Crossing[] crossings;
    
    /**
     * Array of all existing {@link Joint Joints} of the track.
     */
    private final Joint[] joints;
    
    /**
     * Array of all existing {@link Lever Levers} of the Track.
     */
    private final Lever[] levers;

    /**
     * All possible spawn points for {@link PowerUp PowerUps} on the track.
     */
    private final PowerUpSpawnPoint[] spawnPoints;

    /**
     * All groups of switches.
     */
    private final ArrayList<SwitchableGroup> groups;
    
    /**
     * Array of all existing {@link BatSignal BatSignals} of the track. 
     */
    private final BatSignal[] batSignals;
    
    /**
     * The sleepers of the Rails
     */
    private final BatchModelGroup sleepers;
    
    /**
     * The supports of the rails
     */
    private final BatchModelGroup supports;
    
    /**
     * The lamps beside the rails
     */
    private final BatchModelGroup lamps;
    
    /**
     * The optimised overgrowth Meshes
     */
    private BatchModelGroup overgroth;

    /**
     * All overgrowth batchgroups
     */
    private HashMap<ModelConfig, BatchModelGroup> overgrowths = new HashMap<>();
    
    /**
     * Constructs a new Track with the arrays initialised.
     * @param config
     *  the levelconfig for this track 
     */
    public Track(LevelConfig config) {
        // Rails and crossings must be present in the config. The other lists may be null and then
        // give zero-length arrays. Every array is only sized here; its elements stay null until
        // assigned.
        this.rails = new Rail[config.getRails().length];
        this.crossings = new Crossing[config.getCrossings().length];
        this.switches = new Switch[config.getSwitches() == null ? 0 : config.getSwitches().length];
        this.joints = new Joint[config.getJoints() == null ? 0 : config.getJoints().length];
        this.levers = new Lever[config.getLevers() == null ? 0 : config.getLevers().length];
        this.spawnPoints = new PowerUpSpawnPoint[config.getSpawnPoints() == null ? 0 : config.getSpawnPoints().length];
        
        this.batSignals = new BatSignal[config.getBatSignalConfigs() == null ? 0 : config.getBatSignalConfigs().length];
     
        this.groups = new ArrayList<>();
        
        // Each batch group is built around one shared model, loaded once per track from the
        // segment dictionary.
        Model m = ModelLoader.loadTyped(config.getTrackSegmentDictionary().getSleepersConfig(), AssetModel.class);
        this.sleepers = new BatchModelGroup(m);
        
        Model l=ModelLoader.loadTyped(config.getTrackSegmentDictionary().getLampsConfig(),
                AssetModel.class);
        this.lamps = new BatchModelGroup(l);
        
        Model s= ModelLoader.loadTyped(config.getTrackSegmentDictionary().getSupportsConfig(), 
                AssetModel.class);
        this.supports = new BatchModelGroup(s);
    }
    
    /**
     * Sets the two starting points of the track.
     * 
     * @param first
     *           The first starting point.
     * @param second
     *           The second anyway starting point.
     */
    public void setStartSegments(TrackSegment first, TrackSegment second) {
        // Both start segments are stored as given, with no check between them.
        this.firstStartSegment = first;
        this.secondStartSegment = second;
    }

    /**
     * Returns the rails of the track.
     * @return
     *          The rails.
     */
    public Rail[] getRails() {
        // This getter and the other array getters return the internal arrays themselves, so writes
        // by callers change the track.
        return rails;
    }

    /**
     * Returns the switches of the track.
     * @return
     *          The switches.
     */
    public Switch[] getSwitches() {
        return switches;
    }
    
    /**
     * Returns the crossings of the track.
     * @return
     *          The crossings.
     */
    public Crossing[] getCrossings() {
        return crossings;
    }
    
    /**
     * Returns the joints of the track.
     * @return
     *          The joints.
     */
    public Joint[] getJoints() {
        return joints;
    }
    
    /**
     * Returns the levers of the track.
     * @return
     *          The levers.
     */
    public Lever[] getLevers() {
        return levers;
    }

    /**
     * Getter for the first created rail of the track.
     * @return 
     *          The first created rail of the track.
     */
    public TrackSegment getFirstStartSegment() {
        return firstStartSegment;
    }

    /**
     * Getter for the second starting rail of the track.
     * @return 
     *          The second starting rail of the track.
     */
    public TrackSegment getSecondStartSegment() {
        return secondStartSegment;
    }

    /**
     * Getter for all spawn points on the track that can be used to spawn {@link PowerUp PowerUps} on.
     * @return
     *          All spawn points on the track.
     */
    public PowerUpSpawnPoint[] getSpawnPoints() {
        // Returns the same array as getPowerUpSpawnPoints.
        return spawnPoints;
    }
    
    /**
     * Getter for all powerupspawnposition
     * @return 
     *          All possible spawn points on the track.
     */
    public PowerUpSpawnPoint[] getPowerUpSpawnPoints() {
        return spawnPoints;
    }
    
    /**
     * Getter for groups of switches.
     * @return 
     *          The groups of switches.
     */
    public ArrayList<SwitchableGroup> getGroups() {
        // The live list is returned, so groups added by callers become part of the track.
        return groups;
    }

    /**
     * Gets the sleepers of the rails as optimised BatchModelGroup
     * @return 
     *          sleepers of the rails
     */
    public BatchModelGroup getSleepers() {
        return sleepers;
    }
    
    /**
     * Gets the lamps beside the rails as optimised BatchModelGroup
     * @return 
     *          lamps beside the rails
     */
    public BatchModelGroup getLamps(){
        return lamps;
    }
    
    /**
     * Gets the supports of the rails as an optimised BatchModelGroup
     * @return 
     *          supports under the rails
     */
    public BatchModelGroup getSupports() {
        return supports;
    }
    
    /**
     * Sets the levelend
     * @param levelend 
     *          levelend
     */
    protected void setLevelEnd(LevelEnd levelend) {
        this.levelEnd = levelend;
    }

    /**
     * Returns the levelend
     * @return 
     *          levelend
     */
    public LevelEnd getLevelEnd() {
        // The cast cannot fail, because only setLevelEnd assigns the field and it takes a
        // LevelEnd. Returns null until it is set.
        return (LevelEnd) this.levelEnd;
    }

    /**
     * Returns the batSignals
     * @return batsignals
     */
    public BatSignal[] getBatSignals() {
        return batSignals;
    }

    /**
     * Lazily creates one batch group per overgrowth config and caches it. Later calls with an
     * equal config get the same group, so its model is loaded only once. Equality follows
     * ModelConfig's equals and hashCode.
     */
    public BatchModelGroup getOvergrowth(ModelConfig overgrowthModel) {
        BatchModelGroup overgroth = overgrowths.get(overgrowthModel);
        if (overgroth == null) { 
            overgroth = new BatchModelGroup(ModelLoader.loadTyped(overgrowthModel, AssetModel.class));
            overgrowths.put(overgrowthModel, overgroth);
        }
        return overgroth;
    }

    /**
     * The live cache is returned. It holds only the configs requested so far through
     * getOvergrowth.
     */
    public HashMap<ModelConfig, BatchModelGroup> getAllOvergrowth() {
        return this.overgrowths;
    }        
}
