/*
 * Fills the keyed asset maps from a classpath properties file when init runs. Fixed colors, flat
 * materials and a screen-height font come first, then the globe model and background color. After
 * that it reads numbered pin groups. Each group builds a pin material, a label-background material
 * and a label text color. It then reads that group's CSV file into the shared pin list. Colors in
 * the file are "#RRGGBB" strings turned into opaque ColorRGBA values.
 */
package com.syvivik.globe.assets;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.system.AppSettings;
import com.opencsv.CSVReader;
import com.syvivik.globe.Pin;
import com.syvivik.globe.PinGroup;
import com.syvivik.globe.settings.RuntimeSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesAssetSource extends BasicAssetSource {
	private String propertiesFile;
	
	public PropertiesAssetSource(String propertiesFile) { this.propertiesFile = propertiesFile; }
	
	@Override
	public void init(AssetManager assetManager, AppSettings settings, RuntimeSettings runtimeSettings) {
		// Must come first: the material, font and model loaders below need the asset manager, and
		// initFonts reads the screen height from settings.
		super.init(assetManager, settings, runtimeSettings);
		Properties properties = new Properties();
		try (InputStream is = getClass().getClassLoader().getResourceAsStream(propertiesFile)) {
			properties.load(is);
		} catch (IOException e) { throw new RuntimeException(e); }
		
		initColors();
		initMaterials();
		initFonts();
		loadModel(properties.getProperty("globe.model"), "globe");

		//load background
		loadColor(parseColor(properties.getProperty("globe.background")), "bg");

		//load pins
		for (int i = 0; properties.getProperty(String.format("globe.pins.%d", i)) != null; ++i) {
			String dataFile = properties.getProperty(String.format("globe.pins.%d.data", i));
			String pinColorHex = properties.getProperty(String.format("globe.pins.%d.color", i));

			ColorRGBA color = parseColor(pinColorHex);
			// The material is keyed by its hex string, so groups with the same color reuse one key
			// and the later material replaces the map entry, while each PinGroup keeps the
			// instance it was handed.
			Material pinMaterial = loadMaterial(color, pinColorHex); //and save it

			String labelFgHex = properties.getProperty(String.format("globe.pins.%d.label.fg", i));
			ColorRGBA labelFgColor = parseColor(labelFgHex);

			String labelBgHex = properties.getProperty(String.format("globe.pins.%d.label.bg", i));
			ColorRGBA labelBgColor = parseColor(labelBgHex);
			// If this hex matches the pin color, this entry replaces the pin material's map entry
			// under that key; the group still holds both objects.
			Material labelBgMat = loadMaterial(labelBgColor, labelBgHex);

			PinGroup pinGroup = new PinGroup(pinMaterial, labelBgMat, labelFgColor);
			loadPins(dataFile, pinGroup);
		}
	}

	/**
	 * Each CSV row is name, latitude, longitude, but Pin takes longitude before latitude. Any
	 * failure, such as a short row or bad number, prints the stack trace and ends reading that
	 * file, while pins already added stay in the list.
	 */
	private void loadPins(String fileName, PinGroup group) {
		try (CSVReader reader = new CSVReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream(fileName)))) {
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				String name = nextLine[0].trim();
				float lat = Float.parseFloat(nextLine[1].trim());
				float lon = Float.parseFloat(nextLine[2].trim());
				Pin pin = new Pin(group, name, lon, lat);
				pins.add(pin);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	private static ColorRGBA parseColor(String hex) {
		if (!hex.matches("#[0-9a-fA-F]{6}")) { throw new IllegalArgumentException("bad color string: '" + hex + "'"); }
		
		// Each channel is two hex digits scaled to 0..1, e.g. "#FF8000" gives r=1.0,
		// g=128/255≈0.502, b=0.0, with alpha fixed at 1.
		float r = Integer.parseInt(hex.substring(1, 3), 16) / 255f;
		float g = Integer.parseInt(hex.substring(3, 5), 16) / 255f;
		float b = Integer.parseInt(hex.substring(5, 7), 16) / 255f;
		return new ColorRGBA(r, g, b, 1f);
	}

	private void initColors() {
		loadColor(ColorRGBA.White, "white");
		loadColor(ColorRGBA.Green, "green");
		loadColor(ColorRGBA.Red, "red");
		loadColor(ColorRGBA.Black, "black");
	}

	/**
	 * These keys are looked up by name elsewhere, e.g. OverlayScreen uses "white" for its label
	 * background before any pin is selected.
	 */
	private void initMaterials() {
		loadMaterial(new ColorRGBA(0.1f, 0.1f, 0.1f, 1.0f), "bg");
		loadMaterial(ColorRGBA.White, "white");
		loadMaterial(ColorRGBA.Green, "green");
		loadMaterial(ColorRGBA.Red, "red");
		loadMaterial(ColorRGBA.Black, "black");
	}
	
	/**
	 * Taller screens get a larger font. A height of 1080 gets size 40, and exactly 1500 gets size
	 * 60, since the comparisons are strict.
	 */
	private void initFonts() {
		// Every branch stores under the single key "default", which OverlayScreen reads for its
		// label text.
		if (settings.getHeight() > 1500) { loadFont("Interface/Fonts/Arial-70.fnt", "default"); }
		else if (settings.getHeight() > 1400) { loadFont("Interface/Fonts/Arial-60.fnt", "default"); }
		else if (settings.getHeight() > 1200) { loadFont("Interface/Fonts/Arial-50.fnt", "default"); }
		else if (settings.getHeight() > 1000) { loadFont("Interface/Fonts/Arial-40.fnt", "default"); }
		else { loadFont("Interface/Fonts/Arial-30.fnt", "default"); }
	}

}
