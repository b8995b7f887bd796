/*
 * Desktop entry point that starts GlobeViewer in a 900x900 window with no settings dialog and jME
 * logging limited to SEVERE. It uses the Mars properties file, desktop runtime settings and the
 * default input source. All setters run before start because simpleInitApp reads them.
 */
package com.syvivik.globe.app;

import com.jme3.system.AppSettings;
import com.syvivik.globe.assets.PropertiesAssetSource;
import com.syvivik.globe.input.DefaultInputSource;
import com.syvivik.globe.settings.RuntimeSettings;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Mars3D {

    public static void main(String[] args) {
        Logger.getLogger("com.jme3").setLevel(Level.SEVERE);

        GlobeViewer app = new GlobeViewer();

        app.setShowSettings(false);
        AppSettings as = new AppSettings(true);
        as.setResolution(900, 900);
        app.setSettings(as);

        app.setAssetSource(new PropertiesAssetSource("Properties/globe.app.mars.properties"));
        app.setRuntimeSettings(new RuntimeSettings(RuntimeSettings.PlatformType.DESKTOP));
        app.setInputSource(new DefaultInputSource());

        app.start();
    }
}
