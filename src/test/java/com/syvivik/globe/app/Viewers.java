package com.syvivik.globe.app;

import com.jme3.app.LegacyApplication;
import com.jme3.input.InputManager;
import com.jme3.input.event.InputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.MouseMotionEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.Vector3f;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;
import com.jme3.system.Timer;
import com.syvivik.globe.Pin;
import com.syvivik.globe.assets.PropertiesAssetSource;
import com.syvivik.globe.input.DefaultInputSource;
import com.syvivik.globe.settings.RuntimeSettings;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

/**
 * Runs viewers with jME's headless context, which has no window and no input devices.
 */
final class Viewers {

    private Viewers() {
    }

    /** Joins a desktop viewer as the mains do, without a window. */
    static GlobeViewer startDesktop(String propertiesFile) throws Exception {
        GlobeViewer app = new GlobeViewer();
        app.setShowSettings(false);
        AppSettings as = new AppSettings(true);
        as.setResolution(900, 900);
        app.setSettings(as);
        app.setAssetSource(new PropertiesAssetSource(propertiesFile));
        app.setRuntimeSettings(new RuntimeSettings(RuntimeSettings.PlatformType.DESKTOP));
        app.setInputSource(new DefaultInputSource());
        app.start(JmeContext.Type.Headless);
        return ready(app);
    }

    /**
     * Waits for the first update, which comes after simpleInitApp, then runs the frames on
     * FrameTimer.
     */
    static <T extends LegacyApplication> T ready(T app) throws Exception {
        app.enqueue(() -> {
            app.setTimer(new FrameTimer());
            return app; // a timed get takes null for a time-out
        }).get(60, TimeUnit.SECONDS);
        return app;
    }

    /**
     * Hands the events to the input manager in one frame and returns once that frame's update is
     * over. InputManager takes raw events only while it polls its devices; with none to poll, this
     * opens that window as a device's update would.
     */
    static void send(LegacyApplication app, InputEvent... events) throws Exception {
        Field permitted = InputManager.class.getDeclaredField("eventsPermitted");
        permitted.setAccessible(true);
        long frame = app.enqueue(() -> {
            InputManager inputManager = app.getInputManager();
            permitted.setBoolean(inputManager, true);
            for (InputEvent event : events) {
                if (event instanceof MouseMotionEvent) {
                    inputManager.onMouseMotionEvent((MouseMotionEvent) event);
                } else if (event instanceof MouseButtonEvent) {
                    inputManager.onMouseButtonEvent((MouseButtonEvent) event);
                } else {
                    inputManager.onTouchEvent((TouchEvent) event);
                }
            }
            permitted.setBoolean(inputManager, false);
            return app.getTimer().getTime();
        }).get(10, TimeUnit.SECONDS);
        long deadline = System.currentTimeMillis() + 10000;
        while (app.getTimer().getTime() < frame + 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(1);
        }
    }

    /** The pin nearest the camera. */
    static Pin frontPin(GlobeViewer app) {
        return app.pins.stream().max(Comparator.comparing((Pin pin) -> pin.getTranslation().z)).get();
    }

    /** Where the pin shows on the screen, as the globe is turned now. */
    static Vector3f screenPosition(GlobeViewer app, Pin pin) {
        return app.getCamera().getScreenCoordinates(app.node.getLocalRotation().mult(pin.getTranslation()));
    }

    /** Frames of a fixed 1/60 s, counted, so that input on a slow machine is not dropped. */
    private static final class FrameTimer extends Timer {
        private volatile long frames;

        @Override
        public long getTime() {
            return frames;
        }

        @Override
        public long getResolution() {
            return 60;
        }

        @Override
        public float getFrameRate() {
            return 60;
        }

        @Override
        public float getTimePerFrame() {
            return 1 / 60f;
        }

        @Override
        public void update() {
            frames++;
        }

        @Override
        public void reset() {
            frames = 0;
        }
    }
}
