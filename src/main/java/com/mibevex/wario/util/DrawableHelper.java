/*
 * Static helpers that replace an Image's picture with a region of the shared atlas, found by name
 * and optionally by index. If no region is found, the name is logged and the image is left
 * unchanged. setDrawable resizes the image to the region's own size, while setDrawableOriginSize
 * keeps the image's current size and scale. Both keep the position and re-centre the origin.
 * cloneImage builds a new Image on the same drawable with the same bounds, origin and scale.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mibevex.wario.assets.Asset;

public class DrawableHelper {

    public static void setDrawable(final Image img, final String name) {

        final AtlasRegion ar = Asset.atlas.findRegion(name);
        if (ar != null) {
            doSetDrawable(img, ar);
        } else {
            WSLog.log("drawable name is null: " + name);
        }
    }


    public static void setDrawable(final Image img, final String name, final int index) {
        final AtlasRegion ar = Asset.atlas.findRegion(name, index);
        if (ar != null) {

            doSetDrawable(img, ar);
        } else {
            WSLog.log("drawable name is null: " + name + ", " + index);
        }
    }

    private static void doSetDrawable(Image img, AtlasRegion region) {
        // Wraps a new AtlasRegion built from the found one, so the drawable does not hold the
        // atlas's own region object.
        AtlasRegion copy = new AtlasRegion(region);
        // Position is read before the drawable changes and restored afterwards, so the image stays
        // in place.
        float x = img.getX();
        float y = img.getY();

        img.setDrawable(new TextureRegionDrawable(copy));
        // Size becomes the drawable's minimum size, so a 64 by 32 region gives a 64 by 32 image.
        // The origin is then re-centred for that size.
        img.setSize(img.getDrawable().getMinWidth(), img.getDrawable().getMinHeight());
        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
        img.setPosition(x, y);
    }

    public static void setDrawableOriginSize(Image img, String name) {
        final AtlasRegion ar = Asset.atlas.findRegion(name);
        if (ar != null) {
            AtlasRegion copy = new AtlasRegion(ar);
            float x = img.getX();
            float y = img.getY();
            float scaleX = img.getScaleX();
            float scaleY = img.getScaleY();
            float width = img.getWidth();
            float height = img.getHeight();
            img.setDrawable(new TextureRegionDrawable(copy));
            // Restores the old size so the new picture is stretched into the same box. Scale is
            // reapplied last.
            img.setSize(width, height);
            img.setPosition(x, y);
            img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
            img.setScale(scaleX, scaleY);
        } else {
            WSLog.log("drawable name is null: " + name);
        }
    }

    public static Image cloneImage(Image img) {
        // The clone shares the source's drawable object rather than a new one.
        Image clone = new Image(img.getDrawable());
        clone.setBounds(img.getX(), img.getY(), img.getWidth(), img.getHeight());
        clone.setOrigin(img.getOriginX(), img.getOriginY());
        clone.setScale(img.getScaleX(), img.getScaleY());
        
        return clone;
    }

}
