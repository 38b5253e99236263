/*
 * Public, non-final static paths to bitmap font files; nothing here loads them.
 */
package com.mibevex.wario.assets.uri;

public class FontURI {
    public static String fontTitle = "fonts/din32.fnt";
    public static String fontJiben = "fonts/din25.fnt";
    public static String fontSlot = "fonts/shuzi.fnt";
}
