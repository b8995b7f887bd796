/*
 * Starts desktop viewers headless through Viewers.startDesktop, one properties file per body, and
 * checks their pins, scene layout, rotation, zoom and selection as left button, motion and wheel
 * events arrive. Each test sets app. The @After method stops it, except where the test has already
 * stopped it and cleared the field.
 */
package com.syvivik.globe.app;

import com.jme3.font.BitmapText;
import com.jme3.input.MouseInput;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.MouseMotionEvent;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.syvivik.globe.Pin;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class GlobeViewerTest {
    private static final String EARTH = "Properties/globe.app.earth.properties";

    private GlobeViewer app;

    @After
    public void stop() {
        if (app != null) {
            // stop(true) waits for the application to finish, so no render thread carries over
            // into the next test.
            app.stop(true);
        }
    }

    @Test
    public void eachViewerStartsWithEveryGroupsPins() throws Exception {
        String[] bodies = {"earth", "mars", "moon"};
        int[] pinCounts = {18, 16, 13};
        for (int i = 0; i < bodies.length; i++) {
            app = Viewers.startDesktop("Properties/globe.app." + bodies[i] + ".properties");
            assertEquals(pinCounts[i], app.pins.size());
            // Child 0 must be the very model instance the library holds, not a copy.
            assertSame(app.library.getModel("globe"), app.node.getChild(0));
            // the desktop batches the pins: one geometry for each group's material
            assertEquals(2, ((Node) app.node.getChild(1)).getQuantity());
            // Each viewer is stopped inside the loop, so only one runs at a time.
            app.stop(true);
        }
        // rows are name, latitude, longitude
        assertEquals(0.6741f, app.pins.get(0).getLatitude(), 1e-4f);
        assertEquals(23.4730f, app.pins.get(0).getLongitude(), 1e-4f);
        // Cleared so that the @After method does not stop this viewer a second time.
        app = null;
    }

    @Test
    public void leftDragRotatesAndIsNoClick() throws Exception {
        app = Viewers.startDesktop(EARTH);
        // The press starts on a pin to show that a drag ending where it began still selects
        // nothing.
        Vector3f at = Viewers.screenPosition(app, Viewers.frontPin(app));
        Viewers.send(app, button(at.x, at.y, true), move(at.x + 40, at.y, 40, 0));
        // A 40 pixel move gives roty = 5 × 40 / 1024 ≈ 0.1953.
        assertEquals(5 * 40 / 1024f, app.roty, 1e-6f);

        // Moving back by 40 returns roty to 0 before the release. The drag in between keeps the
        // press and release from counting as a click.
        Viewers.send(app, move(at.x, at.y, -40, 0), button(at.x, at.y, false));
        assertEquals(0, app.roty, 1e-6f);
        assertNull(app.selectedCity);
        assertEquals(0, app.overlay.getQuantity());

        // x rotation is held within +-90 degrees
        Viewers.send(app, button(at.x, at.y, true), move(at.x, 0, 0, -2000));
        // A dy of -2000 would turn far past 90 degrees, so the clamp leaves rotx at exactly
        // HALF_PI.
        assertEquals(FastMath.HALF_PI, app.rotx, 1e-6f);
        Viewers.send(app, move(at.x, 900, 0, 4000), button(at.x, 900, false));
        // From HALF_PI, a dy of 4000 overshoots the other way and is held at -HALF_PI.
        assertEquals(-FastMath.HALF_PI, app.rotx, 1e-6f);
    }

    @Test
    public void wheelZoomsWithin200And400() throws Exception {
        app = Viewers.startDesktop(EARTH);
        Viewers.send(app, wheel(-1));
        // A negative wheel value moves the camera away, raising z to 315.
        assertEquals(315, app.getCamera().getLocation().z, 1e-3f);
        for (int i = 0; i < 6; i++) {
            Viewers.send(app, wheel(-1));
        }
        // Six more outward notches are enough to reach the upper bound, which z must not pass.
        assertEquals(400, app.getCamera().getLocation().z, 1e-3f);
        for (int i = 0; i < 15; i++) {
            Viewers.send(app, wheel(1));
        }
        // Fifteen inward notches from 400 are enough to reach the lower bound, 200.
        assertEquals(200, app.getCamera().getLocation().z, 1e-3f);
    }

    @Test
    public void clickOnPinShowsItsNameAndClickOnNoPinHidesIt() throws Exception {
        app = Viewers.startDesktop(EARTH);
        Pin pin = Viewers.frontPin(app);
        Vector3f at = Viewers.screenPosition(app, pin);
        // A press and release at the same point, with no motion between them, counts as a click.
        Viewers.send(app, button(at.x, at.y, true), button(at.x, at.y, false));

        assertSame(pin, app.selectedCity);
        BitmapText text = app.overlay.descendantMatches(BitmapText.class).get(0);
        assertEquals(pin.getName(), text.getText());
        assertEquals(pin.getGroup().getLabelFg(), text.getColor());
        // assertSame demands that the background geometry named "_bg" uses the group's label
        // material instance itself.
        assertSame(pin.getGroup().getLabelBg(), ((Geometry) app.overlay.getChild("_bg")).getMaterial());

        // A click at the corner (5, 5), where no pin is, empties the overlay.
        Viewers.send(app, button(5, 5, true), button(5, 5, false));
        assertEquals(0, app.overlay.getQuantity());
    }

    private static MouseMotionEvent move(float x, float y, int dx, int dy) {
        // Float screen coordinates are truncated to ints, and the wheel arguments stay 0.
        return new MouseMotionEvent((int) x, (int) y, dx, dy, 0, 0);
    }

    /** One notch of a wheel, as LWJGL 3 reports it, is 120. */
    private static MouseMotionEvent wheel(int notches) {
        // The event sits at (450, 450), the centre of the 900 × 900 screen that startDesktop sets.
        return new MouseMotionEvent(450, 450, 0, 0, 0, 120 * notches);
    }

    private static MouseButtonEvent button(float x, float y, boolean pressed) {
        return new MouseButtonEvent(MouseInput.BUTTON_LEFT, pressed, (int) x, (int) y);
    }
}
