/*
 * Runs a swimming stage in which the player steers a swimmer with an on-screen stick through mines
 * and missiles that scroll downward. Two timers call back into the stage: one adds mines at evenly
 * spaced times, the other adds missiles at random sorted times. Each frame, act scrolls the
 * obstacle group, moves and turns the swimmer, syncs the collision polygons with their actors and
 * fails the game on a hit; end reports success. startGame must run before play, because it builds
 * the timer schedules from the difficulty and duration. A single shared instance is created lazily
 * and dropped again in clearStage.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.Rocker;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.UFOTrigger;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

/**
 * Swim water
 * @ClassName: ChapterStage27 
 */
public class ChapterStage27 extends GameStage implements Rocker.RockerListener{
	
	/**
	 * Shared instance; clearStage sets it back to null so the next getInstance call builds and
	 * registers a fresh stage.
	 */
	public static ChapterStage27 instance;
	
	/**
	 * Base background tint; act multiplies all three channels by the same rising coefficient.
	 */
	private float colorR = 12f / 255;
	private float colorG = 43f / 255;
	private float colorB = 63f / 255;
	
	/**
	 * usedTime drives the tint, and soundTime counts up to the next bubbling sound; both are reset
	 * in startGame and advance only while play is live.
	 */
	private float usedTime = 0f;
	private float soundTime = 0f;
	
	private TimeTrigger trigger;
	private UFOTrigger ufoTrigger;
	
	private WSRandom random = new WSRandom();
	/**
	 * Each image list runs parallel by index to its polygon list: addMine and addMissile append to
	 * both, and clearBarrier empties all four together, so index i always pairs an image with its
	 * own polygon.
	 */
	private Array<Image> listMine = new Array<>();
	private Array<Image> listMissile = new Array<>();
	private Array<Polygon> listPolygonMine = new Array<>();
	private Array<Polygon> listPolygonMissile = new Array<>();
	
	private Group gpSwim;
	private Group gpAll = new Group();
	private Group gpMine = new Group();
	private Group gpMissile = new Group();
	
	private boolean isLeft = false;
	private boolean isRight = false;
	private boolean isUp = false;
	private boolean isDown = false;
	
	/**
	 * Closed outlines (last point repeats the first) in the unscaled local pixels of each actor;
	 * the Polygon transforms place them in screen space.
	 */
	private float[] verticesSwim = { 111, 121, 188, 121, 197, 246, 154, 277,
			104, 233, 111, 121
			};
	private float[] verticesMine = { 35, 39, 78, 20, 105, 34, 120, 67,
			112, 97, 72, 118, 40, 104, 23, 67, 35, 39
			};
	private float[] verticesMissile = { 0, 0, 115, 0, 143, 30, 115, 59,
			0, 59, 0, 0
			};
	
	private Polygon swimPolygon;
	
	private XflActor xflSwim;
	
	private float[] times;
	private float[] ufoTimes;
	private int mineCount = 6;
	private int missileCount = 3;
	
	/**
	 * Stick speeds in pixels per second at full deflection, and inertia as the deceleration in
	 * pixels per second squared once a direction is released.
	 */
	private float verticalV = 200;
	private float horizontalV = 200;
	private float inertia = 650;
	
	/**
	 * fallV is the downward scroll speed of the obstacle group; flyTime is how many seconds each
	 * missile takes to cross the screen.
	 */
	private float fallV = 100;
	private float flyTime = 3;
	
	private float swimX = 90;
	private float swimY = 250;

	/**
	 * Current speed per direction, set by operate and decayed in updateSwim; each stays at zero or
	 * above.
	 */
	private float upV;
	private float downV;
	private float leftV;
	private float rightV;
	
	private Rocker rocker;
	
	/**
	 * 初始化
	 * @param screen
	 * @param viewport
	 */
	private ChapterStage27(WSScreen screen, Viewport viewport) {
		super(screen, viewport);
		init();
	}
	
	/**
	 * 初始化单例
	 * @Title: initInstance 
	 * @param screen
	 * @param viewport
	 */
	public static void initInstance(WSScreen screen, Viewport viewport) {
		if (instance == null) {
			instance = new ChapterStage27(screen, viewport);
		}
	}
	
