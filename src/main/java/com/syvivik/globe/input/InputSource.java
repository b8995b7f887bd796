/*
 * Holds one frame's input as plain public fields that a subclass's listeners write and the viewer
 * reads. reset restores the neutral values: zoom factor 1, zero rotation and no click. clickPos is
 * not cleared, so it is only meaningful while click is true.
 */
package com.syvivik.globe.input;

import com.jme3.math.Vector2f;
import com.syvivik.globe.app.GlobeViewer;

public abstract class InputSource {
	/**
	 * A multiplier, so 1.0 means no zoom change.
	 */
	public float deltaZoom = 1.0f;
	public float deltaYRot = 0.0f;
	public float deltaXRot = 0.0f;
	public boolean click = false;
	public Vector2f clickPos = new Vector2f();

	public void reset() {
		deltaZoom = 1.0f;
		deltaYRot = 0.0f;
		deltaXRot = 0.0f;
		click = false;
	}

	public abstract void init(GlobeViewer app);
}
