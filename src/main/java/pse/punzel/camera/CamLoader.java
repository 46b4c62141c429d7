package pse.punzel.camera;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;
import com.jme3.post.FilterPostProcessor;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Node;
import com.jme3.system.AppSettings;

import java.util.ArrayList;

import pse.punzel.config.camera.MinimapCamConfig;
import pse.punzel.config.camera.PlayerCamConfig;
import pse.punzel.effects.post.CustomBloomFilter;
import pse.punzel.effects.post.CustomFogFilter;

/**
*Produces different types of Cameras and creates a main view for each of them.
*/
public class CamLoader {

	/**
	 * The CamLoader is a singleton, so we only have one instantiated at a time.
	 */
	private static CamLoader instance;
	/**
	 * helping values to calculate width and height of the main view
	 */
	private static float height , width;
	/**
	 * Assetmanager to be able to load new assets, for example configs
	 */
	private final AssetManager assetManager;
	/**
	 * I use this manager to create new cameras.
	 */
	private final RenderManager renderManager;
	/**
	 * Rootnode which is attached to the player views
	 */
	private final Node rootNode;
	/**
	 * Needed for some calculations , Settings of the game.
	 */
	private final AppSettings settings;
	/**
	 * The names of all created camera views.
	 */
	private final ArrayList<String> cams = new ArrayList<String>();
	/**
	 * GUI to be placed on viewports
	 */
	private final Node guiNode;
	/**
	 * Constructor of CamLoader, just save all the parameters.
	 * I am a singleton , cannot be instantiated
	 * @param assetManager assets can be loaded
	 * @param renderManager cameras can be created
	 * @param rootNode rootnode to attach to the views
	 * @param guiNode  hud to be placed on viewports
	 * @param settings Settings of the game. sizes and resolution are needed
	 */
	private CamLoader(AssetManager assetManager, RenderManager renderManager, Node rootNode, Node guiNode, AppSettings settings) {
		this.rootNode = rootNode;
		this.guiNode = guiNode;
		this.assetManager = assetManager;
		this.renderManager = renderManager;
		this.settings = settings;
	}
	
	/**
	 * initialize the instance of this class. Has to be done before using this class!
	 * @param assetManager to load assets
	 * @param renderManager to create viewports
	 * @param rootNode to attach to the views
	 * @param guiNode to handle interfaces on our game
	 * @param settings to adjust sizes
	 */

	public static void init(AssetManager assetManager, RenderManager renderManager, Node rootNode, Node guiNode, AppSettings settings) {
		// Calling init again replaces the instance and drops its list of created views.
		instance = new CamLoader(assetManager, renderManager, rootNode, guiNode, settings);
		//clears the scenes of the default viewport to start with a clean slate.
		renderManager.getMainView("Default").clearScenes();
		//disables the default viewport because we dont need it
		renderManager.getMainView("Default").setEnabled(false);
	}
	
	/**
	 * @return our instance, but fails if we didnt call our instantiation method before.
	 */
	public static CamLoader getInstance() {
		if (instance == null){
			// Every static method below goes through this check, so none of them works before
			// init.
			throw new IllegalStateException("You must call init() once!");
		}
		return instance;
	}
	
	/**
	 * Generates the PlayerCam with all its needed parameters.
	 *
	 * @param config        the config file to read from
	 * @param c				the thing to be chased by the Cam
	 * @return loaded playerCam
	 */
	public static PlayerCam loadPlayerCam(PlayerCamConfig config, Chaseable c) {
		CamLoader loader = getInstance();
		
		// The camera gets the full window size; the aspect ratio below is worked out from the
		// viewport fraction.
		PlayerCam cam = new PlayerCam(config, c, loader.settings.getWidth(), loader.settings.getHeight());
		ViewPort view = loader.renderManager.createMainView(config.getName(), cam);
		
		//calculation of the new hardware width and height to calculate the aspect ratio properly
		height = cam.getHeight()*(config.getViewPort()[3]-config.getViewPort()[2]);
		width = cam.getWidth()*(config.getViewPort()[1]-config.getViewPort()[0]);
		cam.setFrustumPerspective(45.0f, width / height, config.getFrustumNear(), config.getFrustumFar());
		
		// Clears color, depth and stencil, so nothing drawn before this view shows through.
		view.setClearFlags(true, true, true);
		FilterPostProcessor fp = new FilterPostProcessor(loader.assetManager);
		CustomBloomFilter bloom = new CustomBloomFilter(CustomBloomFilter.GlowMode.Objects);
		bloom.setBloomIntensity(config.getBloomIntensity());
		bloom.setBlurScale(config.getBlurScale());
		bloom.setDownSamplingFactor(config.getDownSamplingFactor());
		
		// 3.5 and 220 match PlayerCam's starting currentFogDensity and currentFogDistance, so its
		// easing starts from the filter's real values.
		CustomFogFilter fog = new CustomFogFilter(new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f), 3.5f, 220f);
		// Fog is added before bloom, so the post processor applies it first.
		fp.addFilter(fog);
		fp.addFilter(bloom);
		view.addProcessor(fp);
		cam.setFogFilter(fog);
		cam.setBloomFilter(bloom);
		cam.setPostProcessor(fp);
		view.setBackgroundColor(config.getBackColor());
		view.attachScene(getInstance().rootNode);
		// The name is recorded so cleanCams can remove this view later.
		getInstance().cams.add(config.getName());
		return cam;
		
	}

	/**
	 * Generates the Minimap Camera with all its needed parameters.
	 *
	 * @param config        the config file to read from
	 * @param m				the object to be viewed
	 * @return loaded MinimapCam
	 */
	public static MinimapCam loadMinimapCam(MinimapCamConfig config, Viewable m) {

		MinimapCam cam = new MinimapCam(config, m, getInstance().settings.getWidth(), getInstance().settings.getHeight());
		ViewPort view = getInstance().renderManager.createMainView(config.getName(), cam);
		height = cam.getHeight()*(config.getViewPort()[3]-config.getViewPort()[2]);
		width = cam.getWidth()*(config.getViewPort()[1]-config.getViewPort()[0]);
		// Near and far are padded by 10 around the clamped camera height. Example: min 50, max 200
		// gives near 40, far 210. The min distance must exceed 10 to keep near positive.
		cam.setFrustumPerspective(45.0f, width / height, config.getMinDistance()-10f, config.getMaxDistance()+10f);
		// When seethrough is set, color and stencil are kept and only depth is cleared, so the
		// minimap overlays the views beneath it.
		view.setClearFlags(!config.getSeethrough(), true, !config.getSeethrough());
		view.setBackgroundColor(config.getBackColor());
		// m must also be a Node, or this cast throws ClassCastException.
		view.attachScene((Node) m);
		getInstance().cams.add(config.getName());
		return cam;
	}
	
	/**
	 * clears all active viewports.
	 */
	public static void cleanCams(){
		for ( String c : getInstance().cams){
			getInstance().renderManager.removeMainView(c);
		}
		getInstance().cams.clear();
	}

	/**
	 * @return a list of all viewports you spawned with this instance.
	 */
	public static ArrayList<String> getActiveCams(){
		// This is the live list, not a copy; cleanCams empties it.
		return getInstance().cams;
	}
}
