/*
 * Gives any actor it listens on a pressed look. On the first pointer's touchDown it saves the
 * actor's scale, shrinks it to 95% and calls the overridable playSound; touchUp restores the saved
 * scale. Only one actor and scale are stored, so touchUp relies on a prior touchDown from pointer
 * 0.
 */
package com.mibevex.wario.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mibevex.wario.assets.Asset;

public class ButtonEffectClickListener extends ClickListener {
    private Actor actor;
    private float originScaleX;
    private float originScaleY;
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if(pointer > 0)
            return true;
        actor = event.getListenerActor();
        // Centring the origin keeps the 95% shrink around the middle instead of the bottom-left
        // corner.
        actor.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
        originScaleX = actor.getScaleX();
        originScaleY = actor.getScaleY();
        actor.setScale(originScaleX * 0.95f, originScaleY * 0.95f);
        playSound();
        return super.touchDown(event, x, y, pointer, button);
    }
    
    protected void playSound() {
        if(Asset.sound != null) {
            Asset.sound.playSound("sound/fx_button1.ogg");
        }
    }
    
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if(pointer > 0)
            return;
        
        actor.setScale(originScaleX, originScaleY);
        
        super.touchUp(event, x, y, pointer, button);
    }
}
