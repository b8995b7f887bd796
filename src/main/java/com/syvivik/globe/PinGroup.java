/*
 * Holds the shared look of a set of pins: the material for pin spheres, which GlobeViewer also
 * puts on the selection marker, plus a label background material and a label text colour.
 */
package com.syvivik.globe;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;

public class PinGroup {
    private Material pinMaterial;
    private Material labelBg;
    private ColorRGBA labelFg;

    public PinGroup(Material pinMaterial, Material labelBg, ColorRGBA labelFg) {
        this.pinMaterial = pinMaterial;
        this.labelBg = labelBg;
        this.labelFg = labelFg;
    }

    public Material getPinMaterial() {
        return pinMaterial;
    }

    public Material getLabelBg() {
        return labelBg;
    }

    public ColorRGBA getLabelFg() {
        return labelFg;
    }
}
