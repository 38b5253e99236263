package com.mibevex.wario.flash.xfl;

import com.badlogic.gdx.utils.XmlReader;

/**
 * Holds no state; the element passed in is ignored.
 */
public class AdjustColorFilter {
    // Filter settings are not parsed.
    public AdjustColorFilter(XmlReader.Element xml) {
    }
}
