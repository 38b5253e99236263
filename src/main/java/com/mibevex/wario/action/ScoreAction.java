/*
 * Counts a label's "SCORE: " text from lastScore up to curScore over a duration, then writes the
 * final value, finishes and calls the empty end hook for subclasses to override.
 */
package com.mibevex.wario.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ScoreAction extends Action {

    private float duration;

    private Label label;

    private int lastScore;

    private int curScore;

    private float usedTime;

    public ScoreAction(Label label, float duration, int lastScore, int curScore){
        this.label = label;
        this.duration = duration;
        this.lastScore = lastScore;
        this.curScore = curScore;

        usedTime = 0f;
    }

    @Override
    public boolean act(float delta) {
        boolean bEnd = false;

        usedTime += delta;

        // Uses >, so a frame at exactly duration shows the full value through the else branch but
        // finishes only on the next act.
        if(usedTime > duration){
            label.setText("SCORE: " + curScore);
            bEnd = true;
            end();
        }else{
            // From 100 to 300 over 2 s, after 0.5 s this gives (int)(200 * 0.25) = 50 and shows
            // 150; the cast truncates toward zero.
            int score = (int)((curScore - lastScore) * usedTime / duration);
            label.setText("SCORE: " + (lastScore + score));
        }

        return bEnd;
    }

    public void end(){

    }
}
