/*
 * Shows the startup loading screen while an AssetManager loads assets, then switches to the main
 * screen. The constructor builds the progress bar, a dotted "LOADING" label and the title, then
 * six slice animations plus a knife, and finally runs one-time data setup and hands the manager to
 * Asset.atlas and Asset.sound. Each draw steps the manager. Each act reads its progress, remaps it
 * onto the bar, advances the label and swaps animations as they finish. show must run before the
 * first act, because it picks the first animation.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.WSAtlas;
import com.mibevex.wario.assets.WSSound;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.LoadingScreen;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.TaskProgressBar;
import com.mibevex.wario.util.TimeAcc;
import com.mibevex.wario.util.WSRandom;

import config.com.doodle.wario.WarioConfig;

/**
 * 用AssetManager 加载资源文件
 *
 */
public class LoadingStage extends WSStage {

	/**
	 * Shared with WSAtlas and WSSound in loading(); draw polls it every frame and dispose releases
	 * it.
	 */
	private AssetManager 		    manager = new AssetManager();
	
	/**
	 * Raw manager progress at which the bar reaches 60%; see getProgress.
	 */
	private static final float 		POS = 0.03f; 
	
	public LoadingStage(WSScreen screen,Viewport viewport){
		super(screen, viewport,false);
		init();
		initFlash();
		loading();
	}

	private TextureAtlas			loadingTexture;
	private TaskProgressBar	 		loadingProgress;

	private Image					imgTitle;
	private Label					lbLoading;
	
	private void init(){
		// Every image and animation on this stage takes its regions from this atlas held by
		// LoadingScreen.
		loadingTexture = LoadingScreen.loadingAtlas;
		
		//百分进度
		Image bgKnob = new Image(loadingTexture.findRegion("bg_loading1"));
		Image knob		= new Image(loadingTexture.findRegion("bg_loading2"));
		loadingProgress = new TaskProgressBar(knob, bgKnob);
		// The bar counts 0..100; act sets it to this maximum times the remapped progress.
		loadingProgress.setMaxCount(100);
		loadingProgress.setCurCount(0);
		loadingProgress.setPosition(20, 120);
		//文字
		lbLoading = new Label("LOADING . . .", new Label.LabelStyle(LoadingScreen.bitmapFont,Color.WHITE));
		// Centers the label on x = 240 using its preferred width; the title below is centered the
		// same way.
		lbLoading.setPosition(240- lbLoading.getPrefWidth()/2,120);
		//标题
		imgTitle = new Image(loadingTexture.findRegion("title_zhu"));
		imgTitle.setPosition(240- imgTitle.getWidth()/2, 560);
		
		addActor(loadingProgress);
		addActor(lbLoading);
		addActor(imgTitle);
		
		// Cycles this label's dots; the text set above is replaced on the first tick.
		loadingLabelManager = new LoadingLabelManager(lbLoading);
	}

	private Group			    gpLeftUp,gpLeftMid,gpLeftDown;
	private Group			    gpRightUp,gpRightMid,gpRightDown;
	private XflActor		    xflLeftUp,xflLeftMid,xflLeftDown;
	private XflActor		    xflRightUp,xflRightMid,xflRightDown;
	private LoadingLabelManager loadingLabelManager;
	private Knife 			    knife;
	/**
	 * Animations in pick order: even indices are right-side pieces, odd indices are left-side
	 * ones, and showFlash depends on this parity.
	 */
	private Array<XflActor>     list = new Array<XflActor>();
	/**
	 * -1 means nothing has been shown yet, so the first random pick is always accepted.
	 */
	private int					curIndex = -1;
	/**
	 * Knife anchor for each animation, indexed the same as list; showFlash offsets the knife from
	 * these points.
	 */
	private Vector2[] targets = {
			new Vector2(121,461),
			new Vector2(261,437),
			new Vector2(123,364),
			new Vector2(258,346),
			new Vector2(168,246),
			new Vector2(231,233)
	};
	
