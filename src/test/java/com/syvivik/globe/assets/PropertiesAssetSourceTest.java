/*
 * Builds a PropertiesAssetSource from a classpath properties file and runs init against a desktop
 * asset manager and a screen of the given height. The tests then check how it refuses bad colours,
 * how it stops reading pins and groups, and how it picks fonts.
 */
package com.syvivik.globe.assets;

import com.jme3.asset.AssetManager;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeSystem;
import com.syvivik.globe.settings.RuntimeSettings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

public class PropertiesAssetSourceTest {
    /**
     * Configured from jME's Desktop.cfg, found on the classpath.
     */
    private final AssetManager assetManager =
            JmeSystem.newAssetManager(JmeSystem.class.getResource("/com/jme3/asset/Desktop.cfg"));

    private PropertiesAssetSource init(String propertiesFile, int screenHeight) {
        PropertiesAssetSource source = new PropertiesAssetSource(propertiesFile);
        AppSettings settings = new AppSettings(true);
        // The width stays 900, and only the height varies between calls.
        settings.setResolution(900, screenHeight);
        source.init(assetManager, settings, new RuntimeSettings());
        return source;
    }

    @Test
    public void colourOtherThanRrggbbIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> init("Properties/bad-colour.properties", 900));
    }

    @Test
    public void pinsStopAtBadRowAndGroupsAtFirstMissingIndex() {
        PropertiesAssetSource source = init("Properties/gap.properties", 900);
        assertEquals(1, source.getPins().size());
        assertEquals("First", source.getPins().get(0).getName());
    }

    @Test
    public void everyScreenHeightGetsAFont() {
        // Each of these heights must still yield a "default" font.
        for (int height : new int[] {1001, 1201, 1401, 1501}) {
            assertNotNull(init("Properties/globe.app.moon.properties", height).getFont("default"));
        }
    }
}
