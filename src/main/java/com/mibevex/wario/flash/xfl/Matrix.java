/*
 * Serializable 2D affine matrix in Flash's a, b, c, d, tx, ty form. Both constructors start from
 * identity, and the XML one overrides only the attributes that are present.
 */
package com.mibevex.wario.flash.xfl;

import com.badlogic.gdx.utils.XmlReader;

import java.io.Serializable;

public class Matrix implements Serializable {
    private static final long serialVersionUID = 1L;
    public float a;
    public float d;
    public float b;
    public float c;
    public float tx;
    public float ty;

    /**
     * An element with another name only prints a warning and is still read, so its absent
     * attributes keep identity values.
     */
    public Matrix(XmlReader.Element xml) {
        if (!xml.getName().equals("Matrix")) {
            System.out.println("wrong xml to construct Matrix, get " + xml.getName());
        }
        a = 1;
        b = 0;
        c = 0;
        d = 1;
        tx = xml.getFloatAttribute("tx", 0);
        ty = xml.getFloatAttribute("ty", 0);

        // a through d are parsed only when present, so their defaults stay 1, 0, 0, 1 instead of
        // all 0.
        String value = xml.getAttribute("a", null);
        if (value != null) {
            a = Float.parseFloat(value);
        }

        value = xml.getAttribute("b", null);
        if (value != null) {
            b = Float.parseFloat(value);
        }

        value = xml.getAttribute("c", null);
        if (value != null) {
            c = Float.parseFloat(value);
        }

        value = xml.getAttribute("d", null);
        if (value != null) {
            d = Float.parseFloat(value);
        }
    }

    public Matrix() {
        a = 1;
        d = 1;
        b = 0;
        c = 0;

        tx = 0;
        ty = 0;
    }
}
