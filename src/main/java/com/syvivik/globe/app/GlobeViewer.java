/*
 * Renders a rotatable, zoomable globe with pin spheres and lets the user pick a pin by clicking
 * near it. Platform code supplies an asset source, an input source and runtime settings through
 * setters before start. simpleInitApp then loads pins, colours and the globe model, builds a node
 * holding the globe and pins, and adds the overlay. Each frame, simpleUpdate applies the input
 * source's zoom and rotation fields to the camera distance and node rotation, ray-picks on clicks,
 * then resets the input.
 */
package com.syvivik.globe.app;

import com.jme3.app.SimpleApplication;
import com.jme3.collision.CollisionResults;
import com.jme3.math.Quaternion;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Sphere;
import com.syvivik.globe.Pin;
import com.syvivik.globe.assets.AssetSource;
import com.syvivik.globe.gui.OverlayScreen;
import com.syvivik.globe.input.InputSource;
import com.syvivik.globe.settings.RuntimeSettings;

import java.util.Collection;
import java.util.List;

import jme3tools.optimize.GeometryBatchFactory;

public class GlobeViewer extends SimpleApplication {
    /**
     * Camera Z distance starts at 300 and updateZoom clamps it to 200..400; the globe sits at the
     * origin with radius Pin.WORLD_RADIUS.
     */
    public static final float DEFAULT_CAMERA_Z = 300.0f;
    public static final float MAX_CAMERA_Z = 400.0f;
    public static final float MIN_CAMERA_Z = 200.0f;
    /**
     * Largest distance, in world units, between a click's globe contact point and a rotated pin
     * position for that pin to be selected.
     */
    public static final float SELECTION_THRESHOLD = 8.0f;
    public static final float TPF_THRESHOLD = 0.1f;

    protected InputSource input;
    protected AssetSource library;
    private Spatial globe;

    protected Node node;
    protected Spatial marker;

    protected List<Pin> pins;
    protected Pin selectedCity;
    protected OverlayScreen overlay;

    /**
     * Accumulated angles in radians: rotx is pitch about X, clamped to ±π/2, while roty is yaw
     * about Y and unbounded.
     */
    protected float rotx = 0.0f;
    protected float roty = 0.0f;

    protected float cameraZ = DEFAULT_CAMERA_Z;

    /**
     * Reused for every click and cleared before each collision test.
     */
    protected CollisionResults collisionResults = new CollisionResults();

    /**
     * q1 and q2 are refilled every frame with the yaw and pitch rotations rather than allocated
     * anew.
     */
    protected Quaternion q1 = new Quaternion();
    protected Quaternion q2 = new Quaternion();
    protected Quaternion q3 = new Quaternion();

    private RuntimeSettings runtimeSettings;

    @Override
    public void simpleInitApp() {
        setDisplayStatView(false);
        setDisplayFps(false);

        // Checked first because library.init needs the settings and initPins reads the platform
        // type from them.
        if (runtimeSettings == null) {
            throw new RuntimeException("runtime settings must be set");
        }

        // Assets must be initialised before pins, colours and the model are read from them.
        library.init(assetManager, settings, runtimeSettings);
        pins = library.getPins();
        viewPort.setBackgroundColor(library.getColor("bg"));

        initCamera();
        initModel();
        initInput();
        initGui();

        // Built after initModel so the globe exists, and before initPins, which attaches pin
        // spheres to this node so they rotate with the globe.
        node = new Node();
        node.attachChild(globe);

        initPins();

        rootNode.attachChild(node);

        // The marker sphere (radius 1.2, larger than the 0.4 pins) is created once and attached
        // only by setSelected.
        marker = new Geometry("marker", new Sphere(10, 10, 1.2f));
    }

    public void setAssetSource(AssetSource library) {
        this.library = library;
    }

    public void setInputSource(InputSource input) {
        this.input = input;
    }

    public void setRuntimeSettings(RuntimeSettings runtimeSettings) {
        this.runtimeSettings = runtimeSettings;
    }

    public RuntimeSettings getRuntimeSettings() {
        return runtimeSettings;
    }

    @Override
    public void simpleUpdate(float tpf) {
        updateZoom(tpf);
        updateRotation(tpf);

        // Picking runs only on frames where the input source reports a click.
        if (input.click) {
            updateSelection(tpf);
        }

        // Reset runs after zoom, rotation and selection have all read the input fields.
        input.reset();
    }

