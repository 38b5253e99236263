/*
 * TimeCounter that shows the seconds left in a Label formatted by formatTime2, and passes
 * visibility changes straight to that label.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * 计时器，用label显示剩余时间
 */
public class LabelPropTimer implements TimeCounter {

    private Label label;

    public LabelPropTimer(Label label) {
        this.label = label;
    }

    @Override
    public void setVisible(boolean visible) {
        label.setVisible(visible);
    }

    @Override
    public void setTime(long remainTimeSec) {
        label.setText(WSUtil.formatTime2(remainTimeSec));
    }

    @Override
    public Actor getActor() {
        return label;
    }

}
