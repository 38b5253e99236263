/*
 * Progress bar group that layers a knob image over a centered background and reveals part of the
 * knob by clipping it to the ratio curCount / maxCount. Callers set maxCount and curCount, and
 * each draw of the inner ProgressImage reads the current ratio, so there is no act step and
 * changes show on the next frame. Orientation and direction come from isVertical and isCountDown,
 * both false as initialised, which gives a horizontal bar filling left to right.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TaskProgressBar extends Group{

    private float maxCount;
    private float curCount;
    private boolean isVertical = false;
    private boolean isCountDown = false;

    private Image bgKnob;
    private ProgressImage knob;

    public TaskProgressBar(Image knob, Image bgKnob) {

        this.bgKnob = bgKnob;
        this.knob = new ProgressImage(knob);

        // The group takes the background's size and the knob is centered in it, e.g. a 200x40
        // background with a 180x20 knob puts the knob at (10, 10).
        setSize(bgKnob.getWidth(), bgKnob.getHeight());
        this.knob.setPosition(bgKnob.getWidth()/2 - knob.getWidth()/2,
                bgKnob.getHeight()/2 - knob.getHeight()/2);

        addActor(this.bgKnob);
        addActor(this.knob);
    }

    private float getPercent() {
        // Clamped to 0..1, so curCount above maxCount draws a full bar and a negative count draws
        // an empty one; e.g. 3 of 4 gives 0.75.
        return MathUtils.clamp(curCount / maxCount, 0 ,1);
    }

    public float getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(float max) {
        this.maxCount = max;
    }

    public float getCurCount() {
        return curCount;
    }

    public void setCurCount(float cur) {
        this.curCount = cur;
    }

    /**
     * Inner class so draw can read the outer bar's ratio and flags directly; copies size, drawable
     * and scale from the source image but not its position, which the bar sets.
     */
    public class ProgressImage extends Image{
        public ProgressImage (Image img) {
            setDrawable(img.getDrawable());
            setWidth(img.getWidth());
            setHeight(img.getHeight());
            setScaleX(img.getScaleX());
            setScaleY(img.getScaleY());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (getDrawable() != null) {
                // Flush before clipping so sprites already queued in the batch are not cut by the
                // scissor that follows.
                batch.flush();
                boolean clipSuccess;
                if (isVertical) {
                    float h = MathUtils.clamp(getHeight() * getPercent(), 0, getHeight());

                    if (isCountDown) {
                        clipSuccess = clipBegin(getX(), getY() - 5, getWidth(), getHeight() - h+5);
                    } else {
                        clipSuccess = clipBegin(getX(), getY() - 5, getWidth(), h+5);
                    }
                } else {
                    // Visible width for the current ratio, e.g. a 180-wide knob at 0.75 shows 135.
                    float w = MathUtils.clamp(getWidth() * getPercent(), 0, getWidth());

                    if (isCountDown) {
                        // Counting down keeps the unfilled part, width minus w; the clip starts 5
                        // left of the knob so its left edge is never cut.
                        clipSuccess = clipBegin(getX() - 5, getY(), getWidth() - w+4, getHeight());
                    } else {
                        clipSuccess = clipBegin(getX() - 5, getY(), w+4, getHeight());
                    }

                }
                // clipBegin returns false when the clip area is empty, e.g. zero width, and the
                // knob is then skipped; clipEnd runs only after a successful clipBegin so the
                // scissor stack stays balanced.
                if (clipSuccess) {
                    super.draw(batch, parentAlpha);
                    // Second flush sends the clipped knob to the GPU while the scissor is still
                    // active.
                    batch.flush();
                    clipEnd();
                }
            } else
                super.draw(batch, parentAlpha);
        }

    }
}
