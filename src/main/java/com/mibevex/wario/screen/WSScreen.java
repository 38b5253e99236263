/*
 * Base screen that keeps two ordered lists of stages and forwards the libGDX screen and input
 * callbacks to them. Each frame it acts and then draws the game stages before the other stages, so
 * the other stages are painted on top. Input goes the other way: it searches the stages list from
 * the last entry back, then the game stages, and the first visible, touchable stage that reports
 * the event handled stops the search. A screen-wide touchable flag can block all input.
 */
package com.mibevex.wario.screen;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.stage.WSStage;

import config.com.doodle.wario.WarioConfig;

public class WSScreen implements Screen, InputProcessor {
	//游戏
	protected WarioGame game;
	/**
	 * Holds the stages registered by subclass constructors. Within this class, only dispose clears
	 * the list.
	 */
	protected Array<WSStage> stages = new Array<WSStage>();
	/**
	 * Holds the stages added through addGameStage. They are drawn beneath the stages list and are
	 * offered input only after it.
	 */
	protected Array<WSStage> gameStages = new Array<WSStage>();
	
	/**
	 * When false, every key and touch callback returns false without reaching any stage. Pause,
	 * resume, act and draw ignore this flag.
	 */
	private boolean touchable = true;
	
	protected SpriteBatch batch;
	/**
	 * Shared reference that every method uses as its loop variable instead of a local. After a
	 * call it still points at the last stage visited.
	 */
	protected WSStage stageIterator;
	
	public WSScreen(WarioGame game, SpriteBatch spriteBatch) {
		this.game = game;
		this.batch = spriteBatch;
	}
	
	public void addStage(WSStage ws) {
		this.stages.add(ws);
	}
	
	/**
	 * When osVersion is 10 or less, each held game stage is cleared and dropped and a garbage
	 * collection is requested before the add, so the list ends with only ws. With two stages held,
	 * version 10 leaves one and version 11 leaves three. Every non-null entry must be a GameStage,
	 * because each one is cast before clearStage is called.
	 */
	public void addGameStage(WSStage ws) {
		if(WarioConfig.osVersion <= 10) {
			for(int i = 0; i < gameStages.size; i ++) {
				stageIterator = gameStages.get(i);
				if(stageIterator != null) {
					((GameStage)stageIterator).clearStage();
				}
			}
			gameStages.clear();
			System.gc();
		}
		this.gameStages.add(ws);
	}
	
	/**
	 * Calls close on every game stage, visible or not, and leaves them in the list.
	 */
	public void closeGameStages() {
		for(int i = 0; i < gameStages.size; i ++) {
			gameStages.get(i).close();
		}
	}
	
	@Override
	public void render(float delta) {
		act(delta);
		draw();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		// Only visible stages are paused, game stages first. Resume checks visibility again, so it
		// skips any stage hidden at that point.
		for(int i = 0; i < gameStages.size; i++) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null && stageIterator.isVisible()) {
				stageIterator.pause();
			}
		}
		for(int i = 0; i < stages.size; i++) {
			stageIterator = stages.get(i);
			if(stageIterator != null && stageIterator.isVisible()) {
				stageIterator.pause();
			}
		}
	}

	@Override
	public void resume() {
		for(int i = 0; i < gameStages.size; i++) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null && stageIterator.isVisible()) {
				stageIterator.resume();
			}
		}
		for(int i = 0; i < stages.size; i++) {
			stageIterator = stages.get(i);
			if(stageIterator != null && stageIterator.isVisible()) {
				stageIterator.resume();
			}
		}
	}

	@Override
	public void dispose() {
		// Disposes every non-null stage, visible or not, and then empties both lists, so a later
		// render or input call has nothing to forward to.
		for(int i = 0; i < gameStages.size; i++) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null) {
				stageIterator.dispose();
			}
		}
		gameStages.clear();
		for(int i = 0; i < stages.size; i ++) {
			stageIterator = stages.get(i);
			if(stageIterator != null) {
				stageIterator.dispose();
			}
		}
		stages.clear();
	}

	@Override
	public boolean keyDown(int keycode) {
		// Searches from the top down: stages from the last added back to the first, then game
		// stages in the same way. A stage gets the event only if it is non-null, visible and
		// touchable and the screen is touchable. The first stage returning true ends the search
		// with true. The other key and touch methods below use the same order and rules.
		for(int i = stages.size - 1; i >= 0; i --) {
			stageIterator = stages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.keyDown(keycode)) {
				return true;
			}
		}
		for(int i = gameStages.size - 1; i >= 0; i --) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.keyDown(keycode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		for(int i = stages.size - 1; i >= 0; i --) {
			stageIterator = stages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.keyUp(keycode)) {
				return true;
			}
		}
		for(int i = gameStages.size - 1; i >= 0; i --) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.keyUp(keycode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		for(int i = stages.size - 1; i >= 0; i --) {
			stageIterator = stages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.keyTyped(character)) {
				return true;
			}
		}
		for(int i = gameStages.size - 1; i >= 0; i --) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.keyTyped(character)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		for(int i = stages.size - 1; i >= 0; i --) {
			stageIterator = stages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.touchDown(screenX, screenY, pointer, button)) {
				return true;
			}
		}
		for(int i = gameStages.size - 1; i >= 0; i --) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.touchDown(screenX, screenY, pointer, button)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		for(int i = stages.size - 1; i >= 0; i --) {
			stageIterator = stages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.touchUp(screenX, screenY, pointer, button)) {
				return true;
			}
		}
		for(int i = gameStages.size - 1; i >= 0; i --) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.touchUp(screenX, screenY, pointer, button)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		for(int i = stages.size - 1; i >= 0; i --) {
			stageIterator = stages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.touchDragged(screenX, screenY, pointer)) {
				return true;
			}
		}
		for(int i = gameStages.size - 1; i >= 0; i --) {
			stageIterator = gameStages.get(i);
			if(stageIterator != null && touchable && stageIterator.isVisible() && stageIterator.isTouchable() && stageIterator.touchDragged(screenX, screenY, pointer)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Mouse movement and scrolling are never passed to any stage and are always reported as
		// unhandled.
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	protected void draw() {
		for(int i = 0; i < gameStages.size; i++){
			stageIterator = gameStages.get(i);
			if(stageIterator != null && stageIterator.isVisible()){
				stageIterator.draw();
			}
		}
		for(int i = 0; i < stages.size; i++){
			stageIterator = stages.get(i);
			if(stageIterator != null && stageIterator.isVisible()){
				stageIterator.draw();
			}
		}
	}
	
	protected void act(float delta) {
		// A stage acts if it is visible or its isAct returns true, so a hidden stage can still be
		// updated. Draw, by contrast, requires the stage to be visible.
		for(int i = 0; i < gameStages.size; i++){
			stageIterator = gameStages.get(i);
			if(stageIterator != null && (stageIterator.isVisible() || stageIterator.isAct())){
				stageIterator.act(delta);
			}
		}
		for(int i = 0; i < stages.size; i++){
			stageIterator = stages.get(i);
			if(stageIterator != null && (stageIterator.isVisible() || stageIterator.isAct())){
				stageIterator.act(delta);
			}
		}
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}
}
