package pse.punzel.minimap;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.texture.Texture;
import com.jme3.util.BufferUtils;

import java.util.HashMap;

import pse.punzel.config.minimap.MinimapConfig;
import pse.punzel.curve.Curve;

/**
 * A visualizer generates {@link MinimapSegment}s and {@link Icon}s. Each segment
 * has an own geometry with own material. These arrays are set with data from a
 * curve. Each icon is a texured versions of a MapObject. These icons are always
 * saved in a cache, which reduces the effort of cloning the mesh. 
 * Is singelton for one {@link AssetManager}.
 * 
 */
public class MinimapVisualizer {

	/** Minimap can only be created, when this static instance is create via init(). */
	private static MinimapVisualizer instance;
	/** Each visualizer needs a manager, we use for materials components. */
	private AssetManager manager;
	/** Material for the track segments, drawn as wireframe. */
	private Material matTrack;
	/** Material for the icons, with alpha blending. */
	private Material matIcon;
	/** Configuration file. */
	private MinimapConfig config;
	/** Each geometry saves their mesh here. */
	private final HashMap<String, Geometry> cache = new HashMap<String, Geometry>();
	/** All calls must always use the same geometry. */
	private Geometry geo;
	
	/**
	 * Create an visualizer, when its not created.
	 *  
	 * @param 	manager		This manager is a asset manager from this game.
	 */
	private MinimapVisualizer(AssetManager manager) {
		this.manager = manager;
		// Loads the material, or you will see nothing
		matTrack = new Material(manager, "Common/MatDefs/Misc/Unshaded.j3md");
		// White is a default only; preRender replaces it with the inactive color.
		matTrack.setColor("Color", ColorRGBA.White);
		matTrack.getAdditionalRenderState().setWireframe(true);
		matIcon = new Material(manager, "Common/MatDefs/Misc/Unshaded.j3md");
		// With culling off, the flat icon quad shows from either side.
		matIcon.getAdditionalRenderState().setFaceCullMode(RenderState.FaceCullMode.Off);
		// Alpha blending works together with the Transparent bucket set in createIconGeometry.
		matIcon.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
	}
	
	/**
	 * Saves the new instance of this visualizer, which can 
	 * access every part of the game.
	 * 
	 * @param 	manager		This is the new manager from this game.
	 */
	public static void init(AssetManager manager) {
		// Create a singelton
		instance = new MinimapVisualizer(manager);
	}
	
	/**
	 * Saves the config file and loads a standard geometry.
	 * 
	 */
	public static void preRender(MinimapConfig config) {
		// preRender must run before any loadSegment or loadIcon, because both read config and the
		// shared geometry.
		getInstance().config = config;
		// This is set before segments are created, so every material clone starts in the inactive
		// color.
		getInstance().matTrack.setColor("Color", config.getColorInactive());
		// Icons already in the cache keep the geometry they were made with, so a new icon size
		// reaches only textures not yet cached.
		getInstance().geo = getInstance().createIconGeometry();
	}

	/**
	 * Generates a dummy geometry for each MinimapSegment, which gets assigned to the
	 * mesh. The mesh is generated with this helper-method createMesh().
	 * 
	 * @param 	curve		This curve gets drawn.
	 * @return	Returns new MinimapSegment. A MinimapSegment can generate another one.
	 */
	public static MinimapSegment loadSegment(Curve curve) {
		Geometry geo = createGeometry(createMesh(curve));
		return new MinimapSegment(geo);
	}
	
	/** 
	 * GetInstance. Retrieves the instance, which is created before or throws an exception.
	 * @return		Within the instance, you have access to manager and mesh.
	 */
	protected static MinimapVisualizer getInstance() {
		// If instance is not set via init()
		if(instance == null) {
			throw new IllegalStateException("You must call init() once!");
		}
		return instance;
	}
	
	/** 
	 * Creates one geometry, which contains a mesh and a material component. Each
	 * geometry gets its own clone of the track material. 
	 * 
	 * @param 	mesh		The mesh for our geometry.
	 * @return				Returns this geometry.
	 */
	private static Geometry createGeometry(Mesh mesh) {
		Geometry geo = new Geometry("MinimapSegmentGeo", mesh);
		// Each segment gets its own material clone, so recoloring one segment leaves the others
		// unchanged.
		geo.setMaterial(getInstance().matTrack.clone());
		return geo;
	}
	
