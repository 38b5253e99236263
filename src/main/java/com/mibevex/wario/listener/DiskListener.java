/*
 * Lets a drag spin an actor like a dial. The pointer's angle around a centre point is read on
 * press and on each drag, and the wrapped difference rotates the actor and is passed to turn.
 * Angles come from the game stage's touch field, not the event coordinates. The centre and
 * gameStage are fixed at construction, so the actor should already be placed on a GameStage by
 * then. Subclasses override turn and playSound, which runs every 15 drag events.
 */
package com.mibevex.wario.listener;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.WSLog;

public class DiskListener extends ClickListener {

    protected GameStage gameStage;
    protected Actor actor;
    protected Vector2 center;
    protected float last;

    public DiskListener (Actor actor) {
        this.actor = actor;
        if (actor.getStage() instanceof GameStage) gameStage = (GameStage)actor.getStage();
        // Centre is the actor's position plus its origin, in the parent's coordinates.
        center = new Vector2(actor.getX() + actor.getOriginX(), actor.getY() + actor.getOriginY());
    }

    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) return true;

        last = MathUtils.atan2(gameStage.touch.y - center.y, gameStage.touch.x - center.x) * MathUtils.radiansToDegrees;
        WSLog.log("last: " + last);
        return super.touchDown(event, x, y, pointer, button);
    }

    int count;
    @Override
    public void touchDragged (InputEvent event, float x, float y, int pointer) {
        if (pointer > 0) return;

        float current = MathUtils.atan2(gameStage.touch.y - center.y, gameStage.touch.x - center.x) * MathUtils.radiansToDegrees;
        float delta = current - last;
        
        // Keeps the step in -180 to 180 across the atan2 seam: last 170, current -170 gives -340,
        // then +20.
        if (delta > 180) delta -= 360;
        if (delta < -180) delta += 360;
        actor.rotateBy(delta);
        turn(delta);
        last = current;
        
        count++;
        if(count > 14) {
            count = 0;
            playSound();
        }
        
        super.touchDragged(event, x, y, pointer);
    }

    public void turn(float delta) {}

    public void playSound() {}

}
