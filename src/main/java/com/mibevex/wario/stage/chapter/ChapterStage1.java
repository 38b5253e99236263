/*
 * Game stage for the first chapter, kept as a single instance. When the player swipes upward past
 * a 200-unit threshold, the stage counts a completion and plays a short animation. If GameManager
 * then reports the run not failed, it ends the chapter with a success animation one second later.
 * Four flash animations share one spot, and showFlash keeps exactly one of them visible; act
 * returns to the idle animation once the swipe animation ends.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;

public class ChapterStage1 extends GameStage {

	private XflActor xflDong, xflIado;

	public static ChapterStage1 instance;

	private Vector2 touchDown = new Vector2();
	private Vector2 touchUp = new Vector2();

	/**
	 * True from the start of the swipe animation until a success or failure animation replaces it;
	 * act combines it with the swipe actor's visibility to decide when to go back to idle.
	 */
	private boolean isDong = false;

	/**
	 * Minimum upward travel, in listener units, between press and release for a swipe to count.
	 */
	private float distance = 200;

	private ChapterStage1(WSScreen screen, Viewport viewport) {
		super(screen, viewport);

		addListener(listener);
		init();
	}

	public static void initInstance(WSScreen screen, Viewport viewport) {
		if (instance == null)
			instance = new ChapterStage1(screen, viewport);
	}

	/**
	 * On first use this builds the stage on the game screen's viewport and registers it with that
	 * screen; initInstance also creates it, but without registering.
	 */
	public static ChapterStage1 getInstance() {
		if (instance == null) {
			instance = new ChapterStage1(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
			WarioGame.game.gameScreen.addGameStage(instance);
		}
		return instance;
	}

	private void init() {

		imgMain.setColor(Color.valueOf("4A6F7BFF"));
		// Reads ChapterStage2.instance once, at this point, so the link is null unless chapter 2
		// was created before this stage.
		nextChapter = ChapterStage2.instance;

		// 初始化 游戏失败 和成功界面
		initFlash();
	}

	private void initFlash() {
		xflDong = new XflActor("xfl/level1_dong.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 186, 280, 0);
		xflDong.setPosition(185, 505);

		xflFailed = new XflActor("xfl/level1_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 186, 280, 0);
		xflFailed.setPosition(185, 505);

		xflIado = new XflActor("xfl/level1_iado.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 186, 280, 2);
		xflIado.setPosition(185, 505);

		xflSuccessful = new XflActor("xfl/level1_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 186, 280, 0);
		xflSuccessful.setPosition(185, 505);

		addFlash(xflIado);
		addFlash(xflDong);
		addFlash(xflFailed);
		addFlash(xflSuccessful);
	}

	@Override
	protected void initAniUI() {
		// Resets the swipe state and sets the swipe animation's speed to 3.0 before starting the
		// idle animation.
		isDong = false;
		xflDong.setSpeed(3.0f);

		xflIado.setVisible(true);
		xflDong.setVisible(false);
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(false);

		// 首先是播放这个
		showFlash(flashType.IADO);
	}

	@Override
	protected void gameFailed() {
		super.gameFailed();
		showFlash(flashType.FAILED);
		isFailed = true;
		playFailedSound();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// 如果 播放动画结束.
		if (isDong && xflDong.isVisible() && xflDong.isXflFinished()) {
			showFlash(flashType.IADO);
		}
	}

	private ActorGestureListener listener = new ActorGestureListener() {

		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Only pointer 0 is tracked, so a second finger cannot overwrite the press or release
			// points.
			if (pointer <= 0) {
				touchDown.set(x, y);
				super.touchDown(event, x, y, pointer, button);
			}
		};

		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (pointer <= 0) {
				touchUp.set(x, y);
				parseOperation();
				super.touchUp(event, x, y, pointer, button);
			}
		};
	};

	private void parseOperation() {
		// Compares release y with press y: pressing at y = 100 and releasing at y = 350 gives 250
		// > 200 and counts, while 100 to 250 (150) or any downward swipe is ignored.
		if (touchUp.y - touchDown.y > distance) {
			GameManager.instance.addCompleteNum();

			playPassSound();
			showFlash(flashType.DONG);
			updateRequireUI();

			// 是否已经通关？ 如果通关？
			if (!GameManager.instance.isFailed()) {
				gameSuccess();
				// The success animation, its flag and its sound wait one second, so the swipe
				// animation started just above plays first.
				Timer.instance().scheduleTask(new Timer.Task() {
					@Override
					public void run() {
						showFlash(flashType.SUCCESSFUL);
						isSuccess = true;
						playSuccessSound();
					}
				}, 1.0f);
			}
		}
	}

	private void playPassSound() {
		if (Asset.sound != null) {
			Asset.sound.playSound("sound/fx_excecise.ogg");
		}
	}

	@Override
	protected void playSuccessSound() {
		super.playSuccessSound();
		if (Asset.sound != null) {
			Asset.sound.playSound("sound/fx_yeah.ogg");
		}
	}

	@Override
	protected void playFailedSound() {
		super.playFailedSound();
		if (Asset.sound != null) {
			Asset.sound.playSound("sound/fx_scream3.ogg");
		}
	}

	private enum flashType {
		IADO, DONG, SUCCESSFUL, FAILED
	};

	/**
	 * Hides all four animations before showing one, so exactly one is visible; success and failure
	 * clear isDong so act does not switch back to idle over them.
	 */
	private void showFlash(flashType type) {

		xflIado.setVisible(false);
		xflDong.setVisible(false);
		xflSuccessful.setVisible(false);
		xflFailed.setVisible(false);

		switch (type) {
		case IADO:
			xflIado.setVisible(true);
			xflIado.play();
			break;
		case DONG:
			xflDong.setVisible(true);
			xflDong.play();
			isDong = true;
			break;
		case SUCCESSFUL:
			xflSuccessful.setVisible(true);
			xflSuccessful.play();
			isDong = false;
			break;
		case FAILED:
			xflFailed.setVisible(true);
			xflFailed.play();
			isDong = false;
			break;

		default:
			break;
		}

	}

	@Override
	public void clearStage() {
		super.clearStage();
		// Clearing the instance lets getInstance or initInstance create a fresh stage next time.
		instance = null;
	}
}
