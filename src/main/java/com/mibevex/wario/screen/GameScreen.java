/*
 * Builds the in-game screen. Each overlay stage class is initialised as a singleton bound to this
 * screen and to one shared stretched viewport, then the instances are registered with the base
 * screen. The base screen draws stages in list order and sends input from the last one backwards,
 * so the addStage order decides which overlay is drawn on top and gets touches first.
 */
package com.mibevex.wario.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.stage.CartoonStage;
import com.mibevex.wario.stage.CollectAnimationLayer;
import com.mibevex.wario.stage.ContinueStage;
import com.mibevex.wario.stage.CountDownStage;
import com.mibevex.wario.stage.FailStage;
import com.mibevex.wario.stage.GameGuideStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.PauseStage;
import com.mibevex.wario.stage.SuccessStage;

import config.com.doodle.wario.WarioConfig;

public class GameScreen extends WSScreen {

	public ScalingViewport viewport;
	
	public GameScreen(WarioGame game, SpriteBatch spriteBatch) {
		super(game, spriteBatch);
		viewport = new ScalingViewport(Scaling.stretch, WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);
		SuccessStage.initInstance(this, viewport);
		FailStage.initInstance(this, viewport);
		PauseStage.initInstance(this, viewport);
		CollectAnimationLayer.initInstance(this, viewport);
		CountDownStage.initInstance(this, viewport);
		ContinueStage.initInstance(this, viewport);
		GameGuideStage.initInstance(this, viewport);
		CartoonStage.initInstance(this, viewport);
		// GameManager gets neither the screen nor the viewport and is not registered as a stage,
		// so the base screen never draws it or passes it input.
		GameManager.initInstance();
		
		addStage(SuccessStage.instance);
		addStage(FailStage.instance);
		addStage(PauseStage.instance);
		addStage(CountDownStage.instance);
		addStage(ContinueStage.instance);
		addStage(CollectAnimationLayer.instance);
		addStage(GameGuideStage.instance);
		addStage(CartoonStage.instance);
	}
}
