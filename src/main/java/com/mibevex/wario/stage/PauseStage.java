/*
 * Builds a single pause overlay on a 480 by 800 layout and wires its buttons. The constructor lays
 * out the panel, attaches the listeners and matches the sound and music toggles to Asset.data.
 * show repeats that match each time and shows the full-screen ad, and close hides the ad. The
 * resume, retry and main buttons each close the overlay first and then hand control to other
 * stages or screens, and the back key acts like resume. Each setting has two images at one spot,
 * and only the one matching the saved setting is visible.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSUtil;

/** 暂停界面 */
public class PauseStage extends WSStage{
	/**
	 * Set once by initInstance and null until then.
	 */
	public static PauseStage instance;

	private Image imgAll; //背景
	private Image btnBack, btnRetry, btnMain; //回退、重试、主界面
	private Image btnSoundOn, btnSoundOff; //音效开关按钮
	private Image btnMusicOn, btnMusicOff; //音乐开关按钮

	private Label lbPause;

	/**
	 * Private so initInstance is the only way to build it. init reads Asset.data, so the data must
	 * be loaded before the first initInstance call.
	 */
	private PauseStage(WSScreen screen, Viewport vp) {
		super(screen, vp);
		
		disableBlack();
		
		init();
	}
	
	/**
	 * 初始化界面
	 * @param vp
	 */
	public static void initInstance(WSScreen screen, Viewport vp){
		// A second call keeps the first instance and ignores the new screen and viewport.
		if (instance == null){
			instance = new PauseStage(screen, vp);
		}
	}
	
	/**
	 * 主要初始化
	 */
	private void init(){
		//初始化UI
		initUI();
		//初始化按钮
		initButton();
		//根据配置文件，修改按钮显示
		updateOptions();
	}
	
	@Override
	public void show() {
		// Toggles are matched to Asset.data again on every show, not only at construction.
		super.show();
		
		//根据配置文件，修改按钮显示
		updateOptions();
		
		showFeatureAdmob();
	}
	
	@Override
	public void close() {
		super.close();
		
		closeFeatureAdmob();
	}
	
	
	/**
	 * 初始化UI
	 */
	private void initUI(){
		//背景
		imgAll = WSUtil.createImage("bg_all_di",30,29,31,30);
		// The panel is 356 by 441. Centred in 480 by 800 it lands at x 62, y 179.5, and the
		// buttons below are stacked up from there.
		imgAll.setSize(356, 441);
		
		//三个按钮
		btnBack = WSUtil.createImage("btn_pause_back");
		btnRetry = WSUtil.createImage("btn_pause_retry");
		btnMain = WSUtil.createImage("btn_pause_main");
		//音效开关按钮
		btnSoundOn = WSUtil.createImage("btn_pause_soundon");
		btnSoundOff = WSUtil.createImage("btn_pause_soundoff");
		//音乐开关按钮
		btnMusicOn = WSUtil.createImage("btn_pause_musicon");
		btnMusicOff = WSUtil.createImage("btn_pause_musicoff");
		
		//暂停标题
		lbPause = WSUtil.createFntLabel("PAUSE", FontURI.fontJiben, Color.valueOf("788C6EFF"));
		
		//位置计算
		imgAll.setPosition((480 - imgAll.getWidth())/2, (800 -imgAll.getHeight())/2);
		// Buttons stack upward from the panel bottom. Main sits 30 above it (y 209.5 with the
		// sizes above), then Retry and Back each sit 20 above the top of the one below, all
		// centred horizontally.
		btnMain.setPosition((480 - btnMain.getWidth())/2, imgAll.getY()+30);
		btnRetry.setPosition((480 - btnRetry.getWidth())/2, btnMain.getY()+btnMain.getHeight()+20);
		btnBack.setPosition((480 - btnBack.getWidth())/2, btnRetry.getY()+btnRetry.getHeight()+20);
		
		//音乐、音效 开关
		btnSoundOn.setPosition(btnBack.getX(), btnBack.getY()+btnBack.getHeight()+30);
		btnSoundOff.setPosition(btnSoundOn.getX(), btnSoundOn.getY());
		btnMusicOn.setPosition(btnBack.getX()+btnBack.getWidth()-btnMusicOn.getWidth(), btnSoundOn.getY());
		btnMusicOff.setPosition(btnMusicOn.getX(), btnMusicOn.getY());
		
		lbPause.setPosition((480 - lbPause.getWidth())/2, btnMusicOn.getY()+btnMusicOn.getHeight()+30);
		
		
		addActor(imgAll);
		
		addActor(btnMain);
		addActor(btnRetry);
		addActor(btnBack);
		
		// Each off image is added before its on image, so the on image draws on top; visibility
		// decides which one shows.
		addActor(btnSoundOff);
		addActor(btnSoundOn);
		addActor(btnMusicOff);
		addActor(btnMusicOn);
		
		addActor(lbPause);
	}
	
