/*
 * Timed progress bar: once started, act adds frame time to usedTime, pushes remaining whole
 * seconds to an optional TimeCounter about every 0.1 s, and calls end when usedTime reaches
 * durationTime. The bar is drawn by inner ProgressImage actors that clip their knob to getPercent,
 * the elapsed fraction. One constructor uses a single knob; the other two stack green, yellow and
 * red knobs at one spot, and act shows just one of them by how much time has passed. pause and
 * restart toggle the run flag without touching the time, and end fires the listener.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mibevex.wario.assets.uri.FontURI;

public class WSProgressBar extends Group{
    private float usedTime = 0;
    /**
     * Time since the counter was last refreshed, so setTime is not called every frame.
     */
    private float refreshAcc = 0;
    private boolean isOnRun = false;

    private float durationTime;
    /**
     * True only after the three-knob constructors; act touches the colored knobs only then, since
     * they stay null with the single-knob constructor.
     */
    private boolean isColorful = false;
    private boolean isCountDown = false;
    private boolean isVertical = false;
    private Label lbTime;
    private ProgressBarEndListener endListener;


    private TimeCounter timer;

    /**
     * Set only by the single-knob constructor; the colored knobs are set only by the other two.
     */
    private ProgressImage knob;
    private ProgressImage knobGreen;
    private ProgressImage knobYellow;
    private ProgressImage knobRed;

    private Image bgKnob;

    /**
     * @param timer 时间显示器
     */
    public WSProgressBar(Image knob, Image bgKnob, TimeCounter timer,
                         boolean isVertical, float durationTime, boolean isCountDown) {
        this.knob = new ProgressImage(knob);
        this.bgKnob = bgKnob;
        this.timer = timer;
        this.isVertical = isVertical;
        this.isCountDown = isCountDown;
        this.durationTime = durationTime;

        setSize(bgKnob.getWidth(), bgKnob.getHeight());
        // Knob centered in the background, e.g. a 300x40 background and a 280x20 knob give (10,
        // 10).
        this.knob.setPosition(
                (bgKnob.getWidth() - knob.getWidth())/2,
                (bgKnob.getHeight() - knob.getHeight())/2);

        addActor(this.bgKnob);
        addActor(this.knob);
    }
    /**
     * Always horizontal, with all three knobs centered.
     */
    public WSProgressBar(Image knobGreen, Image knobYellow, Image knobRed,
                         Image bgKnob, TimeCounter timer, float durationTime, boolean isCountDown) {
        this.knobGreen = new ProgressImage(knobGreen);
        this.knobYellow = new ProgressImage(knobYellow);
        this.knobRed = new ProgressImage(knobRed);

        this.bgKnob = bgKnob;
        this.timer = timer;
        this.isVertical = false;
        this.isCountDown = isCountDown;
        this.durationTime = durationTime;

        setSize(bgKnob.getWidth(), bgKnob.getHeight());
        this.knobGreen.setPosition(
                (getWidth() - knobGreen.getWidth())/2,
                (getHeight() - knobGreen.getHeight())/2);
        this.knobYellow.setPosition(
                (getWidth() - knobYellow.getWidth())/2,
                (getHeight() - knobYellow.getHeight())/2);
        this.knobRed.setPosition(
                (getWidth() - knobRed.getWidth())/2,
                (getHeight() - knobRed.getHeight())/2);

        addActor(this.bgKnob);
        // addActor order is draw order, so green is drawn on top if more than one is visible.
        addActor(this.knobRed);
        addActor(this.knobYellow);
        addActor(this.knobGreen);
        isColorful = true;
    }

    /**
     * Adds a white "TIME" label at the left, 5 in and 4 above vertical center, and sets the knobs
     * against the right edge with a 5 margin instead of centering them.
     */
    public WSProgressBar(Image knobGreen, Image knobYellow, Image knobRed,
                        Image bgKnob, TimeCounter timer,
                         boolean isVertical, float durationTime, boolean isCountDown) {
        this.knobGreen = new ProgressImage(knobGreen);
        this.knobYellow = new ProgressImage(knobYellow);
        this.knobRed = new ProgressImage(knobRed);

        this.bgKnob = bgKnob;
        this.timer = timer;
        this.isVertical = isVertical;
        this.isCountDown = isCountDown;
        this.durationTime = durationTime;

        setSize(bgKnob.getWidth(), bgKnob.getHeight());
        this.lbTime = WSUtil.createFntLabel("TIME", FontURI.fontJiben, Color.WHITE);
        this.lbTime.setPosition(5, (getHeight() - lbTime.getHeight())/2 + 4);


        this.knobGreen.setPosition(
                getWidth() - knobGreen.getWidth() - 5,
                (getHeight() - knobGreen.getHeight())/2);
        this.knobYellow.setPosition(
                getWidth() - knobYellow.getWidth() - 5,
                (getHeight() - knobYellow.getHeight())/2);
        this.knobRed.setPosition(
                getWidth() - knobRed.getWidth() - 5,
                (getHeight() - knobRed.getHeight())/2);

        addActor(this.bgKnob);
        addActor(this.lbTime);
        addActor(this.knobRed);
        addActor(this.knobYellow);
        addActor(this.knobGreen);
        isColorful = true;
    }

    public void start() {start(0, durationTime);}
    /**
     * Lets a bar resume part-way, e.g. start(3, 10) shows 7 seconds left and 30 percent elapsed at
     * once; it also makes the bar visible and pushes the remaining time to the counter straight
     * away.
     */
    public void start(float usedTime, float durationTime) {
        this.usedTime = usedTime;
        this.durationTime = durationTime;
        isOnRun = true;
        refreshAcc = 0f;
        setVisible(true);
        if (timer!=null)timer.setTime(getRemainTimeSec());
    }
    public long getRemainTimeSec(){
        float rem = durationTime - usedTime;
        // Rounds up so the display reads 1 until time is fully out, e.g. 9.2 left shows 10; a
        // negative remainder shows 0.
        return Math.max((long)Math.ceil(rem), 0);
    }

    @Override
    public void act(float delta) {
        if (isOnRun) {
            refreshAcc += delta;
            usedTime += delta;

            // time
            if (timer!=null&&refreshAcc>=0.1f) {
                timer.setTime(getRemainTimeSec());
                refreshAcc = 0;
            }
            if (usedTime >= durationTime) {
                // On the finishing frame the counter is updated regardless of refreshAcc, so it
                // ends on 0.
                if (timer!=null)timer.setTime(getRemainTimeSec());
                end();
            }

            // change color
            if (isColorful) {
                // Thresholds on the elapsed fraction: above 0.7 red, above 0.4 yellow, else green;
                // e.g. 5 s of 10 is 0.5, yellow.
                if (getPercent() > 0.7) { // 危险区
                    knobGreen.setVisible(false);
                    knobYellow.setVisible(false);
                    knobRed.setVisible(true);
                }else if (getPercent() > 0.4){ // 接近危险区
                    knobGreen.setVisible(false);
                    knobYellow.setVisible(true);
                    knobRed.setVisible(false);
                }else { // 安全区
                    knobGreen.setVisible(true);
                    knobYellow.setVisible(false);
                    knobRed.setVisible(false);
                }
            }
        }
        super.act(delta);
    }
    /**
     * Makes green the only visible knob; needs a three-knob constructor since knobGreen is null
     * otherwise.
     */
    public void resetColor() {
        knobGreen.setVisible(true);
        knobYellow.setVisible(false);
        knobRed.setVisible(false);
    }

    /**
     * Public so a caller can finish early; setting usedTime to durationTime makes getPercent
     * report 1 and getRemainTimeSec 0 afterwards.
     */
    public void end() {
        isOnRun = false;
        usedTime = durationTime;
        if (endListener!=null) {
            endListener.end();
        }
    }

    /**
     * Keeps usedTime, so restart continues from the same point.
     */
    public void pause() {
        isOnRun = false;
    }
    public void restart() {
        // Unlike start, it resets neither time, the refresh accumulator nor visibility.
        isOnRun = true;
    }

    public float getPercent() {
        // Clamped for drawing, e.g. 12 s used of 10 gives 1.
        return MathUtils.clamp(usedTime / durationTime, 0 ,1);
    }

    /**
     * Clips its knob the same way as TaskProgressBar's knob, but by this bar's elapsed fraction;
     * counting down shows the unfilled part, so the bar shrinks as time passes.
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
                // Flush so earlier batched sprites are not cut by this knob's scissor.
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
                    float w = MathUtils.clamp(getWidth() * getPercent(), 0, getWidth());

                    if (isCountDown) {
                        // Clip starts 5 left of the knob and widens by 5, so its right edge sits
                        // at knob x plus the shown width; e.g. a 280-wide knob at 0.25 counting
                        // down shows 210.
                        clipSuccess = clipBegin(getX() - 5, getY(), getWidth() - w+5, getHeight());
                    } else {
                        clipSuccess = clipBegin(getX() - 5, getY(), w+5, getHeight());
                    }

                }
                // A failed clipBegin means an empty area, so nothing is drawn and clipEnd is not
                // called.
                if (clipSuccess) {
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            } else
                super.draw(batch, parentAlpha);
        }

    }

    public float getUsedTime() {
        return usedTime;
    }
    /**
     * Does not refresh the counter or colors; those follow on the next act while running.
     */
    public void setUsedTime(float usedTime) {
        this.usedTime = usedTime;
    }

    public float getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(float durationTime) {
        this.durationTime = durationTime;
    }

    public boolean isOnRun() {
        return isOnRun;
    }

    public void setEndListener(ProgressBarEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Called from end, both when act reaches durationTime and on direct calls.
     */
    public interface ProgressBarEndListener {
        void end();
    }
}
