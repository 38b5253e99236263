/*
 * Display contract for a seconds counter; WSProgressBar pushes remaining whole seconds through
 * setTime.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface TimeCounter {
    void setTime(long sec);
    Actor getActor();
    void setVisible(boolean v);
}
