/*
 * Label-backed TimeCounter with two display modes chosen at construction: text from formatTime, or
 * the plain number of seconds left.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * 计时器，用label显示剩余时间，timeStype为true时显示格式化的时间，否则显示秒数
 */
public class LabelTimer implements TimeCounter {

    /**
     * False by default, so the one-argument constructor shows plain seconds.
     */
    private boolean timeStype = false;
    private Label label;

    public LabelTimer(Label label) {
        this.label = label;
    }

    public LabelTimer(Label label, boolean timeStype) {
        this.label = label;
        this.timeStype = timeStype;
    }

    @Override
    public void setVisible(boolean visible) {
        label.setVisible(visible);
    }

    @Override
    public void setTime(long remainTimeSec) {
        if (timeStype) {
            label.setText(WSUtil.formatTime(remainTimeSec));
        } else {
            // In plain-seconds mode each update also shows the label again, overriding an earlier
            // setVisible(false).
            label.setVisible(true);
            label.setText(String.valueOf((int) remainTimeSec));
        }
    }

    @Override
    public Actor getActor() {
        return label;
    }

}
