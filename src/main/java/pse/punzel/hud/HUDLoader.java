package pse.punzel.hud;

import com.jme3.asset.AssetManager;
import com.jme3.system.AppSettings;
import com.jme3.ui.Picture;

import java.util.HashMap;

/**
 * This class is used to load HUDIcons to the AssetManager and requst sizing details.
 * Note: Please use the AppSetting to determinate the size of objects.
 */
public class HUDLoader {
    private final AssetManager manager;
    private final HashMap<String, Picture> cache;
    /**
     * One shared instance; every init call replaces it and its cache.
     */
    private static HUDLoader instance;
    private final AppSettings settings;

    /**
     * Creates a HUDLoader
     * @param manager The used asset loader
     * @param settings The used AppSettings
     */
    private HUDLoader(AssetManager manager, AppSettings settings) {
        this.cache = new HashMap<>();
        this.manager = manager;
        this.settings = settings;
    }

    /**
     * Function to initiate the first usage
     * @param manager The AssetManager which is used
     * @param settings The AppSettings of the game
     */
    public static void init(AssetManager manager, AppSettings settings) {
        instance = new HUDLoader(manager, settings);
    }

    /**
     * Gets the current instance of the loader
     * @return The instance of the class
     */
    protected static HUDLoader getInstance() {
        // All static methods go through here, so any use before init throws.
        if (instance == null) {
            throw new IllegalStateException("You must call init() once!");
        }
        return instance;
    }

    /**
     * Loads a HUDIcon to the AssetManager and stores it into the cache
     * @param path The path to the texture, which gets loaded
     * @return The HUDICon with the loaded texture
     */
    public static HUDIcon loadHUDIcon(String path){
        Picture pic;
        if(getInstance().cache.containsKey(path)){
            // A jME spatial has only one parent, so later icons get a clone; the cached picture
            // itself goes to the first icon.
            pic = (Picture) getInstance().cache.get(path).clone();
        } else {
            pic = new Picture(path);
            // true makes the picture use the texture's alpha channel.
            pic.setImage(getInstance().manager,path,true);
            getInstance().cache.put(path,pic);
        }
        return new HUDIcon(pic);
    }

    /**
     * Gets the screen width from the AppSettings
     * @return Width of the used screen
     */
    public static float getWidth(){
        // AppSettings stores whole pixels; returned as float for the position arithmetic.
        return getInstance().settings.getWidth();
    }

    /**
     * Gets the screen height from the AppSettings
     * @return Height of the used screen
     */
    public static float getHeight(){
        return getInstance().settings.getHeight();
    }

}
