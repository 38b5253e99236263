/*
 * Action that raises an actor's alpha linearly from 0 to 1 over a duration and reports completion
 * once that time has passed.
 */
package com.mibevex.wario.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FadeInAction extends Action {

    private Actor actor;

    private float usedTime;

    private float duration;

    public FadeInAction(Actor actor, float duration) {
        this.actor = actor;
        this.duration = duration;

        usedTime = 0f;
    }

    @Override
    public boolean act(float delta) {
        boolean bEnd = false;

        usedTime += delta;

        if (usedTime < duration) {
            // With duration 2, after 0.5 s alpha is 0.25.
            actor.getColor().a = usedTime / duration;

        } else {
            // Snaps to fully opaque and returns true; a zero or negative duration ends on the
            // first act.
            actor.getColor().a = 1f;
            bEnd = true;
        }
        return bEnd;
    }
}
