package pse.punzel.minimap;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.HashMap;

import pse.punzel.config.minimap.MinimapConfig;
import pse.punzel.curve.Curve;
import pse.punzel.track.Crossing;
import pse.punzel.track.Joint;
import pse.punzel.track.Rail;
import pse.punzel.track.Switch;
import pse.punzel.track.Track;
import pse.punzel.track.TrackSegment;

/**
 * This class saves the track for the minimap. The final Object is
 * a node of visual tracks. Every track is saved with the associated Curve.
 * This class uses a lot of {@link Curve}s and draw them on the minimap,
 * using line segments. They can be manipulated with the {@link MinimapSegment}.
 * 
 */
public class MinimapTrack 
extends Node {
	
	/** This HashMap maps a minimapSegment to each curve. */
	private HashMap<Curve, MinimapSegment> segments = new HashMap<Curve, MinimapSegment>();
	/** Dummy variable. */
	private TrackSegment current;
	/** Dummy variable. */
	private TrackSegment last;
	/** Dummy variable. */
	private TrackSegment dummy;
	/** Dummy variable. */
	private Rail rail;
	/** Dummy variable. */
	private MinimapSegment segment;
	/** The configuration file. */
	private final MinimapConfig config;
	/** For {@link #colorCurrentPath}, if this is a loop for left side player. */
	private boolean loopL;
	/** For {@link #colorCurrentPath}, if this is a loop for right side player. */
	private boolean loopR;
	
	
	/** 
	 * Constructor. The minimap track includes every needed track.
	 * 
	 * @param 	track	This track is used for visualization.
	 * @param 	config	This configuration file is needed.
	 */
	public MinimapTrack(Track track, MinimapConfig config) {
		
		// Segments are keyed by Curve, so every lookup must use the same curve object the track
		// returns.
		this.config = config;
		// Both tracks, which are treated as segments for the players are creates
		Curve curve = track.getFirstStartSegment().getCurve(null);
		segment = MinimapVisualizer.loadSegment(curve);
		segments.put(curve, segment);
		attachChild(segment);
		curve = track.getSecondStartSegment().getCurve(null);
		segment = MinimapVisualizer.loadSegment(curve);
		segments.put(curve, segment);
		attachChild(segment);
		
		// All Rails are created
		for (Rail r : track.getRails()) {
			// Null rails and rails without a curve get no segment, so lookups for them return
			// null.
			if(r != null && r.getCurve(null) != null) {
				segment = MinimapVisualizer.loadSegment(r.getCurve(null));
				segments.put((r.getCurve(null)), segment);
				attachChild(segment);
			}
		}
		
		// All Switches are created, including both branches
		for (Switch s : track.getSwitches()) {
			// Only the two branch curves are mapped for a switch, not the switch's own curve.
			if(s != null && s.getCurve(null) != null) {
				segment = MinimapVisualizer.loadSegment(s.getFirstBranch());
				segments.put((s.getFirstBranch()), segment);
				attachChild(segment);
				segment = MinimapVisualizer.loadSegment(s.getSecondBranch());
				segments.put((s.getSecondBranch()), segment);
				attachChild(segment);
			}
		}
		
		// All Joints are created, including both merged tracks
		for (Joint j : track.getJoints()) {
			if(j != null && j.getCurve(null) != null) {
				segment = MinimapVisualizer.loadSegment(j.getFirstCurve());
				segments.put((j.getFirstCurve()), segment);
				attachChild(segment);
				segment = MinimapVisualizer.loadSegment(j.getSecondCurve());
				segments.put((j.getSecondCurve()), segment);
				attachChild(segment);
			}
		}
		
		// All Crossings are created, including both crossed tracks
		for (Crossing c : track.getCrossings()) {
			if(c != null && c.getCurve(null) != null) {
				segment = MinimapVisualizer.loadSegment(c.getFirstCurve());
				segments.put((c.getFirstCurve()), segment);
				attachChild(segment);
				segment = MinimapVisualizer.loadSegment(c.getSecondCurve());
				segments.put((c.getSecondCurve()), segment);
				attachChild(segment);
			}
		}
		
	}
	
	/**
	 * Colors all MinimapSegments, which are driven from a Player. It is assumed,
	 * that all segments are inactive. Now all segments, which are driven by a player
	 * are added. This is done by walking along the track, comparable to the Level code.
	 * 
	 * @param 	start	The player carries his current track.
	 * @param 	color	The color is different for both players.
	 */
	public void colorCurrentPath(TrackSegment start, ColorRGBA color) {
		// Walking starts at the player's segment
		current = start;
		// Last is the segment, where we come from. Therefore it is null at the beginning
		last = null;
		// Determines where we go next at possible switches
		dummy = last;
	
		// A do-while would always change current to null and so we have to check it first
		while (current != null) {			
			// An inactive segment takes the player's color. One already in the player's color, one
			// not mapped, or one already shared ends the walk. One in the other player's color
			// becomes shared.
			if(segments.get(current.getCurve(last)) != null && segments.get(current.getCurve(last)).getColor().equals(config.getColorInactive())) {
				segments.get(current.getCurve(last)).setColor(color);
			}
			else if ((segments.get(current.getCurve(last)) != null && segments.get(current.getCurve(last)).getColor().equals(color)) || segments.get(current.getCurve(last)) == null || segments.get(current.getCurve(last)).getColor().equals(config.getColorBoth())) {
				// Loop ends here
				break;
			} else {
				// Reached only when the other player already colored this segment.
				segments.get(current.getCurve(last)).setColor(config.getColorBoth());
			}

			// go to next segment
			dummy = current;
			current = current.getNext(last);
			last = dummy;
		}
		
		// The walk stopped at a mapped segment, so the path runs into itself or into shared track,
		// and this counts as a loop. Any color other than the left player's is treated as the
		// right player's.
		if(current != null && segments.get(current.getCurve(last)) != null) {
			if(color.equals(config.getColorPlayerL())) {
				loopL = true;
			} else {
				loopR = true;
			}
		} else if(color.equals(config.getColorPlayerL())) {
			loopL = false;
		} else {
			loopR = false;
		}
	}
	
	/**
	 * Returns the saved minimap segment for the given curve.
	 * 
	 * @param 	curve	Given Key.
	 * @return	If found it returns the minimap segment, else NULL.
	 */
	MinimapSegment getSegment(Curve curve) {
		return segments.get(curve);
	}
	
	/**
	 * Returns true if this track is a actual loop.
	 * 
	 * @return	True if the left side player drives this track, else false.
	 */
	boolean getLoopL() {
		return loopL;
	}
	
	/**
	 * Returns true if this track is a actual loop.
	 * 
	 * @return	True if the right side player drives this track, else false.
	 */
	boolean getLoopR() {
		return loopR;
	}
	
	/**
	 * Changes the color of the given minimap segment, which is no longer active.
	 * 
	 * @param 	curve	Each curve can be deactivated.
	 * @param 	color	The color, which was previuos active.
	 */
	public void deactivateSegment(Curve curve, ColorRGBA color) {
		// Deactivate an content of segments and only proceed with this returned element
		segment = segments.get(curve);
		
		// A segment used by both players keeps the color of the other player
		if(segment.getColor().equals(config.getColorBoth()) && !(color.equals(config.getColorPlayerL()) ? loopL : loopR)) {
			if(color.equals(config.getColorPlayerL())) {
				// A shared segment left by one player keeps the other player's color.
				segment.setColor(config.getColorPlayerR());
			} else {
				segment.setColor(config.getColorPlayerL());
			}
		}
		
		// The segment is no longer used by any player
		else if((color.equals(config.getColorPlayerL()) && !loopL) || (color.equals(config.getColorPlayerR()) && !loopR)) {
			segment.setColor(config.getColorInactive());
		}
	}
	
	/**
	 * Calculates the point of the next switch, which is on the way. This method
	 * walks along the next TrackSegments, until it finds a switch. If it is the end
	 * of the tracks, or there is no switch to find (100 segments) it return the point, where we started.
	 * 
	 * @param 	start	Current track from the {@link Player}.
	 * @return	Returns a position on the map, NEVER null, but can be same as player.
	 */
	public Vector3f getNextSwitchPosition(TrackSegment start) {
		// Work with equal code like in getNextLeverPosition()
		current = start;
		last = null;
		int i = 0;
		
		// With i <= 100, at most 101 segments are examined. Only the exact Switch class counts.
		while (current != null && i <= 100) {
			if(current.getClass().equals(Switch.class)) {
				// Its the first one
				return current.getCurve(last).getStart().clone();
			}
			// A null next ends the walk, so the loop exits only through the step limit.
			if(current.getNext(last) == null) {
				// Its the end
				return current.getCurve(last).getStart().clone();
			}
			i++;
			// go to next segment
			dummy = current;
			current = current.getNext(last);
			last = dummy;
		}
		// 100 Segments without a found switch
		return last.getCurve(current).getStart().clone();
	}
	
	/**
	 * Calculates the point of the next lever, which is on the way. This method
	 * walks along the next TrackSegments, until it finds a rail with a lever.
	 * If it is the end of the tracks, or there is no lever to find (100 segments)
	 * it return the point, where we started.
	 * 
	 * @param 	start	Current track from the {@link Player}.
	 * @return	Returns a position on the map, NEVER null, but can be same as player.
	 */
	public Vector3f getNextLeverPosition(TrackSegment start) {
		// Work with equal code like in getNextSwitchPosition()
		current = start;
		last = null;
		int i = 0;
		
		while (current != null && i <= 100) {
			// Subclasses of Rail also count, and only a rail's first lever is used.
			if(current instanceof Rail) {
				rail = (Rail) current;
				// Only the first lever of the rail is taken
				if(!rail.getLevers().isEmpty()) {
					return rail.getLevers().get(0).getPosition().clone();
				}
			}
			if(current.getNext(last) == null) {
				// Its the end
				return current.getCurve(last).getStart().clone();
			}
			i++;
			// go to next segment
			dummy = current;
			current = current.getNext(last);
			last = dummy;
		}
		
		return last.getCurve(current).getStart().clone();
	}
	
	/**
	 * Deactivates all {@link MinimapSegment}s in the map.
	 */
	void resetColors() {
		// Every segment then has a non-null color for the equals checks in colorCurrentPath and
		// deactivateSegment.
		for (MinimapSegment s : segments.values()) {
			s.setColor(config.getColorInactive());
		}
	}
	
	/**
	 * Colors a active {@link Switch} with the given color.
	 * 
	 * @param 	s		The Switch, which is managed.
	 * @param 	color	The new color of the branches.
	 */
	void colorSwitch(Switch s, ColorRGBA color) {
		// This colors the active branch and the curve of the segment that follows the switch.
		segments.get(s.getCurrentBranch()).setColor(color);
		segments.get(s.getNext(null).getCurve(s)).setColor(color);
	}

}
