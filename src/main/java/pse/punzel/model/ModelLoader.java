/*
 * Loads models through a jME AssetManager, adjusts their materials and animation channels from a
 * ModelConfig, and constructs the requested Model subclass with attached point lights. init must
 * be called before any other static method, since those methods reach the singleton through
 * getInstance. Loaded data for configs without channels is cached per config and handed out as
 * clones. Configs with channels are loaded afresh each time.
 */
package pse.punzel.model;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.asset.AssetManager;
import com.jme3.asset.ModelKey;
import com.jme3.asset.TextureKey;
import com.jme3.light.PointLight;
import com.jme3.material.Material;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.LightControl;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;

import pse.punzel.QualityController;
import pse.punzel.config.model.AnimChannelConfig;
import pse.punzel.config.model.AnimConfig;
import pse.punzel.config.model.ModelConfig;
import pse.punzel.effects.LightingManager;

public class ModelLoader {

	private static ModelLoader instance;
	private AssetManager assetManager;
	private final HashMap<ModelConfig, ModelData> cache = new HashMap<ModelConfig, ModelData>();

	private ModelLoader(AssetManager manager) {
		this.assetManager = manager;
	}

	public static void init(AssetManager manager) {
		instance = new ModelLoader(manager);
	}

	private static ModelLoader getInstance() {
		if (instance == null) {
			throw new IllegalStateException("You must call init() once!");
		}
		return instance;
	}

	protected static boolean isInCache(ModelConfig id) {
		return getInstance().cache.containsKey(id);
	}

	/**
	 * Returns a clone so callers never receive the cached spatial itself, or null when the config
	 * was never cached.
	 */
	protected static ModelData loadFromCache(ModelConfig id) {
		ModelData md = getInstance().cache.get(id);
		return md == null ? null : md.getClone();
	}

	public static <T extends Model> T loadTyped(ModelConfig modelConfig, Class<T> clazz) {
		ModelData data = getModelData(modelConfig);
		if (data == null) return null;
		try {
			// The lookup uses the config's runtime class, so a CartModelConfig instance, for
			// example, needs a public constructor taking exactly (CartModelConfig, ModelData).
			Constructor<T> constructor = clazz.getConstructor(modelConfig.getClass(), ModelData.class);
			T model = constructor.newInstance(modelConfig, data);
			// With lighting quality None no lights are created. Otherwise each configured light
			// becomes a PointLight steered by a LightControl on a child node at its offset, so the
			// light follows the model.
			if (QualityController.getLightingQuality() != QualityController.LightingQuality.None) {
				for (int i = 0; i < modelConfig.getLights().length; i++) {
					ModelConfig.LightConfig conf = modelConfig.getLights()[i];
					PointLight p = new PointLight();
					p.setColor(conf.getColor());
					p.setRadius(conf.getSize());
					LightControl lightControl = new LightControl(p);
					Node translation = new Node();
					translation.setLocalTranslation(conf.getPosition());
					translation.addControl(lightControl);
					model.attachChild(translation);
					// Object quality limits the light to this model's subtree, and every other
					// level hands it to LightingManager.
					if (QualityController.getLightingQuality() == QualityController.LightingQuality.Object) {
						model.addLight(p);
					} else {
						LightingManager.addLight(p);
					}
				}
			}
			return model;
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException("Could not invoke constructor(<? extends Config>, ModelData) for Model class: "
					+ clazz, ex);
		}
	}

	private static ModelData getModelData(ModelConfig modelConfig) {
		// Try to load from cache first
		ModelData md = loadFromCache(modelConfig);
		// fetch data into md
		if (md == null) {
			// load model and change the material
			Spatial spatial;
			try {
				// A load failure is logged with the file name and rethrown wrapped in a
				// RuntimeException.
				spatial = getInstance().assetManager.loadModel(new ModelKey(modelConfig.getFile()));
			} catch (RuntimeException e) {
				System.err.println("Failed to load model for: "
						+ (modelConfig == null ? "null" : modelConfig.getFile()));
				throw new RuntimeException("Failed to load model: " + modelConfig, e);
			}
			Node n = null;
			Spatial tmp = spatial;
			// Descends through first children until the child is not a Node. That child must be a
			// Geometry, and a top-level Geometry also fails here because n stays null.
			while (tmp instanceof Node) {
				n = (Node) tmp;
				tmp = n.getChild(0);
			}
			if (n == null || !(n.getChild(0) instanceof Geometry)) {
				throw new RuntimeException("Loaded model must be a geometry!");
			}
			Geometry g = (Geometry) n.getChild(0);
			// Only this one geometry gets the configured glow map, diffuse texture and ambient
			// colour.
			if (modelConfig.getMaterial() != null) {
				Material mat = g.getMaterial();
				if (modelConfig.getMaterial().getGlowMap() != null) {
					mat.setTexture("GlowMap", getInstance().assetManager.loadTexture(new TextureKey(
							modelConfig.getMaterial().getGlowMap(), false)));
				}
				if (modelConfig.getMaterial().getTexture() != null) {
					mat.setTexture("DiffuseMap", getInstance().assetManager.loadTexture(new TextureKey(
							modelConfig.getMaterial().getTexture(), false)));
				}
				if (modelConfig.getMaterial().getAmbient() != null) {
					mat.setColor("Ambient", modelConfig.getMaterial().getAmbient());
				}
			}
			// create AnimChannels
			HashMap<String, Animation> animations = new HashMap<String, Animation>();
			if (modelConfig.getChannels() != null) {
				// The AnimControl comes from the root, or from the named child when a control name
				// is configured.
				AnimControl control = spatial.getControl(AnimControl.class);
				if (modelConfig.getAnimControlName() != null) {
					control = ((Node) spatial).getChild(modelConfig.getAnimControlName()).getControl(AnimControl.class);
				}
				if (control == null)
					throw new RuntimeException("AnimControl not found in the node " + modelConfig.getAnimControlName()
							+ ".");
				// Channels are created in config order, so channel index i in the control is the
				// i-th configured channel.
				for (AnimChannelConfig channel : modelConfig.getChannels()) {
					AnimChannel ch = control.createChannel();
					if (channel.getRoot() != null) {
						ch.addFromRootBone(channel.getRoot());
					}
					if (channel.getBone() != null) {
						ch.addBone(channel.getBone());
					}
				}
				// Created after the configured channels, so it never takes one of their indices.
				AnimChannel defaultChan = control.createChannel();
				Collection<String> names = control.getAnimationNames();
				// map animations
				for (String name : names) {
					//look if animConfig exists in modelConfig
					if (modelConfig.hasAnimation(name)) {
						AnimConfig config = modelConfig.getAnimation(name);
						// Config channel numbers are one-based, and 0 means the default channel:
						// channel 2 maps to index 1, which is the second configured channel.
						int chan = config.getChannel() - 1;
						if (chan == -1) {
							Animation animation = new Animation(defaultChan, name, config.getLoop());
							animations.put(name, animation);
						} else {
							Animation animation = new Animation(control.getChannel(chan), name, config.getLoop());
							animations.put(name, animation);
						}
					} else {
						// Animations absent from the config play on the default channel without
						// looping.
						Animation animation = new Animation(defaultChan, name, false);
						animations.put(name, animation);
					}
				}
			}
			md = new ModelData(spatial, animations);
			// Only data without channels is cached, because getClone shares the animations map and
			// its Animations are bound to this spatial's channels.
			if (modelConfig.getChannels() == null) {
				getInstance().cache.put(modelConfig, md);
			}
		}
		return md;
	}
}