	/**
	 * Creates the mesh for a curve.
	 * 
	 * @param curve
	 * @return
	 */
	private static Mesh createMesh(Curve curve) {
		int pointsPerSegment = getInstance().config.getPointsPerSegment();
		// pointsPerSegment for the visual track. 
		Vector3f[] vertices = new Vector3f[pointsPerSegment + 1];
		
		// Add one point for each position. pointsPerSegment is the amount of lines.
		for (int i = 0; i <= pointsPerSegment; i++) {
			// The parameter runs from 0 to 1 in steps of 1 / n. For n = 4 it takes 0, 0.25, 0.5,
			// 0.75 and 1. pointsPerSegment must be at least 1.
			vertices[i] = curve.getPointAt((float) (1.0 / pointsPerSegment * i)).setY(0.0f);
		}
		
		// There is one index per vertex, in order, so n + 1 points form n connected lines.
		int[] indexes = new int[pointsPerSegment + 1];
		// Each line's order drawn in an incrementing order.
		for (int i = 0; i <= pointsPerSegment; i++) {
			indexes[i] = i;
		}
		
		Mesh mesh = new Mesh();
		// Each line is connected to the other.
		mesh.setMode(Mesh.Mode.LineStrip);
		mesh.setLineWidth(getInstance().config.getLinewidth());
		mesh.setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(vertices));
		mesh.setBuffer(VertexBuffer.Type.Index, 2, BufferUtils.createIntBuffer(indexes));
		
		// Bounds and counts are refreshed after the buffers change, for culling and drawing.
		mesh.updateBound();
		mesh.updateCounts();
		
		return mesh;
	}
	
	/**
	 * This method returns a visual {@link Icon}. The visual icon is
	 * only loaded once and stored in the cache.
	 * This prevents it from loading the texture and all components once. 
	 * Then only the mesh gets cloned and we add the material component.
	 * 
	 * @param 	texture		This texture is applied to the mesh.
	 * @param 	isStatic		true is we have a static icon, therefore a static position.
	 * @return	The cloned icon.
	 */
	public static Icon loadIcon(String texture, boolean isStatic) {
		// Cached icons must only be cloned
		if(getInstance().cache.containsKey(texture)) {
			// The cached geometry is never attached. Each icon gets its own clone, so transforms
			// and colors stay separate.
			return new Icon(getInstance().cache.get(texture).clone(), isStatic);
		}
		// First icon gets loaded and cloned
		getInstance().cache.put(texture, getIconGeometry(texture));
		return new Icon(getInstance().cache.get(texture).clone(), isStatic);
	}
	
	/**
	 * Creates an "invisible" mesh for an icon with a help of 
	 * an arrays of positions and an array of indexes.
	 * 
	 * @param 	size	This value determines the size of the drawn icon.
	 * @return		this returned Mesh is used for a Geometry, which is the visual icon.
	 */
        private Mesh createIconMesh(float size) { 
        // This is a square of side size, centered at the origin in the XZ plane. For size 2, the
        // corners lie at ±1.
        float iconSize = size / 2.0f;

	// Four corners of the visual icon
        Vector3f[] vertices = new Vector3f[4];
        vertices[0] = new Vector3f(-iconSize, 0, -iconSize);
        vertices[1] = new Vector3f(iconSize, 0, -iconSize);
        vertices[2] = new Vector3f(iconSize, 0, iconSize);
        vertices[3] = new Vector3f(-iconSize, 0, iconSize);
        
        // For the visual texture
        Vector2f[] texCoord = new Vector2f[4];
        // Texture v runs opposite to z, so the top of the image lies toward -z.
        texCoord[0] = new Vector2f(0, 1);
        texCoord[1] = new Vector2f(1, 1);
        texCoord[2] = new Vector2f(1, 0);
        texCoord[3] = new Vector2f(0, 0);

	// Two triangles, are used for the visual icon
        int[] indexes = {
        		1, 3, 0,
        		1, 2, 3
        };
        
        Mesh mesh = new Mesh();
        mesh.setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(vertices));
        mesh.setBuffer(VertexBuffer.Type.TexCoord, 2, BufferUtils.createFloatBuffer(texCoord));
        mesh.setBuffer(VertexBuffer.Type.Index, 3, BufferUtils.createIntBuffer(indexes));
        
        mesh.updateBound();

        return mesh;
    }
	
	/**
	 * This method generates a {@link Geometry}, which is only used for the cache cupboard.
	 * 
	 * @return		The geometry of our icon, without a texture.
	 */
	private Geometry createIconGeometry() {
		// This also sets the shared geo field that getIconGeometry textures.
		geo = new Geometry("MinimapSegmentGeo", createIconMesh(config.getIconsize()));
		geo.setMaterial(matIcon.clone());
		geo.setQueueBucket(RenderQueue.Bucket.Transparent);
		return geo;
	}
    
    /** 
	 * Loads the given texture, applies it to the shared icon geometry and
	 * returns a clone of it.
	 * 
	 * @param 	texture		The path to the texture.
	 * @return		The geometry of our icon, with a texture.
	 */
	private static Geometry getIconGeometry(String texture) {
		// Load the icon texture
		Texture texIcon = getInstance().manager.loadTexture(texture);
		// The texture goes onto the shared geometry's material, and the clone taken here keeps
		// that texture for the cache.
		getInstance().geo.getMaterial().setTexture("ColorMap", texIcon);
		return getInstance().geo.clone();
	}

}
