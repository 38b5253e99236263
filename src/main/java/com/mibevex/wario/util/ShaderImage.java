/*
 * Wraps a scene2d Image so it can be drawn with its own ShaderProgram. The constructor copies
 * drawable, origin, scale, bounds and name from a source image, and draw swaps the shader into the
 * batch for this actor only and back to the default afterward.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShaderImage extends Image {
    /**
     * Null means the image is drawn with whatever shader the batch already has.
     */
    private ShaderProgram shader = null;

    public ShaderImage(Image img) {
        this.setDrawable(img.getDrawable());
        this.setOrigin(img.getOriginX(), img.getOriginY());
        this.setScale(img.getScaleX(), img.getScaleY());
        this.setBounds(img.getX(), img.getY(), img.getWidth(), img.getHeight());
        this.setName(img.getName());
    }


    public void setShader(ShaderProgram shader) {
        this.shader = shader;
    }
    public ShaderProgram getShader() {
        return shader;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(shader!=null) {
            batch.setShader(shader);
        }
        super.draw(batch, parentAlpha);
        if(shader!=null) {
            // Resetting to null restores the batch default, so later actors in the same batch are
            // not drawn with this shader.
            batch.setShader(null);
        }
    }
}
