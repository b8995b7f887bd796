/*
 * Maps mouse input onto the shared per-frame deltas. A left-button press starts a possible drag.
 * Mouse motion while the button is held sets rotation and marks the gesture as a drag. Releasing
 * without any drag reports a click at the cursor. Wheel bindings set a fixed zoom step. onAction
 * tracks the button state, and onAnalog reads that state to decide whether motion rotates.
 */
package com.syvivik.globe.input;

import com.jme3.input.InputManager;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.MouseAxisTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.math.Vector2f;
import com.syvivik.globe.app.GlobeViewer;

public class DefaultInputSource extends InputSource implements ActionListener, AnalogListener {
	private Vector2f lastPos = new Vector2f();
	/**
	 * Set by any motion during a press, so releasing after a drag never counts as a click.
	 */
	private boolean drag;
	private boolean mouseDown;
	private InputManager inputManager;

	@Override
	public void init(GlobeViewer app) {
		inputManager = app.getInputManager();

		inputManager.addMapping("lbutton", new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
		inputManager.addMapping("rbutton", new MouseButtonTrigger(MouseInput.BUTTON_RIGHT));
		inputManager.addListener(this, "lbutton", "rbutton");

		// Each axis is split into two bindings by direction so onAnalog can pick the sign from the
		// binding name, since value arrives as a magnitude.
		inputManager.addMapping("xright", new MouseAxisTrigger(MouseInput.AXIS_X, false));
		inputManager.addMapping("xleft", new MouseAxisTrigger(MouseInput.AXIS_X, true));
		inputManager.addMapping("yup", new MouseAxisTrigger(MouseInput.AXIS_Y, false));
		inputManager.addMapping("ydown", new MouseAxisTrigger(MouseInput.AXIS_Y, true));
		inputManager.addListener(this, "xright", "xleft", "yup", "ydown");

		inputManager.addMapping("scrollup", new MouseAxisTrigger(MouseInput.AXIS_WHEEL,	false));
		inputManager.addMapping("scrolldown", new MouseAxisTrigger(MouseInput.AXIS_WHEEL, true));
		inputManager.addListener(this, "scrollup", "scrolldown");
	}

	@Override
	public void onAction(String binding, boolean value, float tpf) {
		if (binding.equals("lbutton")) {
			mouseDown = value;
			if (value) {
				drag = false;
				// The press position is recorded at the start of each press, before any motion.
				lastPos.set(inputManager.getCursorPosition());
			}
			else if (!drag) {
				click = true;
				clickPos.set(inputManager.getCursorPosition());
			}
		} else if (binding.equals("scrollup")) {
			// One wheel step in each direction: 0.95 and 1.05 sit either side of the neutral 1.0
			// that reset restores.
			deltaZoom = 0.95f;
		} else if (binding.equals("scrolldown")) {
			deltaZoom = 1.05f;
		}
	}

	@Override
	public void onAnalog(String binding, float value, float tpf) {
		// Motion with the button up is ignored, including the wheel bindings, which match no
		// branch here.
		if (mouseDown) {
			if (binding.equals("xright")) {
				deltaYRot = 5 * value;
				drag = true;
			} else if (binding.equals("xleft")) {
				deltaYRot = -5 * value;
				drag = true;
			} else if (binding.equals("yup")) {
				// Moving up gives a negative X rotation and moving right a positive Y rotation,
				// each five times the axis value.
				deltaXRot = -5 * value;
				drag = true;
			} else if (binding.equals("ydown")) {
				deltaXRot = 5 * value;
				drag = true;
			}
		}
	}

}
