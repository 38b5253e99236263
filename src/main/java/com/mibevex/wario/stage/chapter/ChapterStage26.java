/*
 * Runs a catch-the-fish level in which the player drags a swimmer holding a net, fish cross the
 * screen on curved paths, and sharks lunge from the top or bottom. Two triggers drive the timing:
 * one spawns pooled fish at sorted random times, the other raises a warning sign that ends in a
 * shark lunge. Each frame act copies actor transforms into libGDX polygons, and a hit is a vertex
 * of one polygon lying inside another. A netted fish wins the level, and touching a biting shark
 * fails it. startGame must run initTimes before starting the triggers, and initAniUI restores the
 * starting layout.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.action.BezierMoveAction;
import com.mibevex.wario.action.HintAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.UFOTrigger;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSTimer;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

import java.util.ArrayList;

public class ChapterStage26 extends GameStage {
	
	private Group gpFish = new Group();
	private Group gpSwim = new Group();
	private Group gpSharkUp = new Group();
	private Group gpSharkDown = new Group();
	/**
	 * Empty groups that carry only the transform for the shark hit polygons, placed where the
	 * shark groups sit and moved by addShark.
	 */
	private Group gpPolygonUp = new Group();   //上方鲨鱼的碰撞范围
	private Group gpPolygonDown = new Group(); //下方鲨鱼的碰撞范围
	private XflActor xflSharkUp,xflSharkDown;
	private XflActor xflFish1;
	private XflActor xflPlant;
	private XflActor xflSwim;
	private Image imgHintUp;
	private Image imgHintDown;
	private Image imgHand;
	private Image imgSeabed;
	private WSRandom random = new WSRandom();
	
	private float[] times;
	private float[] ufoTimes;
	
	private int fishCount;
	private int sharkCount;
	
	private TimeTrigger   trigger;
	private UFOTrigger    ufoTrigger;
	
	private Array<Fish> listFish = new Array<Fish>();
	private Polygon netPolygon;
	/**
	 * Net outline in the hand image's local coordinates; like the other outlines, the last point
	 * repeats the first to close the loop.
	 */
	private float[] verticesNet = {4,105,35,63,56,101,21,116,4,105};
	private Polygon polygonUp;
	private Polygon polygonDown;
	private float[] verticesFish = {11,24,25,13,66,13,75,21, 93,14,93,44,76,35,35,63,10,45,11,24};
	private float[] verticesShark = {73,240,124,34,346,28,402,238,384,305,366,340,353,363,
			329,399,304,429, 268,467,240,481,204,467, 164,429,139,399,116,363,103,340,88,305,73,240};
	private Polygon polygonBody;
	private float[] verticesBody = {63,101,87,54,126,32,173,30,203,67,186,98,147,101,139,139,103,152,68,134,63,101};
	
	private float fishTime;
	
	/**
	 * Point the swimmer group glides toward, set from touches and reset in initAniUI.
	 */
	private float targetX = 100;
	private float targetY = 300;
	/**
	 * Swimmer speed in pixels per second on each axis; at 250 and a 0.016 s frame it moves 4 px.
	 */
	private float deltaX = 250;
	private float deltaY = 250;
	
	/**
	 * True only during the 0.4 s bite window of a lunge; set by the shark actions and read in act.
	 */
	private boolean isBiting = false;

	private ChapterStage26(WSScreen wsscreen, Viewport viewport) {
		super(wsscreen, viewport);
		init();
	}
	
	public static ChapterStage26 instance;
	/**
	 * Builds the stage once; later calls keep the existing instance until clearStage drops it.
	 */
	public static void initInstance(WSScreen wsscreen, Viewport viewport) {
		if (instance == null) {
			instance = new ChapterStage26(wsscreen, viewport);
		}
	}
	
	public static ChapterStage26 getInstance() {
		if (instance == null) {
			// Built on demand with the game screen's viewport and registered with that screen, so
			// callers need no prior initInstance.
			instance = new ChapterStage26(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
			WarioGame.game.gameScreen.addGameStage(instance);
		}
		return instance;
	}

	private Pool<Fish> pool = new Pool<Fish>() {
		protected Fish newObject() {
			return new Fish();
		}

		// Besides pooling, this detaches the fish from gpFish and drops it from listFish by
		// identity, so callers need not update either.
		public void free(Fish object) {
			super.free(object);
			object.remove();
			for (int i=0; i<listFish.size; i++) {
				if (listFish.get(i) == object) {
					listFish.removeIndex(i);
				}
			}
		};
	};
	

	private void init() {
		imgMain.setColor( Color.valueOf("033C51FF") );
		// Triggers come before the flash actors because both report to this stage as listener.
		nextChapter = ChapterStage27.instance;
		initTrigger();
		initFlash();
	}
	
	private void initTrigger() {
		trigger = new TimeTrigger();
		trigger.setListener(this);
		addActor(trigger);
		
		ufoTrigger = new UFOTrigger();
		ufoTrigger.setListener(this);
		addActor(ufoTrigger);
	}
	
	private void initFlash() {
		xflFish1 = new XflActor("xfl/level26_yu2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),50,35,2);
		xflPlant = new XflActor("xfl/level26_shuicao.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),241,52,2);
		xflPlant.setSize(480, 100);
		xflPlant.setPosition(0, 100);
		xflSharkUp = new XflActor("xfl/level26_dayu.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),236,500,0);
		xflSharkUp.setSize(480, 1000);
		xflSharkDown = new XflActor("xfl/level26_dayu.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),236,500,0);
		xflSharkDown.setSize(480, 1000);
		xflSwim = new XflActor("xfl/level26_you.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),151,106,2);
		xflSwim.setSize(300, 200);
		xflSwim.play();
		xflFailed = new XflActor("xfl/level26_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),240,400,0);
		xflFailed.setSize(480, 800);
		xflSuccessful = new XflActor("xfl/level26_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),240,400,0);
		xflSuccessful.setSize(480, 800);
		imgSeabed = WSUtil.createImage("img_l26_di", 1, 1, 18, 1);
		imgSeabed.setSize(480, 150);
		
		imgHintUp = WSUtil.createImage("img_L26_gantan");
		imgHintUp.setPosition(210, 650);
		imgHintDown = WSUtil.createImage("img_L26_gantan");
		imgHintDown.setPosition(210, 100);
		imgHand = WSUtil.createImage("img_L26_shou");
		gpSwim.addActor(xflSwim);
		gpSwim.addActor(imgHand);
		gpSwim.setSize(330, xflSwim.getHeight());
		imgHand.setPosition(0, 20);
		imgHand.setOrigin(125, 50);
		imgHand.addAction(Actions.forever( Actions.sequence(Actions.rotateBy(-20,0.2f),Actions.rotateBy(40,0.4f),Actions.rotateBy(-20,0.2f))));
		xflSwim.setPosition(30, 0);
		
		gpSharkUp.setSize(xflSharkUp.getWidth(), xflSharkUp.getHeight());
		// The origin sits at the centre so scaleY -1 flips the shark in place, making the upper
		// one face down.
		gpSharkUp.setOrigin(gpSharkUp.getWidth()/2, gpSharkUp.getHeight()/2);
		gpSharkUp.addActor(xflSharkUp);
		gpSharkUp.setPosition(0, 300);
		gpSharkUp.setScaleY(-1);
		gpSharkDown.setSize(xflSharkDown.getWidth(), xflSharkDown.getHeight());
		gpSharkDown.setOrigin(gpSharkDown.getWidth()/2, gpSharkDown.getHeight()/2);
		gpSharkDown.addActor(xflSharkDown);
		gpSharkDown.setPosition(0, -500);
		xflSharkUp.setSpeed(0.5f);
		xflSharkDown.setSpeed(0.5f);
		
		// Same size, origin, position and flip as the matching shark group, so the polygon
		// overlays the drawn shark.
		gpPolygonUp.setSize(gpSharkUp.getWidth(), gpSharkUp.getHeight());
		gpPolygonUp.setOrigin(gpPolygonUp.getWidth()/2, gpPolygonUp.getHeight()/2);
		gpPolygonUp.setPosition(0, 300);
		gpPolygonUp.setScaleY(-1);
		gpPolygonDown.setSize(gpSharkDown.getWidth(), gpSharkDown.getHeight());
		gpPolygonDown.setOrigin(gpPolygonDown.getWidth()/2, gpPolygonDown.getHeight()/2);
		gpPolygonDown.setPosition(0, -500);
		
		addFlash(imgHintUp);
		addFlash(imgHintDown);
		addFlash(gpFish);
		addFlash(xflPlant);
		addFlash(gpSwim);
		addFlash(xflFailed);
		addFlash(xflSuccessful);
		addFlash(imgSeabed);
		addFlash(gpSharkUp);
		addFlash(gpSharkDown);
		addFlash(gpPolygonUp);
		addFlash(gpPolygonDown);
		
		// One polygon per outline; polygonUp and polygonDown share the shark outline and differ
		// only by the transform copied each frame.
		netPolygon = new Polygon(verticesNet);
		polygonUp = new Polygon(verticesShark);
		polygonDown = new Polygon(verticesShark);
		polygonBody = new Polygon(verticesBody);
	}
	
	private void initTimes() {
		fishTime = 4;   //鱼的运动时间
		
		fishCount = (int) ImplicitRules.getBean().getFishCount(GameManager.instance.getDifficulty());
		sharkCount = (int) ImplicitRules.getBean().getSharkCount(GameManager.instance.getDifficulty());
		float totalTime = duration - fishTime;
		times = new float[fishCount];
		// Fish start times fall in three equal windows, each with 0.05 s of margin at both ends.
		// The span is duration minus fishTime so the last fish can finish its swim in time. For
		// example, duration 20 gives totalTime 16, and window 1 draws from 5.38 to 10.62. Only
		// 3*(fishCount/3) slots are filled: with fishCount 7, six are drawn and the seventh stays
		// 0.0.
		// Each window gets its own seed, since the three loops run within one millisecond.
		for (int i=0; i<3; i++) {
			random.setSeed(WSTimer.currentTimeMil() + i);
			for (int j=0; j<fishCount/3; j++) {
				times[fishCount/3*i+j] = totalTime/3*i + 
						random.nextFloat(0.05f, totalTime/3-0.05f);
			}
		}
		WSUtil.bubbleSort(times);
		trigger.setTimes(times);
		trigger.setDurationTime(duration);
		
		// Shark times are evenly spaced, each 0.5 s into its slot: duration 20 with sharkCount 4
		// gives 0.5, 5.5, 10.5 and 15.5.
		ufoTimes = new float[sharkCount];
		float interval = duration/sharkCount;
		for (int i=0; i<sharkCount; i++) {
			ufoTimes[i] = i*interval+0.5f;
		}
		ufoTrigger.setTimes(ufoTimes);
		ufoTrigger.setDurationTime(duration);
	}
	
	@Override
	public void startGame() {
		super.startGame();
		// Times are rebuilt each start so every run draws fresh fish times, and both triggers get
		// them before start.
		initTimes();
		trigger.start();
		ufoTrigger.start();
	}
	
	@Override
	protected void initAniUI() {
		// Returns the level to its starting layout: pooled fish freed, hints stopped, swimmer at
		// 100,300 with a matching target so it does not drift, and hit groups back at rest.
		clearFish();
		gpSharkUp.setVisible(true);
		gpSharkDown.setVisible(true);
		gpSwim.setVisible(true);
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(false);
		xflPlant.setVisible(true);
		imgHintUp.clearActions();
		imgHintUp.setVisible(false);
		imgHintDown.clearActions();
		imgHintDown.setVisible(false);
		imgSeabed.setVisible(true);
		gpFish.setVisible(true);
		gpSwim.setPosition(100, 300);
		gpPolygonUp.clearActions();
		gpPolygonUp.setPosition(0, 300);
		gpPolygonDown.clearActions();
		gpPolygonDown.setPosition(0, -500);
		
		targetX = 100;
		targetY = 300;
	}
	
	private void clearFish() {
		// free drops each fish from listFish, so a copy is walked.
		for (Fish fish : new Array<Fish>(listFish)) {
			pool.free(fish);
		}
		listFish.clear();
		gpFish.clearChildren();
	}
	
	@Override
	public void act(float delta) {	
		// A paused frame runs nothing, so triggers, fish, sharks and the swimmer all hold still.
		if (pause) {
			
		} else {
			// The net polygon is set before super.act because fish test their catch inside
			// super.act; the shark polygons are set after it, so the bite test sees this frame's
			// lunge position.
			updateNetPolygon();
			super.act(delta);
			updateShark();
			updateSwim(delta);
			if (!isFailed && !isSuccess && !isEnd) {
				if (isBiting) {
					// Bites count only inside the bite window and only while the level is still
					// running, so a lunge cannot fail a level already won.
					if (collisionShark(polygonBody,polygonUp) || collisionShark(polygonBody,polygonDown)) {
						WSLog.log("bite");
						gameFailed();
					}
				}
			}
		}
	}
	
	private void updateShark() {
		// Copies the hit group's origin, rotation, flip and position into its polygon so
		// getTransformedVertices matches the drawn shark.
		polygonUp.setOrigin(gpPolygonUp.getOriginX(), gpPolygonUp.getOriginY());
		polygonUp.setRotation(gpPolygonUp.getRotation());
		polygonUp.setScale(gpPolygonUp.getScaleX(), gpPolygonUp.getScaleY());
		polygonUp.setPosition(gpPolygonUp.getX(), gpPolygonUp.getY());
		
		polygonDown.setOrigin(gpPolygonDown.getOriginX(), gpPolygonDown.getOriginY());
		polygonDown.setRotation(gpPolygonDown.getRotation());
		polygonDown.setScale(gpPolygonDown.getScaleX(), gpPolygonDown.getScaleY());
		polygonDown.setPosition(gpPolygonDown.getX(), gpPolygonDown.getY());
	}
	
	private void updateNetPolygon() {
		// Uses the hand's transform inside gpSwim, so these vertices are local to gpSwim;
		// collision converts them to stage coordinates.
		netPolygon.setOrigin(imgHand.getOriginX(), imgHand.getOriginY());
		netPolygon.setRotation(imgHand.getRotation());
		netPolygon.setScale(imgHand.getScaleX(), imgHand.getScaleY());
		netPolygon.setPosition(imgHand.getX(), imgHand.getY());
	}
	
	private void updateSwim(float delta) {
		// Each axis steps toward the target by speed times delta and snaps to it when the step
		// would pass it, so the swimmer never overshoots or jitters: 3 px away with a 4 px step
		// lands exactly on target.
		if (gpSwim.getX() > targetX) {
			if (gpSwim.getX() - deltaX*delta < targetX) {
				gpSwim.setX(targetX);
			} else {
				gpSwim.moveBy(-deltaX*delta, 0);
			}
		} else if (gpSwim.getX() < targetX) {
			if (gpSwim.getX() + deltaX*delta > targetX) {
				gpSwim.setX(targetX);
			} else {
				gpSwim.moveBy(deltaX*delta, 0);
			}
		}
		if (gpSwim.getY() > targetY) {
			if (gpSwim.getY() - deltaY*delta < targetY) {
				gpSwim.setY(targetY);
			} else {
				gpSwim.moveBy(0, -deltaY*delta);
			}
		} else if (gpSwim.getY() < targetY) {
			if (gpSwim.getY() + deltaY*delta > targetY) {
				gpSwim.setY(targetY);
			} else {
				gpSwim.moveBy(0, deltaY*delta);
			}
		}
		
		// Body polygon follows the swimmer group, in the same parent space as the shark polygons
		// it is tested against.
		polygonBody.setOrigin(gpSwim.getOriginX(), gpSwim.getOriginY());
		polygonBody.setRotation(gpSwim.getRotation());
		polygonBody.setScale(gpSwim.getScaleX(), gpSwim.getScaleY());
		polygonBody.setPosition(gpSwim.getX(), gpSwim.getY());
	}
	
	private void move(float x, float y) {
		// Touches in the top-left corner are skipped so the pause button does not also move the
		// swimmer.
		if (x<100 && y>720) {
			WSLog.log("click pause");
		} else {
			// The 100 px offset places the group's corner below and left of the finger: a touch at
			// 300,500 targets 200,400.
			targetX = x - 100;
			targetY = y - 100;
		}
	}
	
	@Override
	public void triggerEvent() {   //出鱼
		// Trigger calls after the level ends are ignored.
		if (isFailed || isSuccess || isEnd) {
			
		} else {
			addFish();
		}
	}
	
	@Override
	public void triggerUFO() {     //出鲨鱼
		if (isFailed || isSuccess || isEnd) {
			
		} else {
			addHint();
		}
	}
	
	private void addHint() {
		// Draws 1 or 2 to pick the upper or lower shark; the lunge starts when the 1.5 s warning
		// ends.
		int index = random.nextInt(1, 2);
		if (index == 1) {
			addAction(new HintAction(imgHintUp,1.5f) {
				@Override
				public void end() {
					addShark(1);
				}
			});
		} else {
			addAction(new HintAction(imgHintDown,1.5f) {
				@Override
				public void end() {
					addShark(2);
				}
			});
		}
	}
	
	private void addShark(int index) {
		// The level can end during the warning, so the lunge is dropped if it has.
		if (isFailed || isSuccess || isEnd) {
			return;
		}
		if (index == 1) {
			// A lunge lasts 0.8 s: 0.2 s in by 450 px, a 0.4 s bite window, and 0.2 s back to
			// rest.
			gpPolygonUp.addAction(Actions.sequence(Actions.moveBy(0, -450, 0.2f),
					Actions.run(new Runnable() {
				@Override
				public void run() {
					isBiting = true;
				}
			}),Actions.delay(0.4f),Actions.run(new Runnable() {
				@Override
				public void run() {
					isBiting = false;
				}
			}),Actions.moveBy(0, 450, 0.2f)));
			xflSharkUp.play();
		} else {
			gpPolygonDown.addAction(Actions.sequence(Actions.moveBy(0, 450, 0.2f),
					Actions.run(new Runnable() {
				@Override
				public void run() {
					isBiting = true;
				}
			}),Actions.delay(0.4f),Actions.run(new Runnable() {
				@Override
				public void run() {
					isBiting = false;
				}
			}),Actions.moveBy(0, -450, 0.2f)));
			xflSharkDown.play();
		}
	}
	
	private void addFish() {
		Fish fish = pool.obtain();
		// Clears state left from the fish's last run before it is shown again.
		fish.reset();
		gpFish.addActor(fish);
		listFish.add(fish);
		
		final int direction = random.nextInt(1, 2);  //1左到右，2右到左
		ArrayList<Vector2> points = new ArrayList<Vector2>();
		if (direction == 1) {
			// Fish crossing left to right are flipped vertically; reset sets scaleY back to 1 for
			// the next use.
			fish.setScaleY(-1);
			// Fish start 100 px beyond an edge, out of view at their 100 px width, and end beyond
			// the other edge; the control point lies in the middle third of the 480 px width, at
			// heights 220 to 650.
			fish.setPosition(-100, random.nextFloat(220, 650));
			points.add(new Vector2(random.nextFloat(480/3, 480*2/3), random.nextFloat(220, 650)));
			points.add(new Vector2(480, random.nextFloat(220, 650)));
		} else {
			fish.setPosition(480, random.nextFloat(220, 650));
			points.add(new Vector2(random.nextFloat(480/3, 480*2/3), random.nextFloat(220, 650)));
			points.add(new Vector2(-100, random.nextFloat(220, 650)));
		}
		BezierMoveAction bezierMoveAction = new BezierMoveAction() {
			@Override
			protected void end() {
				super.end();
				// A fish that crosses uncaught goes back to the pool when its path ends.
				pool.free(fish);
			}
		};
		bezierMoveAction.setBezierPoints(points);
		bezierMoveAction.setDuration(fishTime);
		bezierMoveAction.setShowDirection(true);   //根据方向来
		// The path action turns the fish along its heading, offset by -180 degrees.
		bezierMoveAction.setInitialRotate(-180);   //图片朝向为右
		fish.addAction(bezierMoveAction);
	}
	
	private boolean collision(Polygon net, Polygon fish) {
		// A catch needs one net vertex inside the fish outline; the net only brushing an edge
		// between vertices does not count.
		float[] vertices = net.getTransformedVertices();
		for (int i=0; i<vertices.length; i+=2) {
			// Net vertices are local to gpSwim, so each goes to stage coordinates before the test
			// against the fish polygon.
			Vector2 netPos = gpSwim.localToStageCoordinates(new Vector2(vertices[i],vertices[i+1]));
			if (fish.contains(netPos.x, netPos.y)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean collisionShark(Polygon body, Polygon shark) {
		// Same vertex-inside test as the net, but both polygons share one space, so no conversion
		// is needed.
		float[] vertices = body.getTransformedVertices();
		for (int i=0; i<vertices.length; i+=2) {
			if (shark.contains(vertices[i], vertices[i+1])) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void gameFailed() {
		super.gameFailed();
		// Root actions are cleared so pending warnings and their lunges never fire after failure;
		// the seabed stays in view behind the failure animation.
		clearFish();
		getRoot().clearActions();
		imgHintUp.setVisible(false);
		imgHintDown.setVisible(false);
		gpFish.setVisible(false);
		xflPlant.setVisible(false);
		gpSwim.setVisible(false);
		imgSeabed.setVisible(true);
		gpSharkUp.setVisible(false);
		gpSharkDown.setVisible(false);
		
		xflFailed.setVisible(true);
		xflSuccessful.setVisible(false);
		xflFailed.play();
		isFailed = true;
		
		playFailedSound();
	}
	
	@Override
	protected void gameSuccess() {
		super.gameSuccess();
		clearFish();
		// Clears root actions like gameFailed, but the seabed is hidden here under the success
		// animation.
		getRoot().clearActions();
		imgHintUp.setVisible(false);
		imgHintDown.setVisible(false);
		gpFish.setVisible(false);
		xflPlant.setVisible(false);
		gpSwim.setVisible(false);
		imgSeabed.setVisible(false);
		gpSharkUp.setVisible(false);
		gpSharkDown.setVisible(false);
		
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(true);
		xflSuccessful.play();
		isSuccess = true;
		
		playSuccessSound();
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only the first pointer steers; extra fingers are consumed here and never reach the base
		// handler.
		if(pointer>0) return true;  
		// Turns screen pixels into world coordinates, so targets match the 480 px wide play area.
		getCamera().unproject(touch.set(screenX, screenY, 0));
		move(touch.x, touch.y);
		return super.touchDown(screenX, screenY, pointer, button);
	}
	
	class Fish extends Group implements Pool.Poolable {
		/**
		 * A pooled fish wrapping its own clone of the xflFish1 template, so each fish animates on
		 * its own.
		 */
		private XflActor xflFish;
		public Polygon fishPolygon;
		
		public boolean isDead;

		public Fish() {
			try {
				xflFish = xflFish1.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			xflFish.setSize(100, 70);
			xflFish.play();
			setSize(xflFish.getWidth(), xflFish.getHeight());
			addActor(xflFish);
			setOrigin(getWidth()/2, getHeight()/2);
			isDead = false;
			// Outline in the fish's local coordinates, moved into place each frame by
			// updateFishPolygon.
			fishPolygon = new Polygon(verticesFish);
		}

		@Override
		public void act(float delta) {
			// Fish that the win freed in this frame still get this call, and isEnd stops them.
			if (isDead || !isVisible() || isEnd) {
				return;
			} else {
				super.act(delta);
				updateFishPolygon();
				// A caught fish is hidden, counted and freed before gameSuccess, whose clearFish
				// frees every fish still listed. The catch that reaches the required count wins.
				if (collision(netPolygon,fishPolygon)) {
					isDead = true;
					setVisible(false);
					
					GameManager.instance.addCompleteNum();
					playCatchSound();
					updateRequireUI();
					pool.free(this);
					if (!GameManager.instance.isFailed()) {
						gameSuccess();
					}
				}
			}
		}
		
		private void updateFishPolygon() {
			// Copies the fish's transform so the outline follows its path, turn and flip.
			fishPolygon.setOrigin(getOriginX(), getOriginY());
			fishPolygon.setRotation(getRotation());
			fishPolygon.setScale(getScaleX(), getScaleY());
			fishPolygon.setPosition(getX(), getY());
		}

		@Override
		public void reset() {
			// Pool.free also calls this, so a fish is ready to reuse; addFish calls it again after
			// obtain.
			isDead = false;
			setVisible(true);
			setScaleY(1);
			clearActions();
		}

	}
	
	private void playCatchSound() {
		// Sound is skipped when no sound manager is loaded.
		if (Asset.sound != null) {
			Asset.sound.playSound("sound/fx_excecise.ogg");
		}
	}
	
	@Override
	public void clearStage() {
		super.clearStage();
		// Clearing the instance makes the next getInstance build a new stage.
		instance = null;
	}
}
