/*
 * Holds the minimap's drawing settings: scale and offset, icon and line sizes, per-player and
 * shared colours, icon paths, parameters for colour generation and distance, and one colour per
 * switch group. Apart from getSwitchGroupColor, every getter returns its field as stored, and
 * nothing in this class assigns the fields.
 */
package pse.punzel.config.minimap;

import com.jme3.math.ColorRGBA;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * Bundles map and icon sizes and colors in a single class.
 */
public class MinimapConfig extends Config {

	private float minimalScale;
	private int iconsize;
	private float minimapOffset;
	private int linewidth;
	private ColorRGBA colorPlayerL;
	private ColorRGBA colorPlayerR;
	private ColorRGBA colorInactive;
	private int pointsPerSegment;
	private String playerLIcon;
	private String playerRIcon;
	private String leverIcon;
	private String powerUpIcon;
	private float colorGenStep;
	private float colorGenDiversity;
	private float colorGenBrightness;
	private ColorRGBA colorBoth;
	private String levelEndIcon;
	private float distanceModifier;
	private float iconDistance;
	/**
	 * The only field in this class marked with the Required annotation, and the only one read
	 * through an index rather than returned whole.
	 */
	@Required
	private ColorRGBA[] switchGroupColors;
	private String switchIcon;
	
	
	public int getPointsPerSegment() { return pointsPerSegment; }
	public int getIconsize() { return iconsize; }
	public int getLinewidth() { return linewidth; }
	public ColorRGBA getColorPlayerL() { return colorPlayerL; }
	public ColorRGBA getColorPlayerR() { return colorPlayerR; }
	public ColorRGBA getColorInactive() { return colorInactive; }
	public float getMinimapOffset() { return minimapOffset; }
	public String getPlayerLIcon() { return playerLIcon; }
	public String getPlayerRIcon() { return playerRIcon; }
	public float getMinimalScale() { return minimalScale; }
	public String getLeverIcon() { return leverIcon; }
	public String getPowerUpIcon() { return powerUpIcon; }
	public float getColorGenStep() { return colorGenStep; }
	public float getColorGenDiversity() { return colorGenDiversity; }
	public float getColorGenBrightness() { return colorGenBrightness; }
	public ColorRGBA getColorBoth() { return colorBoth; }
	public String getLevelEndIcon() { return levelEndIcon; }
	public float getDistanceModifier() { return distanceModifier; }
	public float getIconDistance() { return iconDistance; }
	/**
	 * Indexes the array directly with no bounds check or wrap-around. With three colours
	 * configured, group ids 0 to 2 work and id 3 throws ArrayIndexOutOfBoundsException, and a null
	 * array throws NullPointerException.
	 */
	public ColorRGBA getSwitchGroupColor(int groupId) { return switchGroupColors[groupId]; }
	public String getSwitchIcon() { return switchIcon; }
}
