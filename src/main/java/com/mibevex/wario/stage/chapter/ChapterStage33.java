/*
 * Runs a snowball-rolling minigame stage in which the player drags a finger in circles around the
 * ball to roll it. The stage is a single shared instance: getInstance builds it on first use and
 * registers it with the game screen, and clearStage drops it so the next call builds a fresh one.
 * startGame reads the required total turn for the current difficulty and resets the progress
 * counters, and initAniUI restores the starting visuals. Each qualifying drag step adds to
 * rollDegrees, which grows the ball, nudges it right and up, and tilts the arm group. Reaching
 * maxDegrees triggers gameSuccess.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

/*
 * #######滚雪球#######
 * 第三关-3 
 */
public class ChapterStage33 extends GameStage {

	public static ChapterStage33 instance;
	private Image imgSnowfield;
	private Image imgBall;
	/**
	 * Angle of the previous pointer position around the ball centre, in degrees from -180 to 180
	 * as atan2 returns them.
	 */
	private float lastAngle;
	private Image imgIntervalBlack;
	private Group gpArm = new Group();
	private XflActor xflArm;
	private XflActor xflRun;
	private XflActor xflEnemy;
	private XflActor xflSnow;
	private XflActor xflSun;
	private XflActor xflTree;
	private float rollDegrees = 0;// 滚动的角度
	/**
	 * Default of ten full turns; startGame replaces it with the value for the current difficulty.
	 */
	private float maxDegrees = 360 * 10;// x*360==x转
	private int count = 0;// 滚雪球音效的计数

	private ChapterStage33(WSScreen gameScreen, Viewport gameViewport) {
		super(gameScreen, gameViewport);
		init();
	}

	/**
	 * Builds the instance only once; unlike getInstance it does not add the stage to the screen.
	 */
	public static void initInstance(WSScreen gameScreen, Viewport gameViewport) {
		if (ChapterStage33.instance == null)
			ChapterStage33.instance = new ChapterStage33(gameScreen, gameViewport);
	}