	/**
	 * 获得实例
	 * @return
	 */
	public static ChapterStage27 getInstance() {
		// Unlike initInstance, this path also registers the new stage with the game screen.
		if (instance == null) {
			instance = new ChapterStage27(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
			WarioGame.game.gameScreen.addGameStage(instance);
		}
		return instance;
	}
	
	/**
	 * 初始化
	 * @Title: init 
	 */
	private void init() {
		// imgMain comes from GameStage and serves as the tinted background.
		DrawableHelper.setDrawableOriginSize(imgMain, "img_L15_di");
		imgMain.setColor(colorR, colorG, colorB, 1);
		initTrigger();
		initRocker();
		initFlash();
		// Mines and missiles sit in one parent group so a single moveBy in act scrolls them all.
		gpAll.addActor(gpMine);
		gpAll.addActor(gpMissile);
		addFlash(gpAll);
	}
	
	/**
	 * 初始化定时器
	 * @Title: initTrigger 
	 */
	private void initTrigger() {
		trigger = new TimeTrigger();
		trigger.setListener(this);
		addActor(trigger);
		
		ufoTrigger = new UFOTrigger();
		ufoTrigger.setListener(this);
		addActor(ufoTrigger);
	}
	
	/**
	 * 初始化时间
	 * @Title: initTimes 
	 */
	private void initTimes() {
		// Counts come from the difficulty table; times are rebuilt on every start, so a difficulty
		// change takes effect on the next game.
		mineCount = (int) ImplicitRules.getBean().getMineCount(GameManager.instance.getDifficulty());
		missileCount = (int) ImplicitRules.getBean().getMissileCount(GameManager.instance.getDifficulty());
		
		times = new float[mineCount];
		for (int i = 0; i < mineCount; i++) {
			// Evenly spaced from 0 to duration: with duration 20 and six mines the times are 0, 4,
			// 8, 12, 16, 20.
			times[i] = duration / (mineCount - 1) * i;
		}
		
		ufoTimes = new float[missileCount];
		for (int i = 0; i < missileCount; i++) {
			// The upper bound of duration minus flyTime leaves room for a missile's 3 s flight
			// inside the stage; the values are then sorted into order before they go to the
			// trigger.
			ufoTimes[i] = random.nextFloat(2, duration - flyTime);
		}
		WSUtil.bubbleSort(ufoTimes);
		
		trigger.setTimes(times);
		trigger.setDurationTime(duration);
		ufoTrigger.setTimes(ufoTimes);
		ufoTrigger.setDurationTime(duration);
	}
	
	/**
	 * 初始化拨杆
	 * @Title: initRocker 
	 */
	private void initRocker() {
		Image imgBig = WSUtil.createImage("img_L15_dian");
		Image imgSmall = WSUtil.createImage("img_L15_dian2");
		rocker = new Rocker(imgBig, imgSmall, 48, 25, 10, this);
		rocker.setRockerListener(this);
		rocker.setPosition(325, 110);
		addFlash(rocker);
	}
	
	/**
	 * 初始化动画
	 * @Title: initFlash 
	 */
	private void initFlash() {
		xflSwim = new XflActor("xfl/level15_youyong.dat",
				Asset.atlas.getTextureAtlas("pic/flash.atlas"), 149, 150, 2);
		xflSwim.setSize(300, 300);
		xflSwim.play();
		
		gpSwim = new Group();
		gpSwim.addActor(xflSwim);
		gpSwim.setSize(xflSwim.getWidth(), xflSwim.getHeight());
		// Centering the origin lets rotation and the 0.7 scale pivot about the swimmer's middle,
		// and updateDirection copies that same origin onto swimPolygon.
		gpSwim.setOrigin(gpSwim.getWidth() / 2, gpSwim.getHeight() / 2);
		gpSwim.setPosition(swimX, swimY);
		gpSwim.setScale(0.7f);
		swimPolygon = new Polygon(verticesSwim);
		
		xflFailed = new XflActor("xfl/level15_failed.dat",
				Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400,
				0);
		xflFailed.setSize(480, 800);
		xflFailed.setPosition(0, 0);
		
		xflSuccessful = new XflActor("xfl/level15_successful.dat",
				Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400,
				0);
		xflSuccessful.setSize(480, 800);
		xflSuccessful.setPosition(0, 0);
		
		addFlash(gpSwim);
		addFlash(xflFailed);
		addFlash(xflSuccessful);
	}

	/** 
	 * @see com.mibevex.wario.stage.GameStage#startGame() 
	 */
	@Override
	public void startGame() {
		super.startGame();
		// Obstacles from the previous run are cleared before the new schedules start.
		clearBarrier();
		initTimes();
		trigger.start();
		ufoTrigger.start();
		usedTime = 0;
		soundTime = 0;
	}
	
	/**
	 * 清除地雷和导弹
	 */
	private void clearBarrier() {
		gpMine.clearChildren();
		gpMissile.clearChildren();
		listMine.clear();
		listMissile.clear();
		listPolygonMine.clear();
		listPolygonMissile.clear();
	}
	
	/**
	 * 初始化界面
	 */
	@Override
	protected void initAniUI() {
		super.initAniUI();
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(false);
		gpSwim.setVisible(true);
		gpAll.setVisible(true);
		rocker.setVisible(true);
		
		gpSwim.setPosition(swimX, swimY);
		gpAll.setY(0);
		// Clears held directions and then recomputes the heading, so the polygon matches the reset
		// pose before any frame runs.
		outControl();
		updateDirection();
		rocker.reset();
	}

	@Override
	public void triggerEvent() {
		// Guards against the timers adding obstacles once the game has ended.
		if (!isFailed && !isSuccess) {
			addMine();
		}
	}
	
	@Override
	public void triggerUFO() {
		if (!isFailed && !isSuccess) {
			addMissile();
		}
	}
	
	/**
	 * 添加地雷
	 */
	private void addMine() {
		Image mine = WSUtil.createImage("img_L15_daoju1");
		float x = random.nextFloat(0, 480 - mine.getWidth());
		// Positions are local to gpAll, so subtracting its offset puts the mine at the top edge on
		// screen: after 5 s gpAll is at -500 and the mine goes to local y 1300.
		mine.setPosition(x, 800 - gpAll.getY());
		listMine.add(mine);
		gpMine.addActor(mine);
		
		Polygon polygon = new Polygon(verticesMine);
		listPolygonMine.add(polygon);
	}
	
	/**
	 * 添加导弹
	 */
	private void addMissile() {
		Image missile = WSUtil.createImage("img_L15_daoju");
		setRandomRoute(missile, flyTime);
		listMissile.add(missile);
		gpMissile.addActor(missile);
		
		Polygon polygon = new Polygon(verticesMissile);
		listPolygonMissile.add(polygon);
	}
	
	/**
	 * 选择随机轨道
	 * @param actor
	 * @param flyTime
	 */
	private void setRandomRoute(Actor actor, float flyTime) {
		// Type 1 starts just above the 800-high screen; type 2 starts partway up.
		int type = random.nextInt(1, 2);
		int posY;
		int targetY;
		if (type == 1) {
			//The game’s height is 800.
			posY = random.nextInt(801, 810);
			// fallV*flyTime (300) is added because gpAll sinks that far during the flight; a type
			// 1 target of 500–700 therefore ends at 200–400 on screen.
			targetY = random.nextInt((int) (200 + fallV * flyTime),
					(int) (400 + fallV * flyTime));
		} else {
			posY = random.nextInt(500, 600);
			targetY = random.nextInt((int) (250 + fallV * flyTime),
					(int) (300 + fallV * flyTime));
		}
		// odd start height flies in from the left, even from the right
		float rotation;
		if (posY % 2 == 1) {
			//480, the game’s width
			rotation = MathUtils.atan2(targetY - posY - fallV * flyTime,
					actor.getWidth() + 480) * MathUtils.radiansToDegrees;
			// The angle follows the screen-space path, whose vertical change subtracts the 300 px
			// the group sinks; for example posY 801 with targetY 600 gives a drop of 501.
			actor.setRotation(rotation);
			actor.setPosition(-actor.getWidth(), posY
					- gpAll.getY());
			// Both ends of the move are converted into gpAll-local coordinates at launch time.
			actor.addAction(Actions.moveTo(actor.getWidth() + 480, targetY
					- gpAll.getY(), flyTime));
		} else {
			rotation = MathUtils.atan2(targetY - posY - fallV * flyTime, -480
					- actor.getWidth())
					* MathUtils.radiansToDegrees;
			actor.setRotation(rotation);
			actor.setPosition(actor.getWidth() + 480, posY
					- gpAll.getY());
			actor.addAction(Actions.moveTo(-actor.getWidth(), targetY
					- gpAll.getY(), flyTime));
		}
	}
	
	/**
	 * 界面渲染
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (!pause && !isFailed && !isSuccess) {
			usedTime += delta;
			soundTime += delta;
			//Modify the game’s shade over time
			float coef = 1f + usedTime / duration * 8;
			// The coefficient runs from 1 at the start to 9 at the end; halfway it is 5, which
			// takes the red channel from 12/255 to 60/255.
			imgMain.setColor(colorR * coef, colorG * coef, colorB * coef, 1);
			// Scrolls every mine and missile down at 100 px per second.
			gpAll.moveBy(0, -fallV * delta);
			//update the swimmer's position
			updateSwim(delta);
			//碰撞检测
			collisionDetect();
			// Plays the bubbling sound roughly every two seconds of live play.
			if (soundTime > 2 && Asset.sound != null) {
				Asset.sound.playSound("sound/fx_gulu.ogg");
				soundTime = 0;
			}
		}
	}
	
	/**
	 * 更新游泳者位置
	 * @param delta
	 */
	private void updateSwim(float delta) {
		// While a direction is held, its bound is checked before each step, so the last step can
		// pass it by one frame's movement.
		if (isLeft) {
			if (gpSwim.getX() > -110) {
				gpSwim.moveBy(-leftV * delta, 0);
			}
		} else {
			// Once released, the speed decays by inertia: a full-speed 200 falls to zero in about
			// 0.31 s at 650 px/s².
			if (leftV > 0) {
				leftV -= inertia * delta;
				if (leftV > 0) {
					gpSwim.moveBy(-leftV * delta, 0);
				} else {
					leftV = 0;
				}
			}
		}
		
		if (isRight) {
			//290 is the max right distance that the swimmer can move to.
			if (gpSwim.getX() < 290) {
				gpSwim.moveBy(rightV * delta, 0);
			}
		} else {
			if (rightV > 0) {
				rightV -= inertia * delta;
				if (rightV > 0) {
					gpSwim.moveBy(rightV * delta, 0);
				} else {
					rightV = 0;
				}
			}
		}
		
		if (isUp) {
			if (gpSwim.getY() < 800 - gpSwim.getHeight()) {
				gpSwim.moveBy(0, upV * delta);
			}
		} else {
			if (upV > 0) {
				upV -= inertia * delta;
				if (upV > 0) {
					gpSwim.moveBy(0, upV * delta);
				} else {
					upV = 0;
				}
			}
		}
		
		if (isDown) {
			if (gpSwim.getY() > 0) {
				gpSwim.moveBy(0, -downV * delta);
			}
		} else {
			if (downV > 0) {
				downV -= inertia * delta;
				if (downV > 0) {
					gpSwim.moveBy(0, -downV * delta);
				} else {
					downV = 0;
				}
			}
		}
		// Called each frame so the heading and collision polygon follow the new position.
		updateDirection();
	}
	
	/**
	 * 更新泳动方向
	 */
	private void updateDirection() {
		// v is the horizontal component and h the vertical one; fallV is included, so at rest h is
		// 100 and v 0.
		float v = rightV - leftV;
		float h = fallV + upV - downV;
		// At rest atan2(100, 0) is 90°, which the minus 90 turns into rotation 0; full right at
		// 200 gives about 26.6°, or -63.4° after the offset.
		float rotation = MathUtils.atan2(h, v)
				* MathUtils.radiansToDegrees;
		gpSwim.setRotation(rotation - 90);
		
		// Copies every transform of gpSwim so getTransformedVertices yields the on-screen outline.
		swimPolygon.setOrigin(gpSwim.getOriginX(), gpSwim.getOriginY());
		swimPolygon.setRotation(gpSwim.getRotation());
		swimPolygon.setScale(gpSwim.getScaleX(), gpSwim.getScaleY());
		swimPolygon.setPosition(gpSwim.getX(), gpSwim.getY());
	}

	/**
	 * 碰撞检测
	 */
	private void collisionDetect() {
		for (int i = 0; i < listMine.size; i++) {
			Image image = listMine.get(i);
			// Only obstacles below local y 805 - gpAll.getY(), which is screen y 805, are tested.
			if (image.getY() > -image.getHeight() && image.getY() < 805 - gpAll.getY()) {
				Polygon mine = listPolygonMine.get(i);
				mine.setOrigin(image.getOriginX(), image.getOriginY());
				mine.setRotation(image.getRotation());
				mine.setScale(image.getScaleX(), image.getScaleY());
				// Adding gpAll's offset converts the image's local y into the screen y used by
				// swimPolygon.
				mine.setPosition(image.getX(), image.getY() + gpAll.getY());
				if (collision(mine, swimPolygon)) {
					playBoomSound();
					// gameFailed empties the lists, so size becomes zero and both loops end after
					// the hit.
					gameFailed();
				}
			}
		}
		
		for (int i = 0; i < listMissile.size; i++) {
			Image image = listMissile.get(i);
			if (image.getY() > -image.getHeight() && image.getY() < 805 - gpAll.getY()) {
				Polygon missile = listPolygonMissile.get(i);
				missile.setOrigin(image.getOriginX(), image.getOriginY());
				missile.setRotation(image.getRotation());
				missile.setScale(image.getScaleX(), image.getScaleY());
				missile.setPosition(image.getX(), image.getY() + gpAll.getY());
				if (collision(missile, swimPolygon)) {
					playBoomSound();
					gameFailed();
				}
			}
		}
	}
	
	/**
	 * Collision detection
	 * @param barrier
	 * @param swim
	 * @return
	 */
	private boolean collision(Polygon barrier, Polygon swim) {
		// A hit means one of the swimmer's vertices lies inside the obstacle outline; the
		// obstacle's own vertices are not tested against the swimmer.
		float[] vertices = swim.getTransformedVertices();
		for (int i = 0; i < vertices.length; i += 2) {
			if (barrier.contains(vertices[i], vertices[i + 1])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 游戏成功
	 */
	@Override
	protected void gameSuccess() {
		// Hiding gpAll and the stick and setting isSuccess stops act from scrolling or testing
		// collisions.
		super.gameSuccess();
		clearBarrier();
		gpSwim.setVisible(false);
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(true);
		gpAll.setVisible(false);
		rocker.setVisible(false);
		xflSuccessful.play();
		isSuccess = true;
		playSuccessSound();
		stopLakeSound();
	}
	
	/**
	 * 游戏失败
	 */
	@Override
	protected void gameFailed() {
		// Mirrors gameSuccess but shows the failure animation; setting isFailed stops play in act
		// and the timer callbacks.
		super.gameFailed();
		clearBarrier();
		gpSwim.setVisible(false);
		xflFailed.setVisible(true);
		xflSuccessful.setVisible(false);
		gpAll.setVisible(false);
		rocker.setVisible(false);
		xflFailed.play();
		isFailed = true;
		playFailedSound();
		stopLakeSound();
	}
	
	/**
	 * 播放游戏开始的声音
	 */
	@Override
	protected void playStartSound() {
		if (Asset.sound != null) {
			Asset.sound.playSoundLoop("sound/fx_lake.ogg");
		}
	}
	
	/**
	 * 停止背景声音
	 */
	private void stopLakeSound() {
		if (Asset.sound != null) {
			Asset.sound.stopSound("sound/fx_lake.ogg");
		}
	}
	
	/**
	 * 播放爆炸声音
	 */
	private void playBoomSound() {
		if (Asset.sound != null) {
			Asset.sound.playSound("sound/fx_boom.ogg");
		}
	}
	
	/**
	 * 播放成功的背景音乐
	 */
	@Override
	protected void playSuccessSound() {
		super.playSuccessSound();
		if (Asset.sound != null) {
			Asset.sound.playSound("sound/fx_yeah.ogg");
			// A second bubbling sound follows the cheer after a 2.5 s delay.
			addAction(Actions.sequence(Actions.delay(2.5f), Actions
					.run(new Runnable() {
						@Override
						public void run() {
							Asset.sound.playSound("sound/fx_gulu.ogg");
						}
					})));
		}
	}

	@Override
	public void end() {
		gameSuccess();
	}
	
	/**
	 * 拨杆触摸事件
	 * @param percentX 水平方向百分比
	 * @param percentY 垂直方向百分比
	 */
	@Override
	public void operate(float percentX, float percentY) {
		// The stick's former side is let go, so its speed runs down by inertia.
		outControl();
		// The sign picks the side, so zero counts as left with leftV 0; percentX 0.5 gives rightV
		// 100.
		if (percentX > 0) {
			isRight = true;
			rightV = horizontalV * percentX;
		} else {
			isLeft = true;
			leftV = -horizontalV * percentX;
		}
		if (percentY > 0) {
			isUp = true;
			upV = verticalV * percentY;
		} else {
			isDown = true;
			downV = -verticalV * percentY;
		}
	}
	
	/**
	 * 拨杆离开事件
	 */
	@Override
	public void outControl() {
		// Velocities are left as they are, so updateSwim coasts each released direction down to
		// zero.
		isDown = false;
		isUp = false;
		isRight = false;
		isLeft = false;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touches from any finger but the first are consumed and ignored, so a second finger
		// cannot move the stick.
		if (pointer > 0) {
			return true;
		}
		// Converts the screen point into stage coordinates in the shared touch vector before the
		// base handling runs.
		getCamera().unproject(touch.set(screenX, screenY, 0));
		return super.touchDown(screenX, screenY, pointer, button);
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer > 0) {
			return true;
		}
		getCamera().unproject(touch.set(screenX, screenY, 0));
		return super.touchDragged(screenX, screenY, pointer);
	}
	
	@Override
	public void clearStage() {
		super.clearStage();
		// Drops the singleton so a later getInstance builds a new stage.
		instance = null;
	}
}
