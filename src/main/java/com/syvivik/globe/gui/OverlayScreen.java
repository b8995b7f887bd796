/*
 * Shows the selected pin's name in a full-width strip at the top of the screen. The constructor
 * builds the text and a quad background two text lines tall inside a label node, without showing
 * it yet. setSelectedCity shows the label with the pin group's colors, or removes it when given
 * null.
 */
package com.syvivik.globe.gui;

import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.syvivik.globe.Pin;
import com.syvivik.globe.assets.AssetSource;

public class OverlayScreen extends Node {
	private int width;
	private BitmapText text;
	private Geometry bg;
	private Node label;

	public OverlayScreen(AssetSource library, int width, int height) {
		this.width = width;

		text = new BitmapText(library.getFont("default"));
		text.setText(" ");
		text.setColor(ColorRGBA.Black);
		attachChild(text);

		float labelHeight = text.getLineHeight() * 2;
		// The quad is as wide as the screen and two text lines tall.
		bg = new Geometry("_bg", new Quad(width, labelHeight));
		bg.setMaterial(library.getMaterial("white"));
		attachChild(bg);

		label = new Node();
		// Attaching to label moves bg and text out of this node, so the label starts detached and
		// nothing shows until a city is selected.
		label.attachChild(bg);
		
		// Puts the strip's bottom edge labelHeight below the top of the screen.
		label.setLocalTranslation(0, height - labelHeight, 0);
		label.attachChild(text);
	}

	public void setSelectedCity(Pin city) {
		if (city == null) {
			text.setText(" ");
			label.removeFromParent();
		}
		else {
			text.setText(city.getName());
			// Centers horizontally, e.g. width 800 and line width 200 give textX 300.
			float textX = (width - text.getLineWidth()) / 2;
			// BitmapText draws down from its origin, so a top at 1.5 lines puts the one-line text
			// between 1.5 and 0.5 lines, centered in the 2-line strip.
			float textY = text.getLineHeight() * 1.5f;
			text.setLocalTranslation(textX, textY, 0);
			bg.setMaterial(city.getGroup().getLabelBg());
			text.setColor(city.getGroup().getLabelFg());
			attachChild(label);
		}
	}
}
