package pse.punzel.config;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetLoader;
import com.jme3.asset.AssetNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads a text file (e.g. a Json config) as a plain {@link String}. Used by {@link ConfigLoader}.
 */
public class TextAssetLoader implements AssetLoader {

    @Override
    public Object load(AssetInfo assetInfo) throws IOException {
        // DefaultDirAssetLocator hands out no stream for a file that does not exist.
        InputStream in = assetInfo.openStream();
        if (in == null) {
            throw new AssetNotFoundException(assetInfo.getKey().getName());
        }
        // try-with-resources closes the stream even when reading fails.
        try (in) {
            // The file is always read as UTF-8, whatever the platform's default charset is.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
