/*
 * Runs a tap-to-charge level: each touch from the first pointer plays the enemy-hit animation and
 * adds energyGet to curEnergy, while act drains energyFall per second and holds curEnergy at or
 * above 0. updateEnergyFlash maps curEnergy onto the paused xflEnergy animation as a fraction of
 * its length, and calls gameSuccess once energy goes beyond maxEnergy. When the visible hit
 * animation finishes, act switches back to xflHitMe and replays it. startGame must run before taps
 * count, because it loads both rates for the current difficulty from ImplicitRules and resets
 * curEnergy.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage7 extends GameStage {
	public static ChapterStage7 instance;
	private XflActor xflHitMe;
	private XflActor xflHitEnemy;
	private XflActor xflEnergy;
	/**
	 * Energy at which the gauge animation reaches its end; any value above this wins.
	 */
	private float maxEnergy = 100;
	private float curEnergy;
	/**
	 * energyGet is added per tap and energyFall is drained per second; both are loaded by
	 * initExcelParam.
	 */
	private float energyGet;
	private float energyFall;
	
	private ChapterStage7(WSScreen gameScreen, Viewport viewport) {
		super(gameScreen, viewport);
		init();
		addListener(listener);
	}

	public static void initInstance(WSScreen gameScreen, Viewport viewport) {
		if (instance == null) {
			instance = new ChapterStage7(gameScreen, viewport);
		}
	}

	/**
	 * Builds the stage lazily and registers it with the game screen; initInstance only builds it.
	 */
	public static ChapterStage7 getInstance() {
		if (instance == null) {
			instance = new ChapterStage7(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
			WarioGame.game.gameScreen.addGameStage(instance);
		}
		return instance;
	}
	private void init() {
		imgMain.setColor(Color.valueOf("506C53FF"));
		initFlash();
	}
	private void initFlash() {
		xflHitMe = new XflActor("xfl/level10_daiji.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
		xflHitMe.setPosition(0, 0);
		xflHitMe.setSize(480, 800);

		xflHitEnemy = new XflActor("xfl/level10_daiji2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400,
				0);
		xflHitEnemy.setPosition(0, 0);
		xflHitEnemy.setSize(480, 800);

		xflEnergy = new XflActor("xfl/level10_huo.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 235, 400-146,
				0);
		xflEnergy.setPosition(-100, 200);
		xflEnergy.setSize(480, 550);
		xflFailed = new XflActor("xfl/level10_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
		xflFailed.setPosition(0, 0);
		xflFailed.setSize(480, 800);

		xflSuccessful = new XflActor("xfl/level10_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240,
				400, 0);
		xflSuccessful.setPosition(0, 0);
		xflSuccessful.setSize(480, 800);

		addFlash(xflHitMe);
		addFlash(xflHitEnemy);
		addFlash(xflEnergy);
		addFlash(xflFailed);
		addFlash(xflSuccessful);
	}
	private void initExcelParam() {
		energyFall = ImplicitRules.getBean().getEnergyFall(GameManager.instance.getDifficulty());
		energyGet = ImplicitRules.getBean().getEnergyGet(GameManager.instance.getDifficulty());
	}
	@Override
	public void startGame() {
		super.startGame();
		initExcelParam();
		// Calling play and then pause leaves the gauge frozen, so only setStateTime in
		// updateEnergyFlash moves it.
		xflHitMe.play();
		xflEnergy.play();
		xflEnergy.pause();
		curEnergy = 0;
	}
	@Override
	protected void initAniUI() {
		super.initAniUI();
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(false);
		xflHitEnemy.setVisible(false);
		xflEnergy.setVisible(true);
		xflHitMe.setVisible(true);
	}

	private ActorGestureListener listener = new ActorGestureListener() {
		@Override
		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Only pointer 0 (the first finger or the mouse) or below is handled; later fingers
			// are ignored.
			if(pointer <= 0) {
				if (!isFailed && !isSuccess&& !isEnd) {
					hitEnemy();
				}
				// Passing the event on keeps the gesture listener's own tracking up to date.
				super.touchDown(event, x, y, pointer, button);
			}
		}
	};
	private void hitEnemy() {
		xflHitMe.setVisible(false);
		xflHitEnemy.setVisible(true);
		xflHitEnemy.play();
		curEnergy += energyGet;
		updateEnergyFlash();
		playHitSound();
	}
	private void playHitSound() {
		if(Asset.sound != null)
			Asset.sound.playSound("sound/fx_punch_hit.ogg");
	}
	/**
	 * Five slap sounds play at 0.5, 1.7, 2.1, 2.5 and 2.9 seconds after the call.
	 */
	@Override
	protected void playFailedSound() {
		super.playFailedSound();
		if(Asset.sound != null)
			addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
				
				@Override
				public void run() {
					Asset.sound.playSound("sound/fx_pia2.ogg");
					
				}
			}),
					Actions.delay(1.2f),Actions.run(new Runnable() {
						
						@Override
						public void run() {
							Asset.sound.playSound("sound/fx_pia2.ogg");
							
						}
					}),
					Actions.delay(0.4f),Actions.run(new Runnable() {
						
						@Override
						public void run() {
							Asset.sound.playSound("sound/fx_pia2.ogg");
							
						}
					}),
					Actions.delay(0.4f),Actions.run(new Runnable() {
						
						@Override
						public void run() {
							Asset.sound.playSound("sound/fx_pia2.ogg");
							
						}
					}),
					Actions.delay(0.4f),Actions.run(new Runnable() {
						
						@Override
						public void run() {
							Asset.sound.playSound("sound/fx_pia2.ogg");
							
						}
					})
					
					));
	}
	/**
	 * Four slap sounds play at 0.5, 1.5, 2.0 and 2.4 seconds after the call.
	 */
	@Override
	protected void playSuccessSound() {
		super.playSuccessSound();
		if(Asset.sound != null)
		addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
			
			@Override
			public void run() {
				Asset.sound.playSound("sound/fx_pia2.ogg");
				
			}
		}),
				Actions.delay(1.0f),Actions.run(new Runnable() {
					
					@Override
					public void run() {
						Asset.sound.playSound("sound/fx_pia2.ogg");
						
					}
				}),
				Actions.delay(0.5f),Actions.run(new Runnable() {
					
					@Override
					public void run() {
						Asset.sound.playSound("sound/fx_pia2.ogg");
						
					}
				}),
				Actions.delay(0.4f),Actions.run(new Runnable() {
					
					@Override
					public void run() {
						Asset.sound.playSound("sound/fx_pia2.ogg");
						
					}
				})
				
				));
	}
	/**
	 * Restarts the idle animation; act calls this again each time the animation finishes, so it
	 * keeps looping.
	 */
	private void hitMe() {
		xflHitEnemy.setVisible(false);
		xflHitMe.setVisible(true);
		xflHitMe.play();
	}
	private void updateEnergyFlash() {
		// Example: with curEnergy 25 the gauge shows the frame a quarter of the way through; with
		// energyGet 30, four quick taps reach 120 and win, less whatever decay act applied between
		// taps.
		if(curEnergy <= maxEnergy && curEnergy >= 0) {
			xflEnergy.setStateTime(curEnergy/maxEnergy*xflEnergy.getTotalTime());
		} else {
			gameSuccess();
		}
	}
	@Override
	protected void gameSuccess() {
		super.gameSuccess();

		xflFailed.setVisible(false);
		xflSuccessful.setVisible(true);
		xflEnergy.setVisible(false);
		xflHitEnemy.setVisible(false);
		xflHitMe.setVisible(false);
		xflSuccessful.play();
		isSuccess = true;
		playSuccessSound();

	}
	@Override
	protected void gameFailed() {
		super.gameFailed();

		xflFailed.setVisible(true);
		xflSuccessful.setVisible(false);
		xflEnergy.setVisible(false);
		xflHitEnemy.setVisible(false);
		xflHitMe.setVisible(false);
		xflFailed.play();

		isFailed = true;
		playFailedSound();

	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if(pause) return;
		if(!isFailed && !isSuccess) {
			// Runs only while the round is undecided, so the win or fail animation is never
			// replaced by the idle animation.
			if((xflHitEnemy.isVisible() && xflHitEnemy.isXflFinished())
					|| (xflHitMe.isVisible() && xflHitMe.isXflFinished())) {
				hitMe();
			}
			
			// Clamping to 0 before updateEnergyFlash keeps the gauge on its first frame instead of
			// reaching that method's out-of-range branch.
			if(curEnergy > 0&&!isSuccess && !isFailed && !isEnd) {
				curEnergy -= energyFall * delta;
				if(curEnergy < 0)
					curEnergy = 0;
				updateEnergyFlash();
			}
		}
	}

	@Override
	public void clearStage() {
		super.clearStage();
		// Clearing instance lets getInstance build a fresh stage next time.
		instance = null;
	}
}
