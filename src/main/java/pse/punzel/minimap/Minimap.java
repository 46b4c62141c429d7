package pse.punzel.minimap;

import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import pse.punzel.Updateable;
import pse.punzel.camera.Viewable;
import pse.punzel.config.minimap.MinimapConfig;
import pse.punzel.game.Player;
import pse.punzel.minimap.mapobjects.MapObject;
import pse.punzel.minimap.mapobjects.MapObjectPlayer;
import pse.punzel.minimap.mapobjects.MapObjectPowerUp;
import pse.punzel.track.LevelEnd;
import pse.punzel.track.Lever;
import pse.punzel.track.PowerUpSpawnPoint;
import pse.punzel.track.Switch;
import pse.punzel.track.Switchable;
import pse.punzel.track.SwitchableGroup;
import pse.punzel.track.Track;
import pse.punzel.track.TrackSegment;

/**
 * Minimaps are used to represent GameObjects as icons and 
 * shows the current active track. The minimap defines an area, 
 * which is a square with a dynamic size. The center and the size
 * are calculate with help of the position of alive Players. Each important
 * track part (Switch or DeadEnd) is marked with its own color. This
 * color is unique and represents this track part. The Icon, which represents
 * a switch has also this color. When a Switch is changed, all other track
 * parts of this group changes the color. All tracks and Icons are passive.
 * 
 */
