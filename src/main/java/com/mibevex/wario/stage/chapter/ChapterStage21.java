/*
 * Runs a tracing round. Dragging one finger paints coloured dots into an off-screen pixmap, which
 * is re-uploaded to a texture shown as an image. Each dot also marks nearby checkpoints from a
 * point set chosen by difficulty. The touch handlers pass coordinates through addPoint and
 * calculatePoint, which fill gaps between successive touches, and every dot goes through
 * parsePoint, which calls gameSuccess once every flag in covered is set. startGame must run before
 * input, because it builds covered and the point arrays; on success a LightAction walks a light
 * along the checkpoints before the success animation plays.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.Action;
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
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

public class ChapterStage21 extends GameStage {
	/**
	 * Single shared stage; clearStage sets it back to null so getInstance builds a fresh one.
	 */
	public static ChapterStage21 instance;
	
	private Pixmap pixmap;
	private Texture texture;
	private TextureRegion region;
	private Image image;
	
	private XflActor xflButton;
	private XflActor xflLightStart;
	private XflActor xflLightEnd;
	
	/**
	 * One flag per checkpoint, set once a painted dot lands within maxR of it; initParam
	 * reallocates it each round.
	 */
	private boolean[] covered;
	
	/**
	 * Checkpoint coordinates in stage space (y up), taken from the PointURI set chosen in
	 * initParam; curX[i] pairs with curY[i].
	 */
	public float[] curX;
	public float[] curY;
	
	private int radius =18;
	/**
	 * Squared gap threshold for calculatePoint: with radius 18 the integer expression gives
	 * 18*18/2 = 162, so midpoints are added until neighbouring dots are under about 12.7 pixels
	 * apart.
	 */
	private float distance = radius * radius/2; 
	private Color color = Color.valueOf("00CCFFFF");
	
	private float maxR = 18f;
	/**
	 * Previous touch position in pixmap space: x is unchanged and y is already flipped by adjustY.
	 */
	private float lastX,lastY;
	
	private WSRandom random;
	
	/**
	 * Builds the stage without registering it, whereas getInstance also adds a newly built
	 * instance to the game screen.
	 */
	public static void initInstance(WSScreen screen, Viewport viewport){
		if(instance==null){
			instance = new ChapterStage21(screen, viewport);
		}
	}
	public static ChapterStage21 getInstance(){
		if(instance==null){
			instance = new ChapterStage21(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
			WarioGame.game.gameScreen.addGameStage(instance);
			
			return instance;
		}else{
			return instance;
		}
	}
	private ChapterStage21(WSScreen screen, Viewport viewport) {
		super(screen, viewport);
		init();
	}
	
	private void init(){
		// 设置主背景
		imgMain.setColor(Color.valueOf("22211FFF"));

		random = new WSRandom();
		nextChapter = ChapterStage22.instance; 
		
		initFlash();
		initDashLine();
		
		addListener(listener);
	}
	
	private void initPixmap(){
		// 画布设像素为512*1024，剪切480*800宽高像素
		pixmap = new Pixmap(512, 1024, Pixmap.Format.RGBA8888);
		texture = new Texture(pixmap);
		// The texture's contents come only from uploads of the whole pixmap, so every change to
		// the pixmap is followed by texture.draw.
		texture.draw(pixmap, 0, 0);
		region = new TextureRegion(texture, 480, 800);
		
		image = new Image(region);
		addFlash(image);
	}
	
	private Image imgDashLine;
	private void initDashLine(){
		imgDashLine = WSUtil.createImage("img_L11");
		imgDashLine.setPosition(30, 170);
		
		addFlash(imgDashLine);
		
	}
	
	private Image imgLine;
	private void initFlash(){
		xflButton = new XflActor("xfl/level11_anniu.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 119, 95, 0);
		xflButton.setSize(250,180);
		xflButton.setPosition(220, 92);
		
		xflLightStart = new XflActor("xfl/level11_light.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 37, 40, 2);
		xflLightStart.setSize(80,80);
		xflLightStart.setPosition(40, 610);
		
		xflLightEnd = new XflActor("xfl/level11_light.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 37, 40, 2);
		xflLightEnd.setSize(80,80);
		xflLightEnd.setPosition(210, 160);
		
		xflSuccessful = new XflActor("xfl/level11_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
		xflSuccessful.setSize(480, 800);
		xflSuccessful.setPosition(0, 0);
		xflFailed = new XflActor("xfl/level11_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
		xflFailed.setSize(480, 800);
		xflFailed.setPosition(0,0);
		
		imgLine = WSUtil.createImage("img_L11_xian");
		imgLine.setOrigin(imgLine.getWidth()/2, imgLine.getHeight()/2);
		imgLine.setScaleX(-1);
		imgLine.setRotation(-80);
		imgLine.setPosition(50, 640);
		
		addFlash(xflLightStart);
		addFlash(xflLightEnd);
		// Called here so the stroke image is added after the two lights and before the button and
		// result animations.
		initPixmap();
		addFlash(xflButton);
		addFlash(xflSuccessful);
		addFlash(xflFailed);
		
		addFlash(imgLine);
	}
	
	/**
	 * Converts stage y (origin at bottom) to a pixmap row (origin at top) over an 800-pixel
	 * height, e.g. y 170 becomes row 630; x needs no change.
	 */
	private int adjustY(float y){
		return 800 - (int)y;
	}
	
	private InputListener listener = new InputListener(){
		// Only pointer index 0 paints; other fingers are ignored.
		private int pointer = 0;
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int ptr, int button) {
			// A touch-down paints one dot and resets lastX and lastY without bridging, so a new
			// touch does not join the end of the previous stroke.
			if(ptr==pointer && !isFailed && !isSuccess){
				pixmap.setColor(color);
				pixmap.fillCircle((int) x, adjustY(y), radius);
				parsePoint(x, y, maxR);
				texture.draw(pixmap, 0, 0);
				
				lastX = x;
				lastY = adjustY(y);
			}
			// Returning true even when nothing is painted keeps this listener receiving the drags
			// of the touch.
			return true;
		}
		
		@Override
		public void touchDragged(InputEvent event, float x, float y,
				int ptr) {
			if(ptr==pointer && !isSuccess && !isFailed){
				// addPoint must run before lastX and lastY are updated, because it bridges from
				// the previous position to this one.
				addPoint(x,y);
				
				lastX = x;
				lastY = adjustY(y);
				
				pixmap.setColor(color);
				pixmap.fillCircle((int) x, adjustY(y), radius);
				parsePoint(x, y, maxR);
				texture.draw(pixmap, 0, 0);
			}
		}
		
	};
	
	public void addPoint(float x, float y) {
		
		// Blending is off while the stroke is drawn into the pixmap, and restored below.
		pixmap.setBlending(Pixmap.Blending.None);
		
		calculatePoint(lastX, lastY, x, adjustY(y));
		
		pixmap.setBlending(Pixmap.Blending.SourceOver);
	}
	
	/**
	 * Recursively fills the gap between two pixmap points: while the squared distance reaches
	 * distance it paints the midpoint, tests it against the checkpoints and recurses on both
	 * halves. E.g. points 40 apart (squared 1600) split at 20, then at 10 and 30, where the
	 * 10-pixel halves (squared 100 < 162) stop, painting 3 dots.
	 */
	protected void calculatePoint(float x, float y, float tox, float toy) {

		float d = (x - tox)*(x - tox) + (y - toy)*(y - toy);

		if(d >= distance ){
			float midX = (x+tox)/2;
			float midY = (y+toy)/2;
			pixmap.fillCircle((int)midX, (int)midY, radius);
			// Midpoints are in pixmap space, so y is flipped back with 800 - midY before comparing
			// against stage-space checkpoints.
			parsePoint(midX, 800-midY, maxR);

			calculatePoint(x, y, midX, midY);

			calculatePoint(tox, toy, midX, midY);
		}
	}
	
	/**
	 * success is judged from the flags as they stood on entry, so the win fires on the touch event
	 * after the last point was marked. An empty covered array wins at once. Later calls, such as
	 * the rest of the same drag's midpoints, find the round won and leave it.
	 */
	private void parsePoint(float x, float y, float r){
		boolean success = true;
		for(int i = 0; i < covered.length; i++){
			if(!covered[i]){
				success = false;
			}else{
				// Marked checkpoints are skipped, so each one is tested only until it is covered.
				continue;
			}
			
			// Squared test avoids a square root: with r 18 a checkpoint counts when its squared
			// distance is at most 324.
			if( (curX[i] - x)*(curX[i] - x) + (curY[i] - y)*(curY[i] - y) <= r*r){
				covered[i] = true;
			}
		}
		
		if(success && !isSuccess){
			gameSuccess();
		}
	}
	
	@Override
	public void startGame() {
		resume();
		
		super.startGame();
		
		// The old stroke is wiped, then initParam picks a new point set with a fresh covered
		// array, so no mark survives from the last round.
		clearColorLine();
		
		initParam();
	}
	private void clearColorLine(){
		// A blank pixmap replaces the stroke, and the old one's native memory is released.
		// Uploading it clears the drawing on screen.
		pixmap.dispose();
		pixmap = new Pixmap(512, 1024, Pixmap.Format.RGBA8888);
		texture.draw(pixmap, 0, 0);
	}
	
	private void initParam(){
		// E.g. difficulty 2 with a random value of 1 gives 21 and selects the x21/y21 set; any
		// value without a case falls back to the 11 set.
		int diff = GameManager.instance.getDifficulty()*10 + random.nextInt(1,2);
		DrawableHelper.setDrawable(imgDashLine, "img_L11", diff);
		switch(diff){
		case 11:
			curX = PointURI.x11;
			curY = PointURI.y11;
			break;
		case 12:
			curX = PointURI.x12;
			curY = PointURI.y12;
			break;
		case 21:
			curX = PointURI.x21;
			curY = PointURI.y21;
			break;
		case 22:
			curX = PointURI.x22;
			curY = PointURI.y22;
			break;
		case 31:
			curX = PointURI.x31;
			curY = PointURI.y31;
			break;
		case 32:
			curX = PointURI.x32;
			curY = PointURI.y32;
			break;
		default:
			curX = PointURI.x11;
			curY = PointURI.y11;
			break;
		}
		
		// parsePoint and LightAction index curY by the same i, so curY must be at least as long as
		// curX.
		covered = new boolean[curX.length];
	}
	
	@Override
	protected void initAniUI() {
		xflLightStart.setVisible(true);
		xflLightEnd.setVisible(true);
		xflButton.setVisible(true);
		xflSuccessful.setVisible(false);
		xflFailed.setVisible(false);
		imgDashLine.setVisible(true);
		imgLine.setVisible(true);
		
		// LightAction moves xflLightStart along the checkpoints on success, so its start position
		// is restored here.
		xflLightStart.setPosition(40, 610);
		// Drops any light walk or delayed sound still queued on the root from the previous round.
		getRoot().clearActions();
		
		xflLightStart.play();
		xflLightEnd.play();
	}
	
	@Override
	protected void gameSuccess() {
		super.gameSuccess();
		
		// 播放成功动画时，先让灯绕点亮完之后
		addAction(new LightAction(2f, xflLightStart){

			@Override
			public void actionEnd() {
				clearColorLine();
				xflLightStart.setVisible(false);
				xflLightEnd.setVisible(false);
				xflButton.setVisible(false);
				xflFailed.setVisible(false);
				imgLine.setVisible(false);
				imgDashLine.setVisible(false);
				
				xflSuccessful.setVisible(true);
				xflSuccessful.play();
				
				// 播放成功，失败动画时先不播放声音，直到等动画播放完之后，再播放声音
				playSuccessSound();
				// 停止倒计时声音
				stopBombSound();
			}
			
		});
		
		// 游戏成功，失败动画不需要重新播放，直接保持最后一帧动画
		xflSuccessful.play();
		xflSuccessful.pause();
		// Stops both touch handlers from painting and keeps parsePoint from calling gameSuccess
		// again.
		isSuccess = true;
	}

	@Override
	protected void gameFailed() {
		super.gameFailed();
		
		clearColorLine();
		
		xflLightStart.setVisible(false);
		xflLightEnd.setVisible(false);
		xflButton.setVisible(false);
		xflSuccessful.setVisible(false);
		imgLine.setVisible(false);
		imgDashLine.setVisible(false);
		
		xflFailed.setVisible(true);
		xflFailed.play();
		// Stops both touch handlers from painting after a loss.
		isFailed = true;
		
		playFailedSound();
		stopBombSound();
	}
	
	@Override
	protected void playStartSound() {
		if(Asset.sound != null){
			// This loop keeps playing until stopBombSound runs on a win or a loss.
			Asset.sound.playSoundLoop("sound/fx_bomb_cici.ogg");
		}
	}
	private void stopBombSound(){
		if(Asset.sound != null){
			Asset.sound.stopSound("sound/fx_bomb_cici.ogg");
		}
	}
	
	@Override
	protected void playSuccessSound() {
		super.playSuccessSound();
		
		if(Asset.sound != null){
			// The clap plays at once and the boom 1.5 seconds later, both queued as stage actions.
			addAction(Actions.sequence(
					Actions.run(new Runnable(){
						@Override
						public void run() {
							Asset.sound.playSound("sound/fx_clap.ogg");
						}}),Actions.delay(1.5f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							Asset.sound.playSound("sound/fx_boom.ogg");
						}})
					));
		}
	}
	
	@Override
	protected void playFailedSound() {
		super.playFailedSound();
		
		if(Asset.sound != null){
			addAction(Actions.sequence(
					Actions.delay(1.8f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							Asset.sound.playSound("sound/fx_boom.ogg");
						}})
					));
		}
	}
	
	@SuppressWarnings("unused")
	private void test(){
		for(int i = 0; i < covered.length; i++){
			pixmap.setColor(color);
			pixmap.fillCircle((int) curX[i], adjustY(curY[i]), 2);
			texture.draw(pixmap, 0, 0);
		}
	}
	
	@Override
	public void resume() {
		super.resume();
		
		// resume之后从当前pixmap重新加载纹理
		texture.load(new PixmapTextureData(pixmap, pixmap.getFormat(), false, false));
	}
	
	@Override
	public void clearStage() {
		super.clearStage();
		
		// Both native resources are released and instance is cleared, so the next getInstance
		// builds a new stage with its own pixmap and texture.
		pixmap.dispose();
		texture.dispose();
		
		instance = null;
	}
	
	/**
	 * Moves a light across the checkpoints in index order over a fixed duration, then calls
	 * actionEnd once and returns true so the action is removed.
	 */
	class LightAction extends Action{
		private float duration, usedTime;
		private XflActor xflLight;
		public LightAction(float time, XflActor xflLight){
			duration = time;
			this.xflLight = xflLight;
			usedTime = 0;
		}

		@Override
		public boolean act(float delta) {
			boolean finish = false;
			
			usedTime += delta;
			
			if(usedTime < duration){
				// usedTime/duration stays below 1, so index < covered.length, e.g. 20 points at 1.0
				// s of 2 s gives index 10. The -40 centres the 80x80 light on the point.
				int index = (int)( usedTime/duration * covered.length);
				xflLight.setPosition(curX[index]-40, curY[index]-40);
				
			}else{
				actionEnd();
				
				finish = true;
			}
			
			return finish;
		}
		
		/**
		 * Empty hook run when the duration has elapsed; gameSuccess overrides it to show the
		 * result.
		 */
		public void actionEnd(){
			
		}
		
	}
}
