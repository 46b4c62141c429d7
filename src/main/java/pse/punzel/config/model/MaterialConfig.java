/*
 * Holds a texture path, a glow map path and an ambient colour. The fields are package-private, so
 * classes in this package can read them without the getters.
 */
package pse.punzel.config.model;

import com.jme3.math.ColorRGBA;

import pse.punzel.config.Config;

/**
 * Stores material information from configuration.
 */
public class MaterialConfig extends Config {
	
	String texture;
	String glowMap;
	ColorRGBA ambient;

	public String getTexture() { return texture; }
	
	public String getGlowMap() { return glowMap; }

	public ColorRGBA getAmbient() { return ambient; }
}