public class Minimap 
extends Node
implements Updateable, Switchable, Viewable {
	
	/** Config file for this minimap. */
	private MinimapConfig config;
	/** The render visualization of the track. */
	private MinimapTrack minimapTrack;
	/** With this sets of points, the size of the area around the minimap will be manipulated. */
	private ArrayList<Vector3f> nextPositions;
	/** It contains the distance between the center and the farest away important position. */
	private float highestDistance;
	/** The calculated distance, save this between frames and draw this. */
	private float distance;
	/** It contains the center of the playing field and is moved along the map. */
	private Vector3f center;
	/** For scaling of icons. */
	private Camera cam;
	
	/** This variable contains the right side player. */
	private MapObjectPlayer playerR;
	/** This variable contains the left side player. */
	private MapObjectPlayer playerL;
	/** The last known segment of the right side player. */
	private TrackSegment segmentR;
	/** The last known segment of the left side player. */
	private TrackSegment segmentL;
	/** In this cache, the right side player finds the last visualize element. */
	private TrackSegment lastSegmentR;
	/** In this cache, the left side player finds the last visualize element. */
	private TrackSegment lastSegmentL;
	/** Saves all {@link SwitchableGroup}s and their {@link Switch}es of the track. */
	private ArrayList<SwitchableGroup> swGroups;
	/** Each {@link MapObject} which is on this minimap. */
	private HashSet<MapObject> mapObjects;
	/** A dummy to walk along the track. */
	private TrackSegment dummySegment;
	/** The colors for each {@link Switch} group. */
	private ColorRGBA[] colors;
    
	
	/** 
	 * Constructor, which now all things to draw a visual and passive minimap.
	 * All MapObjects are now connected to it. The visual minimap is created
	 * by a given track.
	 * @param 	track		This track is shown on the (passive) minimap.
	 * @param 	playerL		This {@link Player} is miniaturized, which is responsible for the left side of the level.
	 * @param 	playerR		This {@link Player} is miniaturized, which is responsible for the right side of the level.
	 * @param 	config 		This configuration file is needed.
	 */
	public Minimap(Track track, Player playerL, Player playerR, MinimapConfig config) {
		super("Minimap");
		
		// Equips the visualizer
		MinimapVisualizer.preRender(config);
		
		this.config = config;
		// The view starts at the minimal scale and grows from there through setDistance.
		distance = config.getMinimalScale();
		swGroups = track.getGroups();
		this.playerL = playerL;
		this.playerR = playerR;
		// These are the segments the players stood on last; updateCurrentTrack compares against
		// them to notice a change of segment.
		segmentL = playerL.getCurrentSegment();
		segmentR = playerR.getCurrentSegment();
		nextPositions = new ArrayList<Vector3f>();
		center = new Vector3f();
		
		// Creates a visualization of the minimap
		minimapTrack = new MinimapTrack(track, config);
		// Calculate the color for each switch group
		generateSwitchColors(track.getGroups().size());
		// All MapObjects for this minimap are memorized
		addMapObjects(track);
		// All Icons are now loaded and attached
		loadIcons();
		
		// Final attachment
		attachChild(minimapTrack);
		// The whole minimap is moved along z by the offset; getActiveCenter and updateIconScaling
		// use the same offset to convert between frames.
		setLocalTranslation(0.0f, 0.0f, config.getMinimapOffset());
		// Registering with every group makes onSwitched run whenever a switch in that group
		// changes.
		for (SwitchableGroup g : swGroups) {
			g.add(this);
		}
		// This must come after loadIcons, because it colors the switch and lever icons.
		colorAll();
	}

	/**
	 * The order matters. Player icons are reset to the players' positions before scaling moves
	 * them again. The distance is measured from the previous frame's center before that center is
	 * moved.
	 */
	@Override
	public void update(float dt) {
		// Updates the player icon
		updatePlayerPosition();
		// Determines the new distance
		setDistance(dt);
		// Moves the center
		setCenter();
		// Remove all unneeded MapObjects
		removeUnneededMapObjects();
		// Apply scaling() and move stationary () of all MapObjects
		updateIconScaling();
		// Update all traversed distance
		updateCurrentTrack();
	}

	/**
	 * Only track segments are recolored here, and group icon colors stay as colorAll set them.
	 */
	@Override
	public void onSwitched(boolean open) {
		// All TrackSegments are uncolored
		minimapTrack.resetColors();
		
		// Color the current driven Route for each Player
		minimapTrack.colorCurrentPath(playerL.getCurrentSegment(), config.getColorPlayerL());
		// The right path is colored after the left one, so segments both players drive end up in
		// the shared color.
		minimapTrack.colorCurrentPath(playerR.getCurrentSegment(), config.getColorPlayerR());
		
		// The group index follows swGroups order, which is the same order colorAll uses, so track
		// and icon colors match.
		int colorIt = 0;
		// Colors all switch icons and all track parts of one group
		for (SwitchableGroup g : swGroups) {
			// instanceof also matches subclasses of Switch, but colorAll matches the exact class
			// only.
			for (Switchable s : g) {
				// Only the switch has access to both branches
				if (s instanceof Switch) {
					// Cast for obvious reasons
					Switch tempS = (Switch) s;
					// Color current branch (can change on action)
					minimapTrack.colorSwitch(tempS, config.getSwitchGroupColor(colorIt));
                }
			}
			colorIt++;
		}
	}
	
	/**
	 * Returns the visualized track for the minimap.
	 * @return	This visualization can be used for data storage.
	 */
	public MinimapTrack getMinimapTrack() {
		return minimapTrack;
	}
	
	@Override
	public Vector3f getActiveCenter() {
		// add returns a new vector, so the stored center stays in the node's local frame.
		return center.add(0, 0, config.getMinimapOffset());
	}

	@Override
	public float getDistance() {
		return distance;
	}
	
	/**
	 * Manipulates the icons for both players.
	 */
	private void updatePlayerPosition() {
		// Icons are raised to y 0.1 so they sit above the track lines, which are flattened to y 0.
		playerL.getIcon().setLocalTranslation(playerL.getPosition().setY(0.1f));
		playerR.getIcon().setLocalTranslation(playerR.getPosition().setY(0.1f));
	}
	
	/**
	 * Calculate the scale of each MapObject for this minimap.
	 * More far away can be larger.
	 */
	private void updateIconScaling() {
		// Sets cam
		Vector3f camPos = cam.getLocation().add(0, 0, -config.getMinimapOffset());
		// This needs setCam to have been called before the first update. Icons without an icon
		// geometry are skipped.
		for (MapObject m : mapObjects) {
			if(m.getIcon() != null) {
				// iconDir points from the icon toward the camera.
				Vector3f iconDir = (camPos.clone().subtract(m.getIcon().getPosition())).normalize();
				iconDir.normalizeLocal();
				// Each icon is placed along the line from the camera toward its stored position,
				// at a fixed distance from the camera, so its apparent size stays the same at any
				// zoom. With an icon distance of 10, static icons sit 10 units from the camera and
				// moving icons 9 units, in front of them.
				if(!m.getIcon().isStatic()) {
					m.getIcon().setLocalTranslation(camPos.add(iconDir.mult((-config.getIconDistance()) + 1)));
				} else {
					m.getIcon().setLocalTranslation(camPos.add(iconDir.mult(-config.getIconDistance())));
				}
			}
		}
	}
	
	/**
	 * Returns the current MapObjects of this minimap.
	 * @return All GameObjects for this minimap.
	 */
	protected HashSet<MapObject> getMapObjects() {
		return mapObjects;	
	}
	
	/**
	 * Calculates the current distance of the minimap next to the center.
	 * 
	 * @param 	dt	DeltaTime for smooth interpolation.
	 */
	private void setDistance(float dt) {
		// dt is clamped to [0, 0.5], so one long frame covers at most half the remaining gap.
		dt = FastMath.clamp(dt, 0.0f, 0.5f);
		// Distance from center to PlayerR
		nextPositions.add(playerR.getPosition().setY(0.0f));
		// Next Switches are calculated
		nextPositions.add(minimapTrack.getNextSwitchPosition(playerL.getCurrentSegment()).setY(0.0f));
		nextPositions.add(minimapTrack.getNextSwitchPosition(playerR.getCurrentSegment()).setY(0.0f));
		// Next Levers are calculated
		nextPositions.add(minimapTrack.getNextLeverPosition(playerL.getCurrentSegment()).setY(0.0f));
		nextPositions.add(minimapTrack.getNextLeverPosition(playerR.getCurrentSegment()).setY(0.0f));
		
		// All previous near Switches and Levers are found
		for (Vector3f v : nextPositions) {
			// Maximum distance therefore is calculated
			if(v.subtract(center).length() > highestDistance) {
				highestDistance = v.subtract(center).length();
			}
		}
		
		// Smooth interpolation
		distance += ((highestDistance * config.getDistanceModifier()) - distance) * dt;
		// Values are now obsolete
		highestDistance = 0.0f;
		// Both are reset so each frame's target comes from that frame's positions only, and is not
		// a running maximum.
		nextPositions.clear();
	}
	
	/**
	 * Calculates equal distributed colors for each Switch group.
	 * 
	 * @param 	size	Count of all colors.
	 */
	private void generateSwitchColors(int size) {
		// Creates an empty array
		colors = new ColorRGBA[size];
		
		for (int i = 0; i < size; i++) {
			// Color calculate with sinus function
			float red = ((FastMath.sin((config.getColorGenStep() * i) + 0.0f) * config.getColorGenDiversity()) + config.getColorGenBrightness()) / 255.0f;
			float grn = ((FastMath.sin((config.getColorGenStep() * i) + 2.0f) * config.getColorGenDiversity()) + config.getColorGenBrightness()) / 255.0f;
			float blu = ((FastMath.sin((config.getColorGenStep() * i) + 4.0f) * config.getColorGenDiversity()) + config.getColorGenBrightness()) / 255.0f;
			colors[i] = new ColorRGBA(red, grn, blu, 1.0f);
		}
	}
	
	/**
	 * Loads all icons for all elements of this minimap, which derive
	 * from Interactable.
	 */
	private void loadIcons() {
		// Create the first icon (Interactable)
		playerL.setIcon(MinimapVisualizer.loadIcon(config.getPlayerLIcon(), false));
		// Player icons are not static, so their stored position follows every translation.
		attachChild(playerL.getIcon());
		playerR.setIcon(MinimapVisualizer.loadIcon(config.getPlayerRIcon(), false));
		attachChild(playerR.getIcon());
		
		// Players are also in mapObjects. They match none of these branches and keep the icons set
		// above.
		for (MapObject m :mapObjects) {
			// Using instanceof because all tracks could save an icon
			if(m instanceof Lever) {
				m.setIcon(MinimapVisualizer.loadIcon(config.getLeverIcon(), true));
				attachChild(m.getIcon());
				// A static icon keeps this position as its anchor for updateIconScaling.
				m.getIcon().setPosition(m.getPosition());
			}
			else if(m instanceof PowerUpSpawnPoint) {
				m.setIcon(MinimapVisualizer.loadIcon(config.getPowerUpIcon(), true));
				attachChild(m.getIcon());
				m.getIcon().setPosition(m.getPosition());
			}
			else if(m instanceof LevelEnd) {
				m.setIcon(MinimapVisualizer.loadIcon(config.getLevelEndIcon(), true));
				attachChild(m.getIcon());
				m.getIcon().setPosition(m.getPosition());
			}
			
			else if(m instanceof Switch) {
				m.setIcon(MinimapVisualizer.loadIcon(config.getSwitchIcon(), true));
				attachChild(m.getIcon());
				m.getIcon().setPosition(m.getPosition());
			}
		}
	}

	/**
	 * Creates a dummy for each MapObject in the associated track of this minimap.
	 * 
	 * @param 	track	This track is used for searching some MapObjects, like levers,
	 * powerUps, etc.
	 */
	private void addMapObjects(Track track) {
		// A HashSet keeps an object that is added twice only once.
		mapObjects = new HashSet<MapObject>();
		
		// Walk through the list of all possible mapObjects		
		mapObjects.addAll(Arrays.asList(track.getLevers()));
		mapObjects.addAll(Arrays.asList(track.getSwitches()));
		mapObjects.addAll(Arrays.asList(track.getPowerUpSpawnPoints()));
		mapObjects.add(track.getLevelEnd());
		
		// Add the players
		mapObjects.add(playerL);
		mapObjects.add(playerR);
	}

	/**
	 * Colors all visual {@link MinimapSegment}s, when they are equals
	 * to a {@link TrackSegment}.
	 */
	private void colorAll() {
		// All elements inactive
		minimapTrack.resetColors();
		
		// Color the current driven Route for each Player
		minimapTrack.colorCurrentPath(playerL.getCurrentSegment(), config.getColorPlayerL());
		minimapTrack.colorCurrentPath(playerR.getCurrentSegment(), config.getColorPlayerR());
		
		int colorIt = 0;
		// Colors all switch icons and all track parts of one group
		for (SwitchableGroup g : swGroups) {
			for (Switchable s : g) {
				// Different color for both
				if(s.getClass().equals(Switch.class)) {
					// Cast for obvious reasons
					Switch tempS = (Switch) s;
					// Color branch icon
					tempS.getIcon().setColor(config.getSwitchGroupColor(colorIt));
					// Color switches and branches
					minimapTrack.colorSwitch(tempS, config.getSwitchGroupColor(colorIt));
				}
				if(s.getClass().equals(Lever.class)) {
					Lever tempL = (Lever) s;
					tempL.getIcon().setColor(config.getSwitchGroupColor(colorIt));
				}
			}
			colorIt++;
		}
	}
	
	/**
	 * Sets a camera for scaling in this minimap.
	 * 
	 * @param cam
	 */
	public void setCam(Camera cam) {
		this.cam = cam;
	}
	
	/**
	 * Calculates the center of the minimap using both player position.
	 */
	private void setCenter() {
		// This is the midpoint on the ground plane, L + (R - L) * 0.5. For example, L (0,0,0) and
		// R (10,0,4) give (5,0,2).
		center = playerL.getPosition().setY(0.0f).add((playerR.getPosition().setY(0.0f)).subtract(playerL.getPosition().setY(0.0f)).mult(0.5f));
	}

	/**
	 * Deactivates the segments each player has left since the last update.
	 */
	private void updateCurrentTrack() {
		// Manipulate all traversed (and used via lever) tracks
		if (!playerL.getCurrentSegment().equals(segmentL)) {
			// The old segment and its predecessor are passed so the walk keeps the direction the
			// player drove.
			changeAllTrailingRails(segmentL, lastSegmentL, playerL.getCurrentSegment(), config.getColorPlayerL());
			// After the walk, dummySegment is the last segment before the new one, that is, the
			// one the player came from.
			lastSegmentL = dummySegment;
			segmentL = playerL.getCurrentSegment();
		}
		if (!playerR.getCurrentSegment().equals(segmentR)) {
			changeAllTrailingRails(segmentR, lastSegmentR, playerR.getCurrentSegment(), config.getColorPlayerR());
			lastSegmentR = dummySegment;
			segmentR = playerR.getCurrentSegment();
		}
	}

	/**
	 * Detaches the icons of all collected power ups.
	 */
	private void removeUnneededMapObjects() {
		// Remove all powerUps, which are collected
		for (MapObject m : mapObjects) {
			// A collected power-up stays in mapObjects, so its icon is detached again every frame.
			if(m instanceof MapObjectPowerUp) {
				MapObjectPowerUp mp = (MapObjectPowerUp) m;
				if(mp.isCollected()) {
					detachChild(mp.getIcon());
				}
			}
		}
	}

	/**
	 * Walks from the current segment to the target segment and deactivates every segment on the way.
	 */
	private void changeAllTrailingRails(TrackSegment current, TrackSegment last, TrackSegment target, ColorRGBA color) {
		// At least the starting segment is deactivated. target must be reachable by following
		// getNext, or current becomes null.
		do {
			// All used tracks are deactivated
			minimapTrack.deactivateSegment(current.getCurve(last), color);
			dummySegment = current;
			// getNext uses the predecessor to choose the direction at forks.
			current = current.getNext(last);
			last = dummySegment;
		} while (!current.equals(target));
	}

}
