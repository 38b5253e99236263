/*
 * Action that lowers an actor's alpha linearly from 1 to 0 over a duration and reports completion
 * once that time has passed.
 */
package com.mibevex.wario.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FadeOutAction extends Action {

    private Actor actor;

    private float usedTime;

    private float duration;

    public FadeOutAction(Actor actor, float duration){
        this.actor = actor;
        this.duration = duration;

        usedTime = 0f;
    }

    @Override
    public boolean act(float delta) {
        boolean bEnd = false;

        usedTime += delta;

        if(usedTime < duration){
            // With duration 2, after 0.5 s alpha is 0.75.
            actor.getColor().a = 1 - usedTime / duration;

        }else{
            // Ends fully transparent and returns true; a zero or negative duration ends on the
            // first act.
            actor.getColor().a = 0f;

            bEnd = true;
        }
        return bEnd;
    }
}
