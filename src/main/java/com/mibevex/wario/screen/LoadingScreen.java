/*
 * Sets up the loading screen with one stage on a stretched viewport of the configured size, and
 * shows that stage at once.
 */
package com.mibevex.wario.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.stage.LoadingStage;

import config.com.doodle.wario.WarioConfig;

public class LoadingScreen extends WSScreen {
	/*
	 * loading stage
	 * */
	private LoadingStage loadingStage;
	
	/**
	 * These are static, so the atlas and font are loaded by the first LoadingScreen built and
	 * reused by later ones through the null checks in the constructor.
	 */
	public static TextureAtlas loadingAtlas;
	public static BitmapFont bitmapFont;
	
	public LoadingScreen(WarioGame game, SpriteBatch spriteBatch) {
		super(game, spriteBatch);
		if (loadingAtlas == null) {
			loadingAtlas = new TextureAtlas(Gdx.files.internal("pic/loading.atlas"));
		}
		if (bitmapFont == null) {
			bitmapFont = new BitmapFont(Gdx.files.internal("fonts/din25.fnt"), false);
		}
		ScalingViewport viewport = new ScalingViewport(Scaling.stretch, WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);
		loadingStage = new LoadingStage(this, viewport);
		addStage(loadingStage);
		// The stage is shown right after registration because the base screen draws visible stages
		// only and sends input only to visible stages.
		loadingStage.show();
	}
}
