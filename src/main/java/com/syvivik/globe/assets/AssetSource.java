/*
 * Declares a keyed lookup of strings, colors, models, pictures, materials and fonts, plus a list
 * of pins; init hands over the engine's asset manager and settings that an implementation loads
 * its assets from.
 */
package com.syvivik.globe.assets;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Spatial;
import com.jme3.system.AppSettings;
import com.jme3.ui.Picture;
import com.syvivik.globe.Pin;
import com.syvivik.globe.settings.RuntimeSettings;

import java.util.List;

public interface AssetSource {

	void init(AssetManager assetManager, AppSettings settings, RuntimeSettings runtimeSettings);
	
	String getString(String key);

	ColorRGBA getColor(String key);

	Spatial getModel(String key);

	Picture getPicture(String key);

	Material getMaterial(String key);

	BitmapFont getFont(String key);

	/**
	 * Each pin carries its own group, which links it to that group's materials and colors.
	 */
	List<Pin> getPins();

}
