/*
 * Stand-in for jME's Android harness, com.jme3.app.AndroidHarnessFragment of jme3-android, which
 * no registry reached here serves. It is not the engine's host: it keeps the fields that
 * MainActivity sets, creates the appClass application, gives the fragment a plain view and runs
 * the application with jME's headless context (no GL surface, no window, no input device) at the
 * display's size once the activity is created, stopping it when the fragment is destroyed.
 */
package com.jme3.app;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

public class AndroidHarnessFragment extends Fragment {
    protected String appClass;
    protected int eglBitsPerPixel;
    protected int eglAlphaBits;
    protected int eglDepthBits;
    protected int eglSamples;
    protected int eglStencilBits;
    protected int frameRate;
    protected int maxResolutionDimension;
    protected boolean joystickEventsEnabled;
    protected boolean keyEventsEnabled;
    protected boolean mouseEventsEnabled;
    protected boolean finishOnAppStop;
    protected boolean handleExitHook;
    protected int splashPicID;

    protected LegacyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            app = (LegacyApplication) Class.forName(appClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + appClass, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppSettings settings = new AppSettings(true);
        settings.setResolution(dm.widthPixels, dm.heightPixels);
        app.setSettings(settings);
        app.start(JmeContext.Type.Headless);
    }

    @Override
    public void onDestroy() {
        app.stop();
        super.onDestroy();
    }

    public LegacyApplication getJmeApplication() {
        return app;
    }
}
