/*
 * Starts the globe viewer on Android. An embedded jME harness fragment creates the GlobeViewer,
 * and onCreate then sets full-screen and keep-screen-on window flags and configures the viewer.
 * That configuration covers runtime settings built from the display metrics, an Android properties
 * asset file and an Android input source. Runtime settings must be in place before the viewer
 * initialises, because simpleInitApp throws without them.
 */
package com.syvivik.globe;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.jme3.app.AndroidHarnessFragment;
import com.syvivik.globe.app.GlobeViewer;
import com.syvivik.globe.assets.PropertiesAssetSource;
import com.syvivik.globe.input.AndroidInputSource;
import com.syvivik.globe.settings.RuntimeSettings;
import com.syvivik.mars.R;

public class MainActivity extends Activity {

    /**
     * Named fragment to add to the view.
     */
    public static class JmeFragment extends AndroidHarnessFragment {

        public JmeFragment() {
            // Must name GlobeViewer, because onCreate casts the fragment's application to that
            // class.
            appClass = "com.syvivik.globe.app.GlobeViewer";
            // Surface format: 24-bit colour with no alpha channel, a 16-bit depth buffer, no
            // multisampling and no stencil buffer.
            eglBitsPerPixel = 24;
            eglAlphaBits = 0;
            eglDepthBits = 16;
            eglSamples = 0;
            eglStencilBits = 0;
            frameRate = -1;
            maxResolutionDimension = -1;

            // Key and mouse-style events are delivered to the app; joystick events are off.
            joystickEventsEnabled = false;
            keyEventsEnabled = true;
            mouseEventsEnabled = true;
            finishOnAppStop = true;
            handleExitHook = false;

            splashPicID = R.drawable.splash;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal is requested before setContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // The fragment is looked up by id in the layout inflated just above, so this must follow
        // setContentView.
        AndroidHarnessFragment jmeFragment = (AndroidHarnessFragment)
                getFragmentManager().findFragmentById(R.id.jmeFragment);
        GlobeViewer app = (GlobeViewer)jmeFragment.getJmeApplication();
        // The harness shows no settings dialog and no on-screen frame or statistics display.
        app.setShowSettings(false);
        app.setDisplayFps(false);
        app.setDisplayStatView(false);
        app.setRuntimeSettings(createRuntimeSettings());
        app.setAssetSource(new PropertiesAssetSource("Properties/globe.android.properties"));
        app.setInputSource(new AndroidInputSource());
    }

    private RuntimeSettings createRuntimeSettings() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        RuntimeSettings runtimeSettings = new RuntimeSettings(RuntimeSettings.PlatformType.ANDROID);
        runtimeSettings.setAndroidSdkVersion(Build.VERSION.SDK_INT);

        // DPI values are copied only when both axes report a positive value; otherwise the
        // RuntimeSettings are left as constructed.
        if (dm.xdpi > 0 && dm.ydpi > 0) {
            runtimeSettings.setXdpi(dm.xdpi);
            runtimeSettings.setYdpi(dm.ydpi);
        }

        return runtimeSettings;
    }
}