	private void initFlash(){
		list.clear();
		
		XflActor xflKnife = new XflActor("xfl/level17_knife.dat",loadingTexture,180,90,0);
		xflKnife.setSize(360, 200);
		knife = new Knife(xflKnife);
		
		gpLeftUp = new Group();
		xflLeftUp = new XflActor("xfl/level17_leftup.dat",loadingTexture,240,400,0);
		xflLeftUp.setSize(480, 800);
		gpLeftUp.setSize(480, 800);
		// A centered origin makes the 0.7 scale below shrink each piece about the middle of its
		// 480x800 area rather than about its corner.
		gpLeftUp.setOrigin(480/2, 800/2);
		gpLeftUp.addActor(xflLeftUp);

		gpLeftMid = new Group();
		xflLeftMid = new XflActor("xfl/level17_leftm.dat",loadingTexture,240,400,0);
		xflLeftMid.setSize(480, 800);
		gpLeftMid.setSize(480, 800);
		gpLeftMid.setOrigin(480/2, 800/2);
		gpLeftMid.addActor(xflLeftMid);

		gpLeftDown = new Group();
		xflLeftDown = new XflActor("xfl/level17_leftdown.dat",loadingTexture,240,400,0);
		xflLeftDown.setSize(480, 800);
		gpLeftDown.setSize(480, 800);
		gpLeftDown.setOrigin(480/2, 800/2);
		gpLeftDown.addActor(xflLeftDown);


		gpRightUp = new Group();
		xflRightUp = new XflActor("xfl/level17_rightup.dat",loadingTexture,240,400,0);
		xflRightUp.setSize(480, 800);
		gpRightUp.setSize(480, 800);
		gpRightUp.setOrigin(480/2, 800/2);
		gpRightUp.addActor(xflRightUp);

		gpRightMid = new Group();
		xflRightMid = new XflActor("xfl/level17_rightm.dat",loadingTexture,240,400,0);
		xflRightMid.setSize(480, 800);
		gpRightMid.setSize(480, 800);
		gpRightMid.setOrigin(480/2, 800/2);
		gpRightMid.addActor(xflRightMid);

		gpRightDown = new Group();
		xflRightDown = new XflActor("xfl/level17_rightdown.dat",loadingTexture,240,400,0);
		xflRightDown.setSize(480, 800);
		gpRightDown.setSize(480, 800);
		gpRightDown.setOrigin(480/2, 800/2);
		gpRightDown.addActor(xflRightDown);

		float scale = 0.7f;
		gpLeftUp.setScale(scale);
		gpLeftMid.setScale(scale);
		gpLeftDown.setScale(scale);
		
		gpRightUp.setScale(scale);
		gpRightMid.setScale(scale);
		gpRightDown.setScale(scale);
		
		addActor(gpLeftUp);
		addActor(gpLeftMid);
		addActor(gpLeftDown);
		
		addActor(gpRightUp);
		addActor(gpRightMid);
		addActor(gpRightDown);
		// Added last so the knife draws above all six pieces.
		addActor(knife);

		list.add(xflRightUp);
		list.add(xflLeftUp);
		list.add(xflRightMid);
		list.add(xflLeftMid);
		list.add(xflRightDown);
		list.add(xflLeftDown);
	}
	
	@Override
	public void show() {
		super.show();
		// Starts the first animation; act relies on this having set curIndex.
		showRandFlash();
	}


	private void showRandFlash(){
		WSRandom random = new WSRandom();
		int index;
		while(true){
			// Retries until the pick differs from the current one, so no animation plays twice in
			// a row; the loop needs more than one entry to exit.
			index = random.nextInt(0,list.size-1);
			if(index != curIndex)
				break;
		}
		showFlash(index);
	}