    private void initPins() {
        Collection<Pin> pins = library.getPins();

        Node pinGroupNode = new Node();

        // Each pin becomes a small sphere named after the pin, placed at its translation and using
        // its group's material.
        for (Pin pin : pins) {
            Spatial spatial = new Geometry(pin.getName(), new Sphere(4, 10, 0.4f));
            spatial.setMaterial(pin.getGroup().getPinMaterial());
            spatial.setLocalTranslation(pin.getTranslation());
            pinGroupNode.attachChild(spatial);
        }

        // On Android API 24 or later the pin spheres stay separate geometries; otherwise
        // GeometryBatchFactory merges them into batched geometry.
        if (runtimeSettings.getPlatformType() == RuntimeSettings.PlatformType.ANDROID
                && runtimeSettings.getAndroidSdkVersion() >= 24) {
            node.attachChild(pinGroupNode);
        } else {
            node.attachChild(GeometryBatchFactory.optimize(pinGroupNode));
        }
        node.attachChild(pinGroupNode);
    }

    private void initCamera() {
        // With the fly camera off, only updateZoom moves the camera, and only along Z.
        flyCam.setEnabled(false);
        cam.setLocation(new Vector3f(0f, 0f, cameraZ));
    }

    private void initModel() {
        globe = library.getModel("globe");
    }

    private void initInput() {
        input.init(this);
    }

    private void initGui() {
        overlay = new OverlayScreen(library, settings.getWidth(), settings.getHeight());
        guiNode.attachChild(overlay);
    }

    /**
     * Detaches the marker first so it is never attached twice; with a null pin the overlay is
     * cleared and the marker stays detached.
     */
    private void setSelected(Pin city) {
        marker.removeFromParent();
        overlay.setSelectedCity(city);
        selectedCity = city;
        if (selectedCity != null) {
            marker.setLocalTranslation(selectedCity.getTranslation());
            marker.setMaterial(city.getGroup().getPinMaterial());
            node.attachChild(marker);
        }
    }

    private void updateZoom(float tpf) {
        // Zoom is multiplicative: a factor of 1.1 at 300 gives 330, and at 380 gives 418, which is
        // clamped to 400.
        cameraZ *= input.deltaZoom;

        if (cameraZ > MAX_CAMERA_Z) {
            cameraZ = MAX_CAMERA_Z;
        } else if (cameraZ < MIN_CAMERA_Z) {
            cameraZ = MIN_CAMERA_Z;
        }

        // Only the Z component of the camera location changes; X and Y are kept.
        cam.setLocation(cam.getLocation().setZ(cameraZ));
    }

    private void updateRotation(float tpf) {
        roty += input.deltaYRot;
        rotx += input.deltaXRot;

        if(rotx > 0.5 * Math.PI) {
            rotx = 0.5f * (float) Math.PI;
        }

        if(rotx < -0.5 * Math.PI) {
            rotx = -0.5f * (float) Math.PI;
        }

        q1.fromAngles(0, roty, 0);
        q2.fromAngles(rotx, 0, 0);

        // q2.mult(q1) applies the yaw first and then the pitch, so tilting stays about the world X
        // axis whatever the yaw.
        q3 = q2.mult(q1);

        node.setLocalRotation(q3);
    }

    private void updateSelection(float tpf) {
        Vector2f mousePositionScreen = input.clickPos;
        // The ray runs from the click's point on the near plane (depth 0) toward its point on the
        // far plane (depth 1).
        Vector3f mousePosition3d = cam.getWorldCoordinates(mousePositionScreen, 0f).clone();
        Vector3f dir = cam.getWorldCoordinates(mousePositionScreen, 1f).subtractLocal(mousePosition3d).normalizeLocal();
        Ray ray = new Ray(mousePosition3d, dir);

        // The marker is removed on every click and comes back only if a pin is chosen below.
        marker.removeFromParent();

        collisionResults.clear();
        // Only the globe is tested; pins are matched by distance from the contact point, not hit
        // directly.
        globe.collideWith(ray, collisionResults);

        boolean selection = false;

        if (collisionResults.size() > 0) {

            Vector3f v = collisionResults.getClosestCollision().getContactPoint();

            float closestDist = SELECTION_THRESHOLD;
            Pin closest = null;

            for (Pin pin : pins) {
                // Pin positions are in the node's unrotated frame, so they are rotated by the
                // current node rotation before comparison with the contact point; the nearest pin
                // under SELECTION_THRESHOLD wins.
                Vector3f vd = node.getLocalRotation().mult(pin.getTranslation());
                float distance = vd.distance(v);
                if (distance < closestDist) {
                    closestDist = distance;
                    closest = pin;
                }
            }

            if (closest != null) {
                setSelected(closest);
                selection = true;
            }
        }

        // When nothing is chosen only the overlay is cleared; selectedCity keeps its previous
        // value.
        if (!selection) {
            overlay.setSelectedCity(null);
        }
    }
}
