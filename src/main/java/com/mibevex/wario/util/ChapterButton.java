/*
 * Group of five images that acts as a chapter selector with three looks: locked (only the gray
 * image shows), on (back button and back image show) and off (front button and front image show).
 * The group takes btnFront's size and centres every image horizontally in it. btnBack sits against
 * the top edge, and the others are also centred vertically. A new button starts locked, so
 * unlockBtn must run before setBtnOn or setBtnOff have any effect; setBtnLocked can return it to
 * the locked state at any time.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChapterButton extends Group {
    /**
     * While true, setBtnOn and setBtnOff return without changing anything.
     */
    private boolean locked;
    private boolean isOn = false;
    private Image btnBack;
    private Image btnFront;
    private Image imgBack;
    private Image imgFront;
    private Image imgGray;

    public ChapterButton(Image btnBack, Image btnFront, Image imgBack,
                         Image imgFront, Image imgGray) {
        this.btnBack = btnBack;
        this.btnFront = btnFront;
        this.imgBack = imgBack;
        this.imgFront = imgFront;
        this.imgGray = imgGray;
        init();
    }

    private void init() {
        this.setSize(btnFront.getWidth(), btnFront.getHeight());
        // Top-aligned: its y is the group height minus its own height, e.g. 100 minus 40 gives 60.
        btnBack.setPosition((getWidth() - btnBack.getWidth()) / 2, getHeight() - btnBack.getHeight());
        imgBack.setPosition((getWidth() - imgBack.getWidth()) / 2, (getHeight() - imgBack.getHeight()) / 2);
        imgFront.setPosition((getWidth() - imgFront.getWidth()) / 2, (getHeight() - imgFront.getHeight()) / 2);
        imgGray.setPosition((getWidth() - imgGray.getWidth()) / 2, (getHeight() - imgGray.getHeight()) / 2);
        this.addActor(btnBack);
        this.addActor(btnFront);
        this.addActor(imgBack);
        this.addActor(imgFront);
        this.addActor(imgGray);
        // Every new button starts locked and not on.
        setBtnLocked();
    }

    public void setBtnLocked() {
        isOn = false;
        btnBack.setVisible(false);
        btnFront.setVisible(false);
        imgBack.setVisible(false);
        imgFront.setVisible(false);
        imgGray.setVisible(true);
        locked = true;
    }

    public void setBtnOn() {
        if (!locked) {
            isOn = true;
            btnBack.setVisible(true);
            btnFront.setVisible(false);
            imgBack.setVisible(true);
            imgFront.setVisible(false);
            imgGray.setVisible(false);
        }
    }

    public void setBtnOff() {
        if (!locked) {
            isOn = false;
            btnBack.setVisible(false);
            btnFront.setVisible(true);
            imgBack.setVisible(false);
            imgFront.setVisible(true);
            imgGray.setVisible(false);
        }
    }

    public void unlockBtn() {
        // Only a locked button changes here. Calling it on an unlocked button keeps its current on
        // or off look instead of resetting it to off.
        if (locked) {
            locked = false;
            setBtnOff();
        }
    }

    public boolean isOn() {
        return isOn;
    }

    public boolean isLocked() {
        return locked;
    }
}
