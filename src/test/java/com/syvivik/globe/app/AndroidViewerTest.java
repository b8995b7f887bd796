/*
 * Robolectric builds MainActivity and runs it through its lifecycle. The fragment it hosts creates
 * the jME application and starts it headless at the display's size, and each test then drives that
 * application with touch events through Viewers.send and reads the viewer's fields. Viewers.ready
 * blocks until the first update has run, so pins and settings exist before any assertion. After
 * each test the activity is paused, stopped and destroyed, and the fragment's onDestroy stops the
 * application.
 */
package com.syvivik.globe.app;

import android.util.DisplayMetrics;

import com.jme3.app.AndroidHarnessFragment;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.syvivik.globe.MainActivity;
import com.syvivik.globe.Pin;
import com.syvivik.globe.input.AndroidInputSource;
import com.syvivik.globe.settings.RuntimeSettings;
import com.syvivik.mars.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * MainActivity as Robolectric starts it, its viewer run by the harness stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidViewerTest {
    private ActivityController<MainActivity> controller;
    private GlobeViewer app;

    @Before
    public void startActivity() throws Exception {
        // setup() takes the activity through create, start and resume, so the fragment's
        // onActivityCreated has already started the application when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment is found by the jmeFragment id of the activity's layout, and its
        // application is cast to GlobeViewer to reach the viewer's fields.
        AndroidHarnessFragment fragment = (AndroidHarnessFragment)
                controller.get().getFragmentManager().findFragmentById(R.id.jmeFragment);
        app = Viewers.ready((GlobeViewer) fragment.getJmeApplication());
    }

    @After
    public void destroyActivity() {
        // Destroying reaches the fragment's onDestroy, which stops the application.
        controller.pause().stop().destroy();
    }

    @Test
    public void startsWithAndroidSettingsAndMarsPins() {
        DisplayMetrics dm = controller.get().getResources().getDisplayMetrics();
        RuntimeSettings runtimeSettings = app.getRuntimeSettings();
        assertEquals(RuntimeSettings.PlatformType.ANDROID, runtimeSettings.getPlatformType());
        assertEquals(35, runtimeSettings.getAndroidSdkVersion());
        // A delta of 0 requires the dpi to reach the runtime settings exactly as the display
        // metrics give it.
        assertEquals(dm.xdpi, runtimeSettings.getXdpi(), 0f);
        assertEquals(dm.ydpi, runtimeSettings.getYdpi(), 0f);
        assertTrue(app.input instanceof AndroidInputSource);
        // The fragment sets the resolution from these same display metrics, so the heights must
        // match.
        assertEquals(dm.heightPixels, app.getContext().getSettings().getHeight());

        assertEquals(16, app.pins.size());
        assertEquals("Viking 1", app.pins.get(0).getName());
        // from SDK 24 on the pins are not batched: one geometry each
        assertEquals(app.pins.size(), ((Node) app.node.getChild(1)).getQuantity());
    }

    @Test
    public void pinchZooms() throws Exception {
        TouchEvent pinch = new TouchEvent(TouchEvent.Type.SCALE_MOVE, 100, 100, 0, 0);
        pinch.setScaleFactor(0.5f);
        Viewers.send(app, pinch);
        // With a scale factor of 0.5, the expected z is 300 × (1 + 20 × 0.5 / 60) = 300 × 1.1667 =
        // 350.
        assertEquals(300 * (1 + 20 * 0.5f / 60), app.cameraZ, 1e-3f);
    }

    @Test
    public void dragRotatesScaledByDpi() throws Exception {
        Viewers.send(app, new TouchEvent(TouchEvent.Type.MOVE, 100, 100, 30, 0));
        // A 30 pixel move in x gives roty = 40 × 30 / xdpi / 60, so a denser screen turns the
        // globe less for the same pixel count.
        assertEquals(40 * 30 / app.getRuntimeSettings().getXdpi() / 60, app.roty, 1e-6f);
    }

    @Test
    public void quickTapOnPinSelectsIt() throws Exception {
        // The pin nearest the camera lies on the visible side, so a touch at its screen position
        // lands on it.
        Pin pin = Viewers.frontPin(app);
        tap(pin, 0);
        assertSame(pin, app.selectedCity);
        // Selecting a pin puts exactly one child into the overlay.
        assertEquals(1, app.overlay.getQuantity());
    }

    @Test
    public void tapHeldPast200msOrEndingPinchSelectsNothing() throws Exception {
        Pin pin = Viewers.frontPin(app);
        // Held for 250 ms, past the 200 ms limit, the touch is not a tap, even though down and up
        // both fall on the pin.
        tap(pin, 250);
        assertNull(app.selectedCity);

        Vector3f at = Viewers.screenPosition(app, pin);
        // Down, pinch and up all come in one frame at the pin, so only the pinch between them can
        // keep this from being a tap.
        Viewers.send(app, touch(TouchEvent.Type.DOWN, at), new TouchEvent(TouchEvent.Type.SCALE_MOVE, at.x, at.y, 0, 0),
                touch(TouchEvent.Type.UP, at));
        assertNull(app.selectedCity);
        assertEquals(0, app.overlay.getQuantity());
    }

    /**
     * Down and up go in separate sends, so the sleep falls between two frames. A sleep of 0
     * returns at once.
     */
    private void tap(Pin pin, long heldMillis) throws Exception {
        Vector3f at = Viewers.screenPosition(app, pin);
        Viewers.send(app, touch(TouchEvent.Type.DOWN, at));
        Thread.sleep(heldMillis);
        Viewers.send(app, touch(TouchEvent.Type.UP, at));
    }

    private static TouchEvent touch(TouchEvent.Type type, Vector3f at) {
        return new TouchEvent(type, at.x, at.y, 0, 0);
    }
}
