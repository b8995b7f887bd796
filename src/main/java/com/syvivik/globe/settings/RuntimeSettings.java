/*
 * Holds mutable platform and screen-density values that start as desktop, SDK version 0 and 400
 * dpi on both axes, and change only through the setters.
 */
package com.syvivik.globe.settings;

public class RuntimeSettings {

    public static final float DEFAULT_DPI = 400;

    private PlatformType platformType;
    private int androidSdkVersion;
    /**
     * Each axis has its own density, so setting one leaves the other unchanged.
     */
    private float xdpi;
    private float ydpi;

    public enum PlatformType {
        ANDROID, DESKTOP;
    }

    public RuntimeSettings() {
        platformType = PlatformType.DESKTOP;
        androidSdkVersion = 0;
        xdpi = DEFAULT_DPI;
        ydpi = DEFAULT_DPI;
    }

    /**
     * Even when the given platform is Android, the SDK version stays 0 and both densities stay at
     * the default until set.
     */
    public RuntimeSettings(PlatformType platformType) {
        this.platformType = platformType;
        androidSdkVersion = 0;
        xdpi = DEFAULT_DPI;
        ydpi = DEFAULT_DPI;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }

    public void setAndroidSdkVersion(int androidSdkVersion) {
        this.androidSdkVersion = androidSdkVersion;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public int getAndroidSdkVersion() {
        return androidSdkVersion;
    }

    public float getXdpi() {
        return xdpi;
    }

    public void setXdpi(float xdpi) {
        this.xdpi = xdpi;
    }

    public float getYdpi() {
        return ydpi;
    }

    public void setYdpi(float ydpi) {
        this.ydpi = ydpi;
    }
}
