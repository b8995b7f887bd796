/*
 * Keeps loaded assets in one in-memory map per asset kind, keyed by a caller-chosen name. The load
 * methods build an asset through the engine's asset manager and store it. The getters then return
 * it by key. init only stores the manager and settings, so it must run before any load method,
 * because each load except loadString and loadColor uses assetManager. Subclasses fill the maps
 * and the pin list. Loading under a key already in use replaces the earlier entry in that map.
 */
package com.syvivik.globe.assets;

import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Spatial;
import com.jme3.system.AppSettings;
import com.jme3.texture.Texture;
import com.jme3.ui.Picture;
import com.syvivik.globe.Pin;
import com.syvivik.globe.settings.RuntimeSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicAssetSource implements AssetSource {
	protected RuntimeSettings runtimeSettings;
	protected AssetManager assetManager;
	protected AppSettings settings;
	/**
	 * Live list returned by getPins; anything added here later is visible to callers who already
	 * hold it.
	 */
	protected List<Pin> pins = new ArrayList<>();
	protected Map<String, String> strings = new HashMap<>();
	protected Map<String, ColorRGBA> colors = new HashMap<>();
	protected Map<String, Picture> images = new HashMap<>();
	/**
	 * All material kinds share this one map, so a particle, wireframe and plain material can
	 * overwrite each other if they are stored under the same key.
	 */
	protected Map<String, Material> materials = new HashMap<>();
	protected Map<String, BitmapFont> fonts = new HashMap<>();
	protected Map<String, Spatial> models = new HashMap<>();
	
	@Override
	public void init(AssetManager assetManager, AppSettings settings, RuntimeSettings runtimeSettings) {
		this.assetManager = assetManager;
		this.settings = settings;
		this.runtimeSettings = runtimeSettings;
	}
	
	@Override
	public List<Pin> getPins() { return pins;	}

	public void loadString(String value, String key) {
		strings.put(key, value);
	}

	public void loadColor(ColorRGBA color, String key) {
		colors.put(key, color);
	}

	/**
	 * The picture is named after its key, and the final true asks setImage to use the image's
	 * alpha channel.
	 */
	public void loadImage(String path, String key) {
		Picture pic = new Picture(key);
		pic.setImage(assetManager, path, true);
		images.put(key, pic);
	}
	
	/**
	 * Returns the loaded model as well as storing it, so a caller can adjust the same instance it
	 * will later get back by key.
	 */
	public Spatial loadModel(String path, String key) {
		Spatial model = assetManager.loadModel(path);
		models.put(key, model);
		return model;
	}

	public Material loadParticleMaterial(String texture, String key) {
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");
		mat.setTexture("Texture", assetManager.loadTexture(texture));
		materials.put(key, mat);
		return mat;
	}

	/**
	 * Same unshaded flat-color material as loadMaterial(ColorRGBA, String), but drawn as wireframe
	 * lines through its additional render state.
	 */
	public Material loadWireframeMaterial(ColorRGBA color, String key) {
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.setColor("Color", color);
		mat.getAdditionalRenderState().setWireframe(true);
		materials.put(key, mat);
		return mat;
	}

	public Material loadMaterial(ColorRGBA color, String key) {
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.setColor("Color", color);
		materials.put(key, mat);
		return mat;
	}


	/**
	 * Mipmaps are generated and wrap is set to Repeat, so the texture stays smooth when minified
	 * and tiles when UVs go past 0..1.
	 */
	public Material loadMaterial(String img, String key) {
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		TextureKey tk = new TextureKey(img);
		tk.setGenerateMips(true);
		Texture tex = assetManager.loadTexture(tk);
		tex.setWrap(Texture.WrapMode.Repeat);
		mat.setTexture("ColorMap", tex);
		materials.put(key, mat);
		return mat;
	}

	public void loadFont(String path, String key) {
		BitmapFont font = assetManager.loadFont(path);
		fonts.put(key, font);
	}
	
	/**
	 * Each getter returns null for a key that was never loaded, since it reads straight from a
	 * HashMap.
	 */
	public String getString(String key) { return strings.get(key); }
	
	public ColorRGBA getColor(String key) { return colors.get(key); }
	
	public Picture getPicture(String key) { return images.get(key); }
	
	public Material getMaterial(String key) { return materials.get(key); }
	
	public BitmapFont getFont(String key) { return fonts.get(key);	}

	public Spatial getModel(String key) { return models.get(key); }

}