	private void showFlash(int index){
		curIndex= index;
		for(int i = 0; i < list.size; i++){
			// Only the chosen animation is visible; the rest stay hidden until they are picked.
			list.get(i).setVisible(index == i);
		}
		list.get(index).play();
		knife.setVisible(true);
		// Even index: the knife is unmirrored and shifted left. Odd index: it is mirrored about
		// its centered origin and shifted right. For example, index 0 puts it at (121-293, 461+14)
		// = (-172, 475), and index 1 puts it at (261+40, 437+14) = (301, 451).
		if(curIndex%2==0){
			knife.setScaleX(1);
			knife.setPosition(targets[curIndex].x-293,targets[curIndex].y+14);
		}else{
			knife.setScaleX(-1);
			knife.setPosition(targets[curIndex].x + 40,targets[curIndex].y+14);
		}
		knife.play();
	}
	
	private void updateFlash(){
		// Polled on every act; if curIndex is still -1 because show has not run, this lookup
		// fails.
		if(list.get(curIndex).isXflFinished())
			showRandFlash();
	}
	
	/** 处理外部初始化数据 */
	private void loading(){
		// The global flag makes DataManager.initData run once per process, even if this stage is
		// built again.
		if(!WarioConfig.initData){
			DataManager.initData();
			WarioConfig.initData = true;
		}
		
		// Both receive the shared manager, whose progress and update calls drive this stage.
		Asset.atlas		= new WSAtlas(manager);
		Asset.sound		= new WSSound(manager);
	}

	@Override
	public void dispose() {
		super.dispose();
		
		// AssetManager.dispose also disposes every asset it has loaded.
		manager.dispose();
	}
	
	/** 进度: <br/>
	 * 	1.流水ui:60%  ->0.60.<br/>
	 * 	2.load资源: 40% ->0.40*0.97+0.60
	 * */
	private float getProgress(float progress){
		// Piecewise linear: raw 0..0.03 maps to 0..0.6, and raw 0.03..1 maps to 0.6..1. For
		// example, raw 0.015 gives 0.3, and raw 0.515 gives 0.485*0.4/0.97 + 0.6 = 0.8.
		return progress < POS ? progress * 0.6f / POS: ((progress -POS) * 0.4f/(1-POS) + 0.6f);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		float progress = manager.getProgress();
		// The bar count is 100 times the remapped value, for example 80 for raw 0.515.
		loadingProgress.setCurCount(loadingProgress.getMaxCount() * getProgress(progress));
		loadingLabelManager.update(delta);
		
		updateFlash();
	}
	
	@Override
	public void draw() {
		super.draw();
		
		// update() loads one step and returns true once the queue is done. The game's screens are
		// then created, the main screen replaces this one and a full-screen ad is requested.
		if(manager.update()){
			WarioGame.game.initScreen();
			WarioGame.game.setScreen(WarioGame.game.mainScreen);
			Asset.doodleHelper.showFullScreenSmallAds(true, false);
		}
	}

	@Override
	public boolean keyUp(int keyCode) {
		// Consumes every key, so back does nothing during loading.
		return true;
	}

	class Knife extends Group {
		public XflActor xflKnife;

		public Knife(XflActor xflKnife){
			this.xflKnife = xflKnife;
			addActor(xflKnife);
			setSize(xflKnife.getWidth(),xflKnife.getHeight());
			// A centered origin lets setScaleX(-1) in showFlash mirror the knife in place.
			setOrigin(getWidth()/2,getHeight()/2);
		}
		
		public boolean isEnd(){
			return xflKnife.isXflFinished();
		}
		
		public void play(){
			xflKnife.play();
		}
	}
	
	public static class LoadingLabelManager {
		
		final static String[] LOADING_TEXT = {"LOADING","LOADING .","LOADING . .","LOADING . . ."};
		/**
		 * Starts at 0, so the first tick shows "LOADING ."; after "LOADING . . ." the text wraps
		 * back to "LOADING".
		 */
		int idx = 0;
		
		private Label lb;
		private TimeAcc acc = new TimeAcc(.4f);
		
		public LoadingLabelManager(Label lb){
			this.lb = lb;
		}
		
		public void update(float delta){
			// Advances one step each time the 0.4-second accumulator reports that its interval has
			// elapsed.
			if(acc.update(delta)){
				idx = (++idx) % LOADING_TEXT.length;
				lb.setText(LOADING_TEXT[idx]);
			}
		}
	}
}
