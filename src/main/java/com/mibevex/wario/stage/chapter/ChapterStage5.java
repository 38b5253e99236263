/*
 * Runs a minigame round in which geese walk in from the right edge at randomized times and the
 * player drops a cage by swiping across x=260 near the top of the screen. startGame turns
 * difficulty settings into spawn times for a TimeTrigger, whose triggerEvent callback pulls geese
 * from a pool. Each Goose moves itself in act and reads the outer fields isCageFalling and
 * fallTime, which the gesture listener sets and the stage's act advances. A goose caught in the
 * drop window is collected and ends the round in success. The stage is a singleton created by
 * initInstance or getInstance and released by clearStage.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.CollectAnimationLayer;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSRandom;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage5 extends GameStage {
	/**
	 * Shared singleton; getInstance also registers a newly built stage with the game screen, while
	 * initInstance leaves that to the caller.
	 */
	public static ChapterStage5 instance;

	private WSRandom random;
	private TimeTrigger trigger;
	private XflActor xflGoose, xflCageFront, xflCageBack;
	/**
	 * startX is the x where the first pointer touched down; fallTime counts seconds since the
	 * latest cage drop began.
	 */
	private float startX, fallTime;
	private boolean isCageFalling;

	private float[] times;
	private float beginSpeed, afterSpeed;
	private int gooseCount;

	private Group gpGoose = new Group();
	private Array<Goose> listGoose = new Array<>();
	/**
	 * Each new Goose wraps a clone of the xflGoose template, so initFlash must run before the
	 * first obtain.
	 */
	private Pool<Goose> pool = new Pool<Goose>() {
		protected Goose newObject() {
			Goose goose = null;
			try {
				XflActor xfl = xflGoose.clone();
				xfl.setSize(180, 200);
				goose = new Goose(xfl);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return goose;
		}

		@Override
		public void free(Goose object) {
			super.free(object);
			object.remove();
			for (int i = 0; i < listGoose.size; i++) {
				if (listGoose.get(i) == object) {
					listGoose.removeIndex(i);
				}
			}
		}
	};

	/**
	 * guardTime is the minimum gap between two spawns; lastTime is the closing span of the round
	 * that no spawn slack may reach.
	 */
	private float guardTime = 0.5F;
	private float lastTime = 2F;

	private ChapterStage5(WSScreen screen, Viewport viewport) {
		super(screen, viewport);
		init();
		addListener(listener);
	}

	public static void initInstance(WSScreen screen, Viewport viewport) {
		if (instance == null) {
			instance = new ChapterStage5(screen, viewport);
		}
	}

	public static ChapterStage5 getInstance() {
		if (instance == null) {
			instance = new ChapterStage5(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
			WarioGame.game.gameScreen.addGameStage(instance);
		}
		return instance;
	}

	private void init() {
		imgMain.setColor(Color.valueOf("506C53FF"));
		nextChapter = ChapterStage6.instance;
		random = new WSRandom();
		initTrigger();
		initFlash();
	}

	private void initTrigger() {
		trigger = new TimeTrigger();
		trigger.setListener(this);
		addActor(trigger);
	}

	private void initTimes() {
		beginSpeed = ImplicitRules.getBean().getBeginSpeed(GameManager.instance.getDifficulty());
		afterSpeed = ImplicitRules.getBean().getAfterSpeed(GameManager.instance.getDifficulty());
		gooseCount = (int) ImplicitRules.getBean().getGooseCount(GameManager.instance.getDifficulty());
		// Example: duration 10, lastTime 2, gooseCount 4 gives remainTime 10 - 2 - 3*0.5 = 6.5,
		// which the normalized random intervals then share out.
		float remainTime = duration - lastTime - (gooseCount - 1) * guardTime;
		float[] intervals = new float[gooseCount];
		float total = 0F;
		for (int i = 0; i < gooseCount; i++) {
			intervals[i] = random.nextFloat(0, 1);
			total += intervals[i];
		}
		for (int i = 0; i < gooseCount; i++) {
			intervals[i] = intervals[i] / total * remainTime;
		}
		times = new float[gooseCount];
		times[0] = 0F;
		// Each spawn follows the previous one by its share plus guardTime, so the last spawn lands
		// before duration - lastTime (8 s in the example above).
		for (int i = 1; i < gooseCount; i++) {
			times[i] = times[i - 1] + intervals[i - 1] + guardTime;
		}
		trigger.setTimes(times);
		trigger.setDurationTime(duration);
	}

	private void initFlash() {
		xflGoose = new XflActor("xfl/level24_chouyou.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 87, 98, 2);

		xflCageFront = new XflActor("xfl/level9_longzi1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400,
				0);
		xflCageFront.setPosition(0, 0);
		xflCageFront.setSize(480, 800);

		xflCageBack = new XflActor("xfl/level9_longzi2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400,
				0);
		xflCageBack.setPosition(0, 0);
		xflCageBack.setSize(480, 800);

		xflFailed = new XflActor("xfl/level24_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
		xflFailed.setPosition(0, 0);
		xflFailed.setSize(480, 800);

		xflSuccessful = new XflActor("xfl/level24_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240,
				400, 0);
		xflSuccessful.setPosition(0, 0);
		xflSuccessful.setSize(480, 800);

		xflCageFront.setSpeed(2.0F);
		xflCageBack.setSpeed(2.0F);

		// The goose group is added between the front and back cage animations.
		addFlash(xflCageFront);
		addFlash(gpGoose);
		addFlash(xflCageBack);

		addFlash(xflFailed);
		addFlash(xflSuccessful);
	}

	public void startGame() {
		super.startGame();
		// Spawn times depend on the current difficulty, so they are rebuilt every round, and
		// leftover geese are pooled before the trigger starts spawning again.
		initTimes();
		clearGoose();
		trigger.start();
	}

	protected void initAniUI() {
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(false);

		gpGoose.setVisible(true);
		xflCageFront.setVisible(true);
		xflCageBack.setVisible(true);
	}

	private void clearGoose() {
		gpGoose.clearChildren();
		for (Goose goose : listGoose) {
			pool.free(goose);
		}
		// Empties anything free did not already remove from the list.
		listGoose.clear();
	}

	private void addGoose() {
		// A value of 1 puts the speed-change point at 10–240; any other value puts it at 360–470.
		int change = random.nextInt(1, 2);
		float changeX;
		if (change == 1) {
			changeX = random.nextFloat(10, 240);
		} else {
			changeX = random.nextFloat(360, 470);
		}
		Goose goose = pool.obtain();
		goose.setBeginSpeed(beginSpeed);
		goose.setAfterSpeed(afterSpeed);
		goose.setChangeX(changeX);
		// reset runs after the setters so v picks up this round's beginSpeed; each goose enters at
		// the right edge, x=480.
		goose.reset();
		goose.setPosition(480, 110);
		gpGoose.addActor(goose);
		listGoose.add(goose);
	}

	@Override
	public void triggerEvent() {
		addGoose();
	}

	protected void gameFailed() {
		super.gameFailed();
		clearGoose();

		xflFailed.setVisible(true);
		xflSuccessful.setVisible(false);
		xflCageFront.setVisible(false);
		xflCageBack.setVisible(false);
		gpGoose.setVisible(false);

		xflFailed.play();
		isFailed = true;
		playFailedSound();
	}

	protected void gameSuccess() {
		super.gameSuccess();
		clearGoose();

		xflFailed.setVisible(false);
		xflSuccessful.setVisible(true);
		xflCageFront.setVisible(false);
		xflCageBack.setVisible(false);
		gpGoose.setVisible(false);

		xflSuccessful.play();
		isSuccess = true;
		playSuccessSound();
	}

	class Goose extends Group implements Pool.Poolable {
		public XflActor xflGoose;
		public float beginSpeed;
		public float afterSpeed;
		public float v;
		public float changeX;
		public boolean isDead;
		public boolean playSound;

		/**
		 * A goose is a scaled-down (0.6, about its centre) group holding one cloned, already
		 * playing animation.
		 */
		public Goose(XflActor xflGoose) {
			this.xflGoose = xflGoose;
			addActor(this.xflGoose);
			setSize(xflGoose.getWidth(), xflGoose.getHeight());
			setOrigin(getWidth() / 2, getHeight() / 2);
			setScale(0.6F);
			xflGoose.play();
			// beginSpeed is still 0 here; the real starting speed comes from reset in addGoose.
			v = beginSpeed;
			isDead = false;
		}

		public void setBeginSpeed(float beginSpeed) {
			this.beginSpeed = beginSpeed;
		}

		public void setAfterSpeed(float afterSpeed) {
			this.afterSpeed = afterSpeed;
		}

		public void setChangeX(float changeX) {
			this.changeX = changeX;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Once left of changeX the goose switches to afterSpeed, unless afterSpeed is 0 or
			// below, in which case it keeps beginSpeed.
			if (getX() < changeX && afterSpeed > 0) {
				v = afterSpeed;
			}
			if (!isDead && !isFailed && !isSuccess) {
				// Movement stops for a caught goose and for every goose once the round is won or
				// lost.
				moveBy(-v * delta, 0);
				// the falling cage catches a goose under it only during a short window after it starts dropping
				if (isCageFalling) {
					if (fallTime > 0.18 && fallTime < 0.25 && getX() > 50 && getX() < 220) {
						// Marking the goose dead first keeps it from moving or being caught again
						// on later frames.
						isDead = true;
						playSkunkSound();
						setVisible(false);
						collectGoose();
						// A winning catch leaves the goose to gameSuccess's clearGoose, which has already run.
						if (!isSuccess) {
							pool.free(this);
						}
					}
				}
			}
		}

		@Override
		public void reset() {
			isDead = false;
			setVisible(true);
			v = beginSpeed;
			clearActions();
		}
	}

	public void act(float delta) {
		super.act(delta);
		if (pause) {
			return;
		}
		// fallTime keeps growing while no cage falls; only a new drop resets it to 0.
		fallTime += delta;
		if (isCageFalling) {
			if (xflCageFront.isXflFinished()) {
				// Ending the drop when the front animation finishes lets the next swipe drop the
				// cage again.
				isCageFalling = false;
			}
		}
	}

	private void collectGoose() {
		// Sends a collect animation between two fixed points, then counts the goose and ends the
		// round in success unless GameManager already reports failure.
		CollectAnimationLayer.instance.addItem(new Vector2(220, 250), new Vector2(370, 450),
				"img_24_chouyou", 1);
		GameManager.instance.addCompleteNum();
		updateRequireUI();
		if (!GameManager.instance.isFailed()) {
			gameSuccess();
		}
	}

	private void playSkunkSound() {
		// Stays silent once the round has ended in any way.
		if (!isSuccess && !isFailed && !isEnd) {
			if (Asset.sound != null) {
				Asset.sound.playSound("sound/fx_plane_fly.ogg");
			}
		}
	}

	protected void playFailedSound() {
		super.playFailedSound();
		if (Asset.sound != null) {
			// The extra failure sound plays 1.5 s later through a stage action.
			addAction(Actions.sequence(Actions.delay(1.5F), Actions.run(new Runnable() {
				@Override
				public void run() {
					Asset.sound.playSound("sound/fx_pu2.ogg");
				}
			})));
		}
	}

	protected void playSuccessSound() {
		super.playSuccessSound();
		if (Asset.sound != null) {
			// The smile plays at once and the clap 0.2 s after it.
			addAction(Actions.sequence(Actions.run(new Runnable() {
				@Override
				public void run() {
					Asset.sound.playSound("sound/fx_smile.ogg");
				}
			}), Actions.delay(0.2F), Actions.run(new Runnable() {
				@Override
				public void run() {
					Asset.sound.playSound("sound/fx_clap.ogg");
				}
			})));
		}
	}

	public void clearStage() {
		super.clearStage();
		// With instance cleared, the next getInstance builds a fresh stage.
		instance = null;
	}

	private ActorGestureListener listener = new ActorGestureListener() {
		@Override
		public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
			if (!isCageFalling) {
				// The swipe must cross x=260 from its touch-down side; e.g. startX 200 and a pan
				// at x 250 with deltaX 15 reaches 265 and counts, but only inside the 570–750 y
				// band.
				if ((startX <= 260 && x + deltaX >= 260) || (startX >= 260 && x + deltaX <= 260)) {
					if (y > 570 && y < 750) {
						xflCageFront.play();
						xflCageBack.play();
						isCageFalling = true;
						fallTime = 0;
					}
				}
			}
			super.pan(event, x, y, deltaX, deltaY);
		}

		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Only the first pointer records startX; other pointers are ignored entirely.
			if (pointer <= 0) {
				startX = x;
				super.touchDown(event, x, y, pointer, button);
			}
		}
	};
}
