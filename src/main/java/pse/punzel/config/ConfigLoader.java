package pse.punzel.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jme3.asset.AssetManager;
import com.jme3.asset.AssetNotFoundException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The only gateway to get configs into the system. Internally, it uses GSON by Google to parse Json.
 * Therefore, Json files are mapped to classes by applying reflection.
 * The mapped field names have to match the config field names exactly. Fields holding sub configs (directly, as arrays
 * or as type arguments of generic types) are detected automatically and may be given inline or as a path to another file;
 * a sub config of the config's own type is read inline, field by field.
 */
public class ConfigLoader {

    private static final Logger LOGGER = Logger.getLogger(ConfigLoader.class.getName());

    /**
     * Temporarily stores references to all configs loaded by the current call of {@link ConfigLoader#loadConfig(String, Class)}.
     */
    private final static LinkedList<Config> referencedConfigs = new LinkedList<Config>();
    /**
     * Caches all already loaded configs and their sub-configs and references against the name of their source file.
     */
    private final static HashMap<String, Config> cache = new HashMap<String, Config>();
    /**
     * This cache is used to reconstuct all subconfigs of a config on a new gson initialization.
     */
    private final static HashMap<Class<? extends Config>, List<AutoDeserializer>> deserializerCache = new HashMap<Class<? extends Config>, List<AutoDeserializer>>();
    private static ConfigLoader instance;
    /**
     * Shared by all nested loads of one loadConfig call. This and the other static state are not
     * guarded, so loads must not run on several threads at once.
     */
    private static boolean loadUncached;

    private final AssetManager assetManager;

    private ConfigLoader(AssetManager assetManager) {
        this.assetManager = assetManager;
        // Makes .json assets load as a String, which loadSubConfig casts the result to.
        this.assetManager.registerLoader(TextAssetLoader.class, "json");
    }