	/**
	 * 初始化按钮
	 */
	private void initButton(){
		
		//回退游戏
		btnBack.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only pointer 0 acts. Touches from other fingers are ignored, including the
				// button effect in super.touchUp.
				if (pointer <= 0){
					
					close();
					// The overlay is closed and the chapter stage made untouchable before
					// CountDownStage is shown with 3, so play takes no touches while that stage is
					// up.
					GameManager.instance.getCurChapterStage().setTouchable(false);
					CountDownStage.instance.show(3);
					
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
		
		//重试关卡
		btnRetry.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					close();
					
					// Retry goes to the main screen and shows UIStage and then PropStage, so a
					// retry passes through item selection again instead of restarting the chapter
					// here.
					WarioGame.game.setScreen(WarioGame.game.mainScreen);
					UIStage.instance.show();
					PropStage.instance.show();
					
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
		
		//返回主界面
		btnMain.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					close();
					// The guide is advanced before the screen changes; see updateGuide.
					updateGuide();
					
					WarioGame.game.setScreen(WarioGame.game.mainScreen);
					UIStage.instance.show();
					
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
		
		//音效关闭
		btnSoundOn.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					soundOff();
					
					super.touchUp(event, x, y, pointer, button);
				}	
			}
			
			// Replaces the listener's playSound so the toggle plays the on/off sound; nothing
			// plays when Asset.sound is null.
			@Override
			protected void playSound() {
				if (Asset.sound != null){
					Asset.sound.playSound("sound/fx_button_onoff.ogg");
				}
			}
		});
		
		//音效打开
		btnSoundOff.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					soundOn();
					
					super.touchUp(event, x, y, pointer, button);
				}	
			}
			
			@Override
			protected void playSound() {
				if (Asset.sound != null){
					Asset.sound.playSound("sound/fx_button_onoff.ogg");
				}
			}
		});
		
		//音乐关闭
		btnMusicOn.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					musicOff();
					
					super.touchUp(event, x, y, pointer, button);
				}	
			}
			
			@Override
			protected void playSound() {
				if (Asset.sound != null){
					Asset.sound.playSound("sound/fx_button_onoff.ogg");
				}
			}
		});
		
		//音乐打开
		btnMusicOff.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					musicOn();
					
					super.touchUp(event, x, y, pointer, button);
				}	
			}
			
			@Override
			protected void playSound() {
				if (Asset.sound != null){
					Asset.sound.playSound("sound/fx_button_onoff.ogg");
				}
			}
		});
		
	}
	
	/**
	 * 根据配置文件，修改按钮显示
	 */
	private void updateOptions(){
		//音效开关
		btnSoundOn.setVisible(Asset.data.soundOn);
		// Exactly one image of each pair is visible, chosen from Asset.data.soundOn and musicOn.
		btnSoundOff.setVisible(!Asset.data.soundOn);
		
		//音乐开关
		btnMusicOn.setVisible(Asset.data.musicOn);
		btnMusicOff.setVisible(!Asset.data.musicOn);
	}
	
	/** 音效开启 */
	private void soundOn(){
		
		DataManager.soundOn();
		
		//按钮显示改变
		btnSoundOn.setVisible(true);
		btnSoundOff.setVisible(false);
	}
	
	/** 音效关闭 */
	private void soundOff(){
		
		DataManager.soundOff();
		
		//按钮显示改变
		btnSoundOn.setVisible(false);
		btnSoundOff.setVisible(true);
		
	}
	
	/** 音乐打开 */
	private void musicOn(){
		
		// Turning music back on passes the level track and 0.3 to DataManager.
		DataManager.musicOn("sound/m_level.ogg", 0.3f);
		
		//按钮显示改变
		btnMusicOn.setVisible(true);
		btnMusicOff.setVisible(false);
		
	}
	
	/** 音乐关闭 */
	private void musicOff(){
		
		DataManager.musicOff();
		
		//按钮显示改变
		btnMusicOn.setVisible(false);
		btnMusicOff.setVisible(true);
		
	}
	
	/**
	 * 更新Guide
	 */
	private void updateGuide(){
		
		//最后一步
		if (Asset.data.guideStep == 8){
			// Only guide step 8 is advanced here; any other step is left as it is.
			DataManager.updateGuide();
		}
	}
	
	
	
	@Override
	public boolean keyUp(int keycode) {
		// The back key acts like the resume button. Any keycode returns true, so every key is
		// reported handled.
		if (keycode == Keys.BACK){
			close();
			
			GameManager.instance.getCurChapterStage().setTouchable(false);
			CountDownStage.instance.show(3);
		}
		return true;
	}
}
