/*
 * Shared constant colors, given as RGBA floats in 0..1 with full alpha.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.graphics.Color;

public class WSColor {
    public static final Color BLACKISH_GREEN = new Color(0.46666667f, 0.54901963f, 0.41960785f, 1);
}