    private static ConfigLoader getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Config loader init() must have benn called before accessing it.");
        }
        return instance;
    }

    /**
     * This must be called before loading the first config.
     *
     * @param assetManager the asset manager used to load the config files.
     */
    public static void init(final AssetManager assetManager) {
        // Calling init again replaces the instance, but the static caches are kept.
        ConfigLoader.instance = new ConfigLoader(assetManager);
    }

    /**
     * Loads a config from disk or cache.
     *
     * @param path the path of the config file.
     * @param type the type of the config object to load.
     * @return the loaded config.
     * @throws IllegalArgumentException if a field marked with {@link Required} is not set.
     */
    public static <T extends Config> T loadConfig(final String path, final Class<T> type) {
        return loadConfig(path, type, false);
    }

    /**
     * Loads a config from disk or cache.
     *
     * @param path the path of the config file.
     * @param type the type of the config object to load.
     * @param uncached indicates whether cached values should be ignored.
     * @return the loaded config.
     * @throws IllegalArgumentException if a field marked with {@link Required} is not set.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Config> T loadConfig(final String path, final Class<T> type, final boolean uncached) {
        // This applies to every sub config loaded by this call, not only to the root.
        loadUncached = uncached;
        // what a failed load left behind is not checked against this one
        referencedConfigs.clear();
        // While parsing, the deserializers append each sub config to referencedConfigs. The root
        // is added after them, so it is checked last.
        final T loadedConfig = loadSubConfig(path, type);
        referencedConfigs.add(loadedConfig);

        String missingField = null;
        String missingFieldConfig = null;
        // Stops at the first config with a missing field. On a cache hit no deserializer runs, so
        // only the root is checked again.
        for (Config config : referencedConfigs) {
            if ((missingField = findMissingRequiredField(config)) != null) {
                missingFieldConfig = config.toString();
                break;
            }
        }
        // Cleared before throwing so the next call starts empty. The config is already cached
        // under its path at this point.
        referencedConfigs.clear();
        if (missingField != null) {
            throw new IllegalArgumentException("Missing field: " + missingField + " in config: " + path + " (" + missingFieldConfig + ")");
        }

        return loadedConfig;
    }

    /**
     * Loads a config from disk or cache.
     * If loading from disk fails, an exception is thrown. This method does not add the config to
     * {@link ConfigLoader#referencedConfigs}.
     *
     * @param path the path of the config file.
     * @param type the type of the config object to load.
     * @return the config loaded from disk or cache.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Config> T loadSubConfig(final String path, final Class<T> type) {
        // The cache is keyed by path alone. The requested type is not compared with the cached
        // object's type.
        if (!loadUncached && cache.containsKey(path)) {
            return (T) cache.get(path);
        }

        final Gson gson = initGsonForType(type);
        T loadedConfig = null;
        try {
            final String json = (String) getInstance().assetManager.loadAsset(path);
            // For an empty file, Gson returns null.
            loadedConfig = gson.fromJson(json, type);
        } catch (JsonParseException e) {
            LOGGER.log(Level.SEVERE, "Failed to parse config file: " + path, e);
        } catch (AssetNotFoundException e) {
            LOGGER.log(Level.SEVERE, "Failed to load asset: " + path, e);
        }

        // Parse errors, a missing asset and an empty file all end here. The cause is only logged.
        if (loadedConfig == null) {
            throw new RuntimeException("Failed to load config: " + path);
        }
        // This runs before caching, so a cache hit is not processed again. If process throws,
        // nothing is cached.
        loadedConfig.process();
        // In uncached mode, this replaces the earlier entry for the path.
        cache.put(path, loadedConfig);
        return loadedConfig;
    }

    /**
     * Builds a new {@link Gson} with a type adapter registered for every sub config type reachable from the given
     * config type.
     * @param type The parent config's type to determine the sub configs that have to be initialized.
     * @return a new {@link Gson} that supports all loaded sub types.
     */
    @SuppressWarnings("unchecked")
    private static Gson initGsonForType(final Class<? extends Config> type) {
        try {
            getAutoLoadClasses(type);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        final GsonBuilder gb = new GsonBuilder();
        for (AutoDeserializer deserializer : deserializerCache.get(type)) {
            // the type itself is read field by field: its own deserializer would call this again, endlessly
            if (deserializer.clazz != type) {
                gb.registerTypeAdapter(deserializer.clazz, deserializer);
            }
        }
        return gb.create();
    }

    /**
     * Retrieves all classes for this level and all parent levels for deserialization.
     *
     * @param type The class to read.
     * @return The list of deserializers.
     */
    private static List<AutoDeserializer> getAutoLoadClasses(final Class<? extends Config> type) throws ClassNotFoundException {
        // The list is stored before it is filled, so a type that reaches itself through its fields
        // gets the partial list back and the recursion ends.
        if (deserializerCache.containsKey(type)) {
            return deserializerCache.get(type);
        }
        final List<AutoDeserializer> list = new LinkedList<>();
        deserializerCache.put(type, list);

        //Add deserializers from super type
        if (type.getSuperclass() != Config.class && type.getSuperclass() != null) {
            list.addAll(getAutoLoadClasses((Class<? extends Config>) type.getSuperclass()));
        }

        //add deserializers for the fields of this type
        final Field[] fields = type.getDeclaredFields();
        for (Field field : fields) {
            // Detection covers a field's own type, the component type of a one-dimensional array
            // and the direct class arguments of a generic type. Nested forms such as X[][],
            // List<List<X>> or List<? extends X> are not detected.
            Class c = field.getType();
            checkForConfigAndAddToList(list, c);
            if (c.isArray()) {
                checkForConfigAndAddToList(list, c.getComponentType());
            }
            Type t = field.getGenericType();
            if (t instanceof ParameterizedType) {
                final Type[] args = ((ParameterizedType) t).getActualTypeArguments();
                for (Type arg : args) {
                    if (arg instanceof Class) {
                        checkForConfigAndAddToList(list, (Class) arg);
                    }
                }
            }
        }
        return list;
    }

    private static void checkForConfigAndAddToList(final List<AutoDeserializer> list, final Class clazz) throws ClassNotFoundException {
        if (Config.class.isAssignableFrom(clazz)) {
            @SuppressWarnings("unchecked")
            final Class<? extends Config> cClazz = clazz;
            // A class used by two fields is added twice. Both entries are equal, so it does not
            // matter which one Gson uses.
            list.add(new AutoDeserializer(cClazz));
            getAutoLoadClasses(cClazz);
        }
    }

    /**
     * Checks, whether this config fully defines all class member fields that are marked with
     * {@link Required}.
     *
     * @param config the config to check.
     * @param <T> the type of the config.
     * @return the name of the first field that is not set, or null if all required fields are set.
     */
    private static <T extends Config> String findMissingRequiredField(final T config) {
        final LinkedList<Field> fields = getRequiredFields(config);
        try {
            for (Field field : fields) {
                final Required ann = field.getAnnotation(Required.class);
                if (ann != null) {
                    // Required fields may be private.
                    field.setAccessible(true);
                    final Class clazz = field.getType();
                    boolean isNotSet;
                    if (clazz.isPrimitive()) {
                        // An int counts as not set only while it equals initialIntValue (default
                        // -1), and a float or double only while it is NaN. The field must start at
                        // that value for an absent entry to show. Other primitives, such as
                        // boolean or long, are never reported.
                        isNotSet = clazz == int.class && field.getInt(config) == ann.initialIntValue() ||
                                clazz == float.class && Float.isNaN(field.getFloat(config)) ||
                                clazz == double.class && Double.isNaN(field.getDouble(config));
                    } else {
                        Object value = field.get(config);
                        isNotSet = value == null;
                    }

                    if (isNotSet) {
                        return field.getName();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            LOGGER.log(Level.SEVERE, "Failed to get access to objects field's values.", e);
            throw new RuntimeException("Failed to get access to objects field's values. Aborting.");
        }
        return null;
    }

    /**
     * Returns the fields that are marked with {@link Required} (including the fields of the config's parents).
     *
     * @param config the config to inspect.
     * @param <T> the type of the config.
     * @return the required fields.
     */
    private static <T extends Config> LinkedList<Field> getRequiredFields(final T config) {
        final LinkedList<Field> fields = new LinkedList<Field>();
        Class clazz = config.getClass();

        // Walks the class and its parents up to Config. Every config class reaches Config, so the
        // loop ends.
        while (clazz != Config.class) {
            for (Field f : clazz.getDeclaredFields()) {
                if (f.isAnnotationPresent(Required.class)) {
                    fields.add(f);
                }
            }
            clazz = clazz.getSuperclass();
        }

        return fields;
    }

    /**
     * Registered for each sub config class. A JSON primitive is taken as the path of another file,
     * and anything else as an inline object.
     */
    private static class AutoDeserializer implements JsonDeserializer<Config> {
        private final Class<? extends Config> clazz;

        public AutoDeserializer(final Class<? extends Config> clazz) {
            this.clazz = clazz;

        }

        @Override
        public Config deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            if (jsonElement.isJsonPrimitive()) {
                // A plain string is a path to another config file.
                final String value = jsonElement.getAsString();
                final Config c = loadSubConfig(value, clazz);
                // Added even on a cache hit, so a reused file is checked again, but its own sub
                // configs are not.
                referencedConfigs.add(c);
                return c;
            } else {
                Config config;
                try {
                    // A fresh Gson without this class's own adapter, so the object is read field
                    // by field instead of coming back into this method.
                    config = initGsonForType(clazz).fromJson(jsonElement, type);
                } catch (JsonParseException e) {
                    LOGGER.log(Level.SEVERE, "Failed to parse JSON: " + jsonElement, e);
                    throw new RuntimeException("Failed to convert JOSN.");
                }
                // Inline sub configs are processed before their parent and are not cached.
                config.process();
                referencedConfigs.add(config);
                return config;
            }
        }
    }

}
