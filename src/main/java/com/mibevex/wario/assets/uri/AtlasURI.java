/*
 * Public String constants naming the atlas files that WSAtlas loads by reflection.
 */
package com.mibevex.wario.assets.uri;

public class AtlasURI {
    public static final String ATLAS_FLASH = "pic/flash.atlas";
    public static final String ATLAS_UI = "pic/UI.atlas";
}