	public static ChapterStage33 getInstance() {
		if (ChapterStage33.instance == null) {
			ChapterStage33.instance = new ChapterStage33(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
			WarioGame.game.gameScreen.addGameStage(ChapterStage33.instance);
		}
		return ChapterStage33.instance;
	}

	private void init() {
		imgMain.setColor(Color.valueOf("86E1F6FF"));
		nextChapter = ChapterStage34.instance;
		// A full-screen black overlay kept in front; gameFailed shows it briefly before the
		// failure animation.
		imgIntervalBlack = WSUtil.createImage("bg_hei", 2, 2, 2, 2);
		imgIntervalBlack.setSize(480, 800);
		addActor(imgIntervalBlack);
		imgIntervalBlack.toFront();

		initFlash();
	}

	private void initFlash() {
		xflArm = new XflActor("xfl/level18_arm.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 19, 20, 2);
		xflArm.setSize(40, 40);
		xflRun = new XflActor("xfl/level18_run.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 52, 55, 2);
		xflRun.setSize(110, 110);
		xflRun.setPosition(40, 365);
		xflEnemy = new XflActor("xfl/level18_dirun.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 60, 62, 2);
		xflEnemy.setSize(120, 125);
		xflEnemy.setPosition(300, 265);
		xflSnow = new XflActor("xfl/level18_snow.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 49, 50, 2);
		xflSnow.setSize(100, 100);
		xflSnow.setPosition(10, 345);
		xflSun = new XflActor("xfl/level18_sun.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 54, 54, 2);
		xflSun.setSize(110, 110);
		xflSun.setPosition(290, 600);
		xflTree = new XflActor("xfl/level18_tree.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 2);
		xflTree.setSize(480, 800);
		xflTree.setPosition(0, 0);
		xflSuccessful = new XflActor("xfl/level18_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
		xflSuccessful.setSize(480, 800);
		xflSuccessful.setPosition(0, 0);
		xflFailed = new XflActor("xfl/level18_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
		xflFailed.setSize(480, 800);
		xflFailed.setPosition(0, 0);

		imgSnowfield = WSUtil.createImage("img_L18_di");

		imgBall = WSUtil.createImage("img_L18_ball");
		imgBall.setPosition(90, 320);
		imgBall.setScale(0.5F);
		// Centring the origin makes rotation and scaling happen around the ball's middle, which
		// getCenter relies on.
		imgBall.setOrigin(imgBall.getWidth() / 2, imgBall.getHeight() / 2);
		// Keeps the ball spinning on its own, separate from the rotation added by dragging.
		imgBall.addAction(Actions.forever(Actions.rotateBy(-90F, 0.5F)));

		gpArm.addActor(xflArm);
		gpArm.setSize(xflArm.getWidth(), xflArm.getHeight());
		gpArm.setOrigin(10, 24);
		gpArm.setPosition(95, 385);
		gpArm.setRotation(-20);
		// Starting from -20 degrees, the arm rocks between -20 and 10 around the pivot at (10,
		// 24), plus any tilt added while dragging.
		gpArm.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(30F, 0.3F), Actions.rotateBy(-30F, 0.3F))));

		addFlash(gpArm);
		addFlash(imgBall);
		addFlash(xflRun);
		addFlash(xflEnemy);
		addFlash(xflSnow);
		addFlash(imgSnowfield);
		addFlash(xflSun);
		addFlash(xflTree);
		addFlash(xflSuccessful);
		addFlash(xflFailed);
	}

	@Override
	public void startGame() {
		super.startGame();
		initExcel();
		// Progress is reset here, so each new attempt needs the full maxDegrees again.
		rollDegrees = 0;
		count = 0;
	}

	private void initExcel() {
		maxDegrees = ImplicitRules.getBean().getMaxDegrees(GameManager.instance.getDifficulty());
	}

	protected void initAniUI() {
		xflArm.setVisible(true);
		xflRun.setVisible(true);
		xflEnemy.setVisible(true);
		xflSnow.setVisible(true);
		xflSun.setVisible(true);
		xflTree.setVisible(true);
		xflSuccessful.setVisible(false);
		xflFailed.setVisible(false);

		imgBall.setVisible(true);
		imgSnowfield.setVisible(true);
		imgIntervalBlack.setVisible(false);

		// Restores the ball's starting spot and half size, undoing the growth and drift from the
		// last attempt.
		imgBall.setPosition(90, 320);
		imgBall.setScale(0.5F);
		gpArm.setRotation(-20);

		xflArm.play();
		xflRun.play();
		xflEnemy.play();
		xflSnow.play();
		xflSun.play();
		xflTree.play();
	}

	@Override
	protected void gameSuccess() {
		super.gameSuccess();
		xflArm.setVisible(false);
		xflRun.setVisible(false);
		xflEnemy.setVisible(false);
		xflSnow.setVisible(false);
		xflSun.setVisible(true);
		xflTree.setVisible(false);
		xflSuccessful.setVisible(true);
		xflFailed.setVisible(false);

		imgBall.setVisible(false);
		imgSnowfield.setVisible(false);

		xflSuccessful.play();
		isSuccess = true;
		playSuccessSound();
	}

	@Override
	protected void gameFailed() {
		super.gameFailed();
		// The overlay stays up for 0.3 seconds, then the task hides it and switches to the failure
		// animation.
		imgIntervalBlack.setVisible(true);
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				xflArm.setVisible(false);
				xflRun.setVisible(false);
				xflEnemy.setVisible(false);
				xflSnow.setVisible(false);
				xflSun.setVisible(true);
				xflTree.setVisible(false);
				xflSuccessful.setVisible(false);
				xflFailed.setVisible(true);

				imgBall.setVisible(false);
				imgSnowfield.setVisible(false);
				imgIntervalBlack.setVisible(false);

				xflFailed.play();
				isFailed = true;
				playFailedSound();
			}
		}, 0.3F);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touches from extra fingers are consumed and ignored, so only the first pointer drives
		// the ball.
		if (pointer > 0)
			return true;
		getCamera().unproject(touch.set(screenX, screenY, 0));
		// Records the starting angle so the first drag measures its turn from where the finger
		// went down.
		lastAngle = MathUtils.atan2(touch.y - getCenter().y, touch.x - getCenter().x) * MathUtils.radiansToDegrees;
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer > 0)
			return true;
		getCamera().unproject(touch.set(screenX, screenY, 0));
		float now = MathUtils.atan2(touch.y - getCenter().y, touch.x - getCenter().x) * MathUtils.radiansToDegrees;
		float delta = now - lastAngle;
		// Wraps the step into -180..180 across the atan2 seam: from -170 to 170 the raw delta of
		// 340 becomes -20, a 20-degree roll.
		if (delta > 180)
			delta -= 360;
		else if (delta < -180)
			delta += 360;
		// Only a decreasing angle (clockwise around the ball) rolls it; the other direction is
		// ignored but still updates lastAngle.
		if (delta < 0) {
			rollDegrees -= delta;
			imgBall.rotateBy(delta);
			// Scale runs from 0.5 at the start to 1.0 at maxDegrees; for example, 1800 of 3600
			// degrees gives 0.75.
			imgBall.setScale(rollDegrees / maxDegrees * 0.5f + 0.5f);// 随着度数逐渐增多变大
			// 制作移动效果
			float moveX = -delta / maxDegrees * 0.5f * (imgBall.getWidth() / 2) / 2;
			float moveY = moveX / 3;
			imgBall.moveBy(moveX, moveY);

			// Each full clockwise turn of the finger tilts the arm by 3 degrees.
			gpArm.rotateBy(-3.0F * delta / 360);

			if (rollDegrees >= maxDegrees) {
				gameSuccess();
			}
		}
		lastAngle = now;
		// Counts every drag event, rolling or not, so the snow sound plays once per 14 events.
		count++;
		if (count > 13) {
			count = 0;
			playSnowSound();
		}
		return super.touchDragged(screenX, screenY, pointer);
	}

	private void playSnowSound() {
		if (Asset.sound != null)
			Asset.sound.playSound("sound/fx_snowball.ogg");
	}

	private Vector2 getCenter() {
		// Because the origin is the ball's midpoint, position plus origin gives its centre in
		// stage coordinates; a new vector is made on each call.
		return new Vector2(imgBall.getX() + imgBall.getOriginX(), imgBall.getY() + imgBall.getOriginY());
	}

	@Override
	public void clearStage() {
		super.clearStage();
		// Dropping the instance makes the next getInstance call build and register a fresh stage.
		instance = null;
	}
}
