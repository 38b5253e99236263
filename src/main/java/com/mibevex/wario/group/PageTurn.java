/*
 * Wraps a page group so it can be revealed or hidden with a horizontal sweep. The constructor
 * moves the page inside this group, at the page's old place in its parent's draw order. While a
 * turn runs, each act adds the elapsed time. draw clips the page to a width that follows the
 * elapsed fraction. The listener gets the visible fraction on every frame and an end call when the
 * time runs out.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mibevex.wario.listener.PageListener;

public class PageTurn extends Group{
	private float usedTime = 0;
	private float durationTime;
	private boolean isOnRun = false;
	private boolean isNext;
	private PageListener pageListener;
	
	public PageTurn(Group gpPage) {
		Group parent = gpPage.getParent();
		// Adding this group right after the page, before removing the page, puts this group in the
		// page's slot in the parent's order; the page must already have a parent.
		parent.addActorAfter(gpPage, this);
		this.setPosition(gpPage.getX(), gpPage.getY());
		this.setSize(gpPage.getWidth(), gpPage.getHeight());
		parent.removeActor(gpPage);
		this.addActor(gpPage);
		// The page's coordinates are now relative to this group, which has taken over its
		// position.
		gpPage.setPosition(0, 0);
	}
	
	public void prevPage(float durationTime){
		isNext = false;
		start(0,durationTime);
	}
	
	public void nextPage(float durationTime){
		isNext = true;
		start(0,durationTime);
	}
	
	private void start(float usedTime,float durationTime){
		this.usedTime = usedTime;
		this.durationTime = durationTime;
		setVisible(true);
		isOnRun = true;
	}
	
	public void act(float delta){
		if(isOnRun){
			usedTime += delta;
			update();
			// update runs first, so the listener still receives the final clamped value before end
			// is called.
			if(usedTime >= durationTime){
				end();
			}
		}
		super.act(delta);
	}
	
	public void update(){
		if(pageListener != null){
			if(isNext){
				// For a next turn the listener's value falls from 1 to 0, matching the shrinking
				// clip; for a previous turn it rises from 0 to 1.
				pageListener.update(1f - getPercent());
			}else{
				pageListener.update(getPercent());
			}
		}
	}
	
	public void end(){
		isOnRun = false;
		// Setting usedTime to the full duration leaves the clip at its final width after the turn.
		usedTime = this.durationTime;
		if(pageListener != null){
			pageListener.end();
		}
	}
	
	private float getPercent(){
		return MathUtils.clamp(usedTime/durationTime, 0f, 1f);
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.flush();
		// Example with width 400 halfway through a turn: w is 200, so either direction clips to
		// 205 pixels starting 5 pixels left of the page. A next turn starts at 405 and shrinks,
		// while a previous turn starts at 5 and grows.
		float w = MathUtils.clamp(getWidth()*getPercent(), 0f, getWidth());
		boolean clipSuccess;
		if(isNext){
			clipSuccess = clipBegin(getX()-5,getY(),getWidth()-w+5,getHeight());
		}else{
			clipSuccess = clipBegin(getX()-5,getY(),w+5,getHeight());
		}
		if(clipSuccess){
			super.draw(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
	}
}
