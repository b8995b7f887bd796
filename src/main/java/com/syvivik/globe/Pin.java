/*
 * Represents a named marker given by longitude and latitude in degrees, with a cached position on
 * a sphere of radius WORLD_RADIUS. GlobeViewer uses that position to place pin geometry and to
 * match clicks. The position is recomputed whenever the coordinates change, and styling comes from
 * the shared PinGroup.
 */
package com.syvivik.globe;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

public class Pin {
    public String name;
    private PinGroup group;
    public float lon;
    public float lat;

    public final static float WORLD_RADIUS = 100.0f;

    /**
     * One instance for the pin's lifetime; setCoordinates overwrites it in place, so holders of
     * the vector from getTranslation see the new position.
     */
    private final Vector3f translation;

    public Pin(PinGroup group, String name, float lon, float lat) {
        this.name = name;
        this.group = group;
        this.lon = lon;
        this.lat = lat;

        translation = calculateTranslation(lat, lon);
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public float getLatitude() {
        return lat;
    }

    public float getLongitude() {
        return lon;
    }

    public void setCoordinates(float lon, float lat) {
        this.lon = lon;
        this.lat = lat;
        translation.set(calculateTranslation(lat, lon));
    }

    public PinGroup getGroup() {
        return group;
    }

    /**
     * Builds a new quaternion that tilts about X by the latitude and then turns about Y by the
     * longitude, since q2.mult(q1) applies q1 first.
     */
    public Quaternion getRotation() {
        float xRot = (float) Math.toRadians(lat);
        float yRot = (float) Math.toRadians(lon);
        Quaternion q1 = new Quaternion().fromAngles(xRot, 0, 0);
        Quaternion q2 = new Quaternion().fromAngles(0, yRot, 0);
        return q2.mult(q1);
    }

    public Vector3f getTranslation() {
        return translation;
    }

    /**
     * Converts to Cartesian with polar angle lat-90 and azimuth lon-180. Example: lat 0, lon 0
     * gives theta -90° and phi -180°, so z = 100·(-1)·(-1) = 100 and x, y are near 0, giving
     * (0,0,100); lat 90 gives (0,100,0).
     */
    private Vector3f calculateTranslation(float lat, float lon) {
        double theta = Math.toRadians(lat - 90F);
        double phi = Math.toRadians(lon - 180F);

        double z = WORLD_RADIUS * Math.sin(theta) * Math.cos(phi);
        double x = WORLD_RADIUS * Math.sin(theta) * Math.sin(phi);
        double y = WORLD_RADIUS * Math.cos(theta);
        return new Vector3f((float)x, (float)y, (float)z);
    }
}
