/*
 * Runs an erasing level: the player drags over a 512 by 512 pixmap that is first filled with the
 * background color, and each touch overwrites circles of radius 10 with the brush color. touchDown
 * and touchDragged paint into the pixmap, calculatePoint fills the gaps between drag samples, and
 * parsePoint marks target points from PointURI as covered when a painted spot lies within maxR of
 * them. The pixmap is uploaded to the texture at once on touchDown, and from act at most every 0.2
 * seconds after drags. startGame must run before any touch reaches parsePoint, because it builds
 * the covered array for the chosen difficulty.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.PointURI;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.WSUtil;

public class ChapterStage6 extends GameStage {
	public static ChapterStage6 instance;
	private XflActor xflIdle;
	private Image imgCloud;
	private Image imgOutline;
	private Image imgGrass;
	private Image image;

	private int radius = 10;
	/**
	 * Squared spacing threshold for calculatePoint: 10 * 10 / 2 is integer arithmetic giving 50,
	 * so midpoints stop once two points are less than about 7.07 pixels apart.
	 */
	private float distance= radius * radius / 2;
	private float lastX,lastY;
	private Texture texture;
	private TextureRegion region;
	private Pixmap pixmap;
	/**
	 * Blending is set to None before every fill, so filling with this color replaces pixmap pixels
	 * outright instead of mixing with them.
	 */
	private Color color = Color.valueOf("00000000");
	private float lastDrawTime ;
	private float lastAngle;
	/**
	 * One flag per target point, parallel to curX and curY; rebuilt by initParam on each start.
	 */
	private boolean[] covered;
	/**
	 * Hit radius for parsePoint: a target counts as covered when a painted center lies within 13
	 * units of it, a little more than the brush radius of 10.
	 */
	private float maxR = 13;
	/**
	 * Target coordinates in stage space with y pointing up, chosen per difficulty from PointURI.
	 */
	private float[] curX,curY;
	
	/**
	 * Set by drags so that act uploads the pixmap on its next 0.2-second tick instead of on every
	 * event.
	 */
	private boolean dirty;
	/**
	 * True between touchDown and the first drag, so the first drag of each stroke plays the
	 * rolling sound.
	 */
	private boolean isFirst;
	private ChapterStage6(WSScreen gameScreen, Viewport viewport) {
		super(gameScreen, viewport);
		init();
	}
	public static void initInstance(WSScreen gameScreen, Viewport viewport) {
		if(instance == null) {
			instance = new ChapterStage6(gameScreen,viewport);
		}
	}
	/**
	 * Builds the stage lazily and, unlike initInstance, also registers it with the game screen.
	 */
	public static ChapterStage6 getInstance() {
		if(instance == null) {
			instance = new ChapterStage6(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
			WarioGame.game.gameScreen.addGameStage(instance);
		}
		return instance;
	}
	private void init() {
		imgMain.setColor(Color.valueOf("3C646DFF"));	
		// Reads the static field at construction time, so it is null unless ChapterStage7 was
		// created first.
		nextChapter =ChapterStage7.instance;

		initFlash();
		initGrass();
		initOutline();

		initPixmap();
		initCloud();
		
		addListener(listener);
	}
	private void initOutline() {
		imgOutline = WSUtil.createImage("img_L22_cloud1x");
		imgOutline.setPosition(15, 505);
		addFlash(imgOutline);
	}
	private void initCloud() {
		imgCloud = WSUtil.createImage("img_L22_cloud");
		imgCloud.setPosition(15, 505);
		addFlash(imgCloud);
	}
	private void initPixmap() {
		pixmap = new Pixmap(512,512,Pixmap.Format.RGBA8888);
		pixmap.setBlending(Pixmap.Blending.None);

		texture = new Texture(pixmap);
		texture.draw(pixmap, 0, 0);
		
		// Only the left 480 of the 512 pixmap columns are shown; placed at y 288, the 512-row
		// region reaches the top of an 800-high stage, which is what adjustY relies on.
		region = new TextureRegion(texture,480,512);
		image = new Image(region);
		image.setPosition(0, 288);
		addFlash(image);
	}
	private void initFlash() {
		xflIdle = new XflActor("xfl/level16_jingtai.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
				480/2f, 800/2f,2);
		xflIdle.setSize(480, 800);
		xflIdle.setPosition(0, 0);
		
		xflFailed = new XflActor("xfl/level16_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
				480/2f, 800/2f,0);
		xflFailed.setSize(480, 800);
		xflFailed.setPosition(0, 0);
		
		xflSuccessful = new XflActor("xfl/level22_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
				480/2f, 800/2f,0);
		xflSuccessful.setSize(480, 800);
		xflSuccessful.setPosition(0, 0);
		
		addFlash(xflIdle);
		addFlash(xflSuccessful);
		addFlash(xflFailed);
	}
	/**
	 * Paints every target as a radius-2 dot in the brush color, flipping stage y with adjustY
	 * first, so the target layout can be seen on the pixmap.
	 */
	private void test() {
		for(int i = 0; i < covered.length; i ++) {
			pixmap.setColor(color);
			pixmap.setBlending(Pixmap.Blending.None);
			pixmap.fillCircle((int) curX[i],adjustY(curY[i]), 2);
			texture.draw(pixmap, 0, 0);
		}
	}
	private void initGrass() {
		imgGrass = WSUtil.createImage("img_L16_di",2,3,48,1);
		imgGrass.setSize(480, 285);
		imgGrass.setPosition(0, 0);
		addFlash(imgGrass);
	}
	/**
	 * Converts stage y, which points up, to a pixmap row, which counts down from the top; for
	 * example, stage y 700 becomes row 100.
	 */
	private int adjustY(float y) {
		return 800 - (int) y;
	}
	/**
	 * lastX and lastY are already stored in pixmap coordinates, so only the new point is flipped.
	 */
	public void addPoint(float x,float y) {
		calculatePoint(lastX, lastY, x, adjustY(y));
	}

	// Fills the gap between two drag positions by recursively painting midpoints
	protected void calculatePoint(float x1, float y1, float x2, float y2) {
		// Uses whatever color the pixmap already holds. Example: two points 20 apart give d 400,
		// so a circle goes at the midpoint; each half is 10 apart (d 100) and gets its own
		// midpoint; the quarters are 5 apart (d 25) and stop, leaving circles every 5 pixels.
		float d = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
		if (d >= distance) {
			float x0 = (x1 + x2) / 2;
			float y0 = (y1 +y2) / 2 ;
			pixmap.setBlending(Pixmap.Blending.None);
			pixmap.fillCircle((int) x0, (int) y0, radius);

			// parsePoint works in stage coordinates, so y is flipped back.
			parsePoint(x0, 800 - y0, maxR);
			
			calculatePoint(x1, y1, x0, y0);
			calculatePoint(x2, y2, x0, y0);
		}
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if (pause) {
			return;
		}
		// Drags only set dirty; the pixmap is re-uploaded here at most once every 0.2 seconds.
		lastDrawTime += delta;
		if (lastDrawTime > 0.2 && dirty) {
			texture.draw(pixmap, 0, 0);
			lastDrawTime = 0;
			dirty = false;
		}
	}

	private InputListener listener = new InputListener() {
		// Only pointer 0, the first finger or the mouse, draws.
		private int pointer = 0;

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if (pointer == this.pointer && !isFailed && !isSuccess) {
				pixmap.setColor(color);
				pixmap.setBlending(Pixmap.Blending.None);
				pixmap.fillCircle((int)x, adjustY(y), radius);
				parsePoint(x, y, maxR);

				texture.draw(pixmap, 0, 0);

				lastX = x;
				lastY = adjustY(y);
				
				isFirst = true;
			}
			// Returning true for every touchDown keeps this listener receiving the drag events
			// that follow.
			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			if (pointer == this.pointer) {
				if(isSuccess || isFailed)	return;
				addPoint(x, y);
				// Computed before lastX and lastY are updated, so this is the direction of the
				// step just made, in pixmap coordinates, ranging from -180 to 180 degrees.
				float angle = MathUtils.atan2(adjustY(y) - lastY, x - lastX) * MathUtils.radiansToDegrees;
				if (isFirst) {
					playRollSound();
					isFirst = false;
				} else if (Math.abs(angle - lastAngle) > 100 && angle != 0) {
					playRollSound();
				}
				if (angle != 0)
					lastAngle = angle;
				lastX = x;
				lastY = adjustY(y);
				pixmap.setColor(color);
				pixmap.setBlending(Pixmap.Blending.None);
				pixmap.fillCircle((int)x, adjustY(y), radius);
				parsePoint(x, y, maxR);
				dirty = true;
			}
		}
	};

	/**
	 * success reflects coverage before this call: a target covered during this call still leaves
	 * success false, so the win fires on the next call that finds every flag already set. With no
	 * targets at all, the first call wins.
	 */
	private void parsePoint(float x, float y, float r) {
		boolean success = true;
		for(int i = 0; i < covered.length; i ++) {
			if(!covered[i]) {
				success = false;
				if((curX[i] - x) * (curX[i] - x) + (curY[i] - y) * (curY[i] - y) <=  r * r) {
					covered[i] = true;
				}
			}
		}
		if(success&&!isSuccess && !isFailed && !isEnd) {
			gameSuccess();
		}
	}
	@Override
	public void startGame() {
		resume();
		super.startGame();
		// Target arrays and coverage flags are set only here, and parsePoint needs covered to be
		// non-null. Only difficulties 1 to 3 select targets.
		initParam();
	}
	/**
	 * Swaps the cloud and outline drawables, centers each at x 240 using its new width, and then
	 * picks the target arrays.
	 */
	private void initParam() {
		switch (GameManager.instance.getDifficulty()) {
		case 1:
			DrawableHelper.setDrawable(imgCloud, "img_L22_cloud3");
			imgCloud.setPosition(240 - imgCloud.getWidth()/2f, 505);
			DrawableHelper.setDrawable(imgOutline, "img_L22_cloud3x");
			imgOutline.setPosition(240 - imgOutline.getWidth()/2f, 505);
			curX = PointURI.x61;
			curY = PointURI.y61;
			break;
		case 2:
			DrawableHelper.setDrawable(imgCloud, "img_L22_cloud2");
			imgCloud.setPosition(240 - imgCloud.getWidth()/2f, 505);
			DrawableHelper.setDrawable(imgOutline, "img_L22_cloud2x");
			imgOutline.setPosition(240 - imgOutline.getWidth()/2f, 505);
			curX = PointURI.x62;
			curY = PointURI.y62;
			break;
		case 3:
			DrawableHelper.setDrawable(imgCloud, "img_L22_cloud");
			imgCloud.setPosition(240 - imgCloud.getWidth()/2f, 505);
			DrawableHelper.setDrawable(imgOutline, "img_L22_cloud1x");
			imgOutline.setPosition(240 - imgOutline.getWidth()/2f, 505);
			curX = PointURI.x63;
			curY = PointURI.y63;
			break;
		}
		covered = new boolean[curX.length];
	}
	@Override
	protected void initAniUI() {
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(false);
		xflIdle.setVisible(true);
		
		imgCloud.setVisible(true);
		imgOutline.setVisible(true);
		xflIdle.play();

		// Refills the visible 480 by 512 area with the same color as imgMain, undoing all earlier
		// strokes, and uploads the result at once.
		pixmap.setColor(Color.valueOf("3C646DFF"));
		pixmap.setBlending(Pixmap.Blending.None);
		pixmap.fillRectangle(0, 0, 480, 512);

		texture.draw(pixmap, 0, 0);
		// 1000 lies outside atan2's range of -180 to 180 degrees, so no real drag angle matches
		// it.
		lastAngle = 1000;
		
	}
	@Override
	protected void gameSuccess() {
		super.gameSuccess();

		xflIdle.setVisible(false);
		xflFailed.setVisible(false);
		xflSuccessful.setVisible(true);

		imgCloud.setVisible(false);
		imgOutline.setVisible(false);
		xflSuccessful.play();
		isSuccess = true;
		playSuccessSound();
		
	}
	@Override
	protected void gameFailed() {
		super.gameFailed();
		
		xflIdle.setVisible(false);
		xflFailed.setVisible(true);
		xflSuccessful.setVisible(false);

		imgCloud.setVisible(false);
		imgOutline.setVisible(false);
		xflFailed.play();

		isFailed = true;
		playFailedSound();
		
	}

	@Override
	protected void playSuccessSound() {
		super.playSuccessSound();
		// The lightning sound follows the base success sound after 0.9 seconds.
		if(Asset.sound != null)
			addAction(Actions.sequence(Actions.delay(0.9f),Actions.run(new Runnable() {
				
				@Override
				public void run() {
					Asset.sound.playSound("sound/fx_lightning.ogg");
					
				}
			})));
	}
	
	@Override
	protected void playFailedSound() {
		super.playFailedSound();
		// The scream plays 0.2 seconds after the call and the stick sound at 0.5 seconds.
		if(Asset.sound != null)
		addAction(Actions.sequence(Actions.delay(0.2f),Actions.run(new Runnable() {
			
			@Override
			public void run() {
				Asset.sound.playSound("sound/fx_scream3.ogg");
				
			}
		}),Actions.delay(0.3f),Actions.run(new Runnable() {
			
			@Override
			public void run() {
				Asset.sound.playSound("sound/fx_stick.ogg");				
			}
		})
		));
	}
	@Override
	public void resume() {
		super.resume();
		// Rebuilds the texture's data from the live pixmap so painted strokes are kept; startGame
		// calls this before the base start.
		texture.load(new PixmapTextureData(pixmap, pixmap.getFormat(), false, false));
	}
	private void playRollSound() {
		if(Asset.sound != null) {
			Asset.sound.playSound("sound/fx_rolling.ogg");
		}
	}

	@Override
	public void clearStage() {
		super.clearStage();
		// Frees the pixmap and texture; clearing instance makes getInstance build a fresh stage
		// with a new pixmap.
		pixmap.dispose();
		texture.dispose();
		instance = null;
	}
}
