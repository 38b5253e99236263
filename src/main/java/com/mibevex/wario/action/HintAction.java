/*
 * Blinks an actor by toggling its visibility each time more than 0.2 s has built up, then hides it
 * and finishes once the duration has passed, calling the empty end hook, which a subclass can
 * override.
 */
package com.mibevex.wario.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class HintAction extends Action {

    private Actor actor;

    private float usedTime;

    private float deltaTime;

    private float duration;

    public HintAction(Actor actor, float duration){
        this.actor = actor;
        this.duration = duration;

        usedTime = 0f;
        deltaTime = 0f;
    }

    @Override
    public boolean act(float delta) {
        boolean bEnd = false;

        usedTime += delta;
        deltaTime += delta;

        // Uses > so a frame landing exactly on duration still blinks; the actor always ends
        // hidden.
        if(usedTime > duration){
            actor.setVisible(false);
            bEnd = true;
            end();
        }else {
            if(deltaTime > 0.2f){
                actor.setVisible(!actor.isVisible());
                // Reset to 0 rather than reduced by 0.2, so the extra time beyond 0.2 s is
                // dropped.
                deltaTime = 0;
            }
        }

        return bEnd;
    }

    public void end(){

    }
}
