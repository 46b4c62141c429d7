/*
 * Resolves assets by opening each asset key's name directly as a file path, and writes configs
 * back to disk as JSON. The returned AssetInfo opens its file only when openStream is called, so a
 * missing file shows up there: it is logged and answered with null rather than thrown. saveConfig
 * is the counterpart to the Gson reading in ConfigLoader, writing each config field under its own
 * name.
 */
package pse.punzel.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetKey;
import com.jme3.asset.AssetLocator;
import com.jme3.asset.AssetManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides a simple {@link AssetLocator} that opens the asset key's name directly as a file path.
 */
public class DefaultDirAssetLocator implements AssetLocator {

    private static final Logger LOGGER = Logger.getLogger(DefaultDirAssetLocator.class.getName());

    public DefaultDirAssetLocator() {
    }

    /**
     * The argument is ignored, so names are resolved against the process working directory rather
     * than a chosen root.
     */
    public void setRootPath(String rootPath) {
    }

    @Override
    public AssetInfo locate(AssetManager manager, AssetKey key) {
        return new AssetInfo(manager, key) {
            public InputStream openStream() {
                try {
                    return new FileInputStream(this.key.getName());
                } catch (FileNotFoundException ex) {
                    LOGGER.log(Level.SEVERE, "The file with AssetKey " + this.key.getName() + " could not be found.", ex);
                    return null;

                }
            }
        };
    }

    /**
     * Saves a config.
     * @param name The name of the JSON file.
     * @param config The config to store.
     */
    public static void saveConfig(final String name, final Config config) {

        FileWriter fw = null;
        try {
            fw = new FileWriter(name);
            // Special values are enabled so that NaN and infinite floats, which Gson otherwise
            // refuses to write, are saved as well.
            Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
            gson.toJson(config, fw);
            fw.close();
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "The config " + name + " could not be saved. Make sure this file is not open and check the access rights of this file.", ex);

        } finally {
            // Closes the writer when an exception skipped the close inside the try block.
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {
                LOGGER.log(Level.SEVERE, "The FileWriter to save a config could not be closed.", ex);
            }
        }
    }
}
