package com.syvivik.globe.input;

import com.jme3.input.InputManager;
import com.jme3.input.controls.TouchListener;
import com.jme3.input.controls.TouchTrigger;
import com.jme3.input.event.TouchEvent;
import com.syvivik.globe.app.GlobeViewer;

/**
 * Turns touch events into the shared per-frame deltas. A pinch sets a zoom factor, and a
 * one-finger move sets rotations scaled by screen DPI. A short tap sets a click. Once a pinch
 * starts, moves are ignored and no tap is reported until the finger lifts.
 */
public class AndroidInputSource extends InputSource implements TouchListener {
	public static final float MOVE_CONSTANT = 40f;
	public static final float SCALE_CONSTANT = 20f;
	public static final int CLICK_THRESHOLD = 200; //in ms
	private float xdpi;
	private float ydpi;
	private boolean scaling = false;
	private long clickTime;

	@Override
	public void init(GlobeViewer app) {
		InputManager inputManager = app.getInputManager();
		xdpi = app.getRuntimeSettings().getXdpi();
		ydpi = app.getRuntimeSettings().getYdpi();
		inputManager.addMapping("touch", new TouchTrigger(0));
		inputManager.addListener(this, "touch");
	}

	@Override
	public void onTouch(String binding, TouchEvent e, float tpf) {
		// ignore events from overly long frames
		if (tpf > GlobeViewer.TPF_THRESHOLD) { return; }
		
		if (e.getType() == TouchEvent.Type.SCALE_MOVE) {
			// Frame-rate scaled, e.g. scale factor 0.9 at tpf 0.016 gives 1 + 20·0.1·0.016 =
			// 1.032; a factor of 1 leaves zoom at 1.
			deltaZoom = 1f + SCALE_CONSTANT * (1 - e.getScaleFactor()) * tpf;
			scaling = true;
		}
		else if (e.getType() == TouchEvent.Type.MOVE && !scaling) {
			// Dividing pixel deltas by DPI turns them into inches, so the same finger distance
			// rotates equally on any screen density; vertical movement drives X rotation and
			// horizontal drives Y.
			deltaXRot = -MOVE_CONSTANT * e.getDeltaY() * (1f / ydpi) * tpf;
			deltaYRot = MOVE_CONSTANT * e.getDeltaX() * (1f / xdpi) * tpf;
		}
		else if (e.getType() == TouchEvent.Type.DOWN) {
			clickTime = System.currentTimeMillis();
		}
		else if (e.getType() == TouchEvent.Type.UP) {
			// A tap counts only if the finger lifted under 200 ms after going down and no pinch
			// happened in between.
			if (!scaling && System.currentTimeMillis() - clickTime < CLICK_THRESHOLD) {
				click = true;
				clickPos.set(e.getX(), e.getY());
			}
			// Cleared on every lift so the next gesture can move or tap again.
			scaling = false;
		}
	}
}
