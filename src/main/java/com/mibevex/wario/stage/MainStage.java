/*
 * Builds and runs the main menu: background, title, and the start, options, daily-bonus and
 * more-games buttons, each wired to open another stage or service. The daily and more-games
 * buttons carry a "new" badge and pulse while it shows. The more-games badge comes from saved data
 * and is cleared and saved when pressed. show runs the first guide step, which dims the screen and
 * points an arrow at the start button until the player presses it. Back hides a showing small ad;
 * otherwise it opens the exit dialog.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.MainGuide;

public class MainStage extends WSStage {

	public static MainStage instance;
	/**
	 * Builds the single instance on the first call; later calls keep the existing one.
	 */
	public static void initInstance(WSScreen screen,Viewport viewport){
		if(instance == null)
			instance = new MainStage(screen, viewport);
	}
	
	private MainStage(WSScreen screen,Viewport viewport) {
		super(screen,viewport);
		setIsAct(true);
		init();
	}

	private void init(){
		initUI();
		
		initButton();
	}

	private Group	btnDaily;
	private Group	btnMoreGame;
	
	private Image   imgMain;
	private Image   imgStart;
	private Image   imgMoreGame;
	private Image   imgDaily;
	private Image   imgOptions;
	private Image   imgTitle;
	
	private Image	imgNewDaily;
	private Image	imgNewMoreGame;
	
	private void initUI(){
		imgMain          = WSUtil.createImage("bg_main");
		imgStart         = WSUtil.createImage("btn_main_play");
		imgMoreGame      = WSUtil.createImage("btn_main_more");
		imgDaily	     = WSUtil.createImage("btn_daily");
		imgOptions       = WSUtil.createImage("btn_option");
		imgTitle         = WSUtil.createImage("title_zhu");
		
		//重新定位
		imgStart.setPosition((480 - imgStart.getWidth())/2, 195);
		imgOptions.setPosition(25,95);
		imgTitle.setPosition(240 - imgTitle.getWidth()/2, 560);
		
		addActor(imgMain);
		addActor(imgStart);
		addActor(imgTitle);
		addActor(imgOptions);
		
		imgNewDaily = WSUtil.createImage("img_new");
		imgNewMoreGame = WSUtil.createImage("img_new");
		
		// Coordinates are relative to btnDaily, which sits at (25, 195), so on screen the badge
		// lands at (92, 262).
		imgNewDaily.setPosition(67, 67);
		// Relative to btnMoreGame, which sits at x = (480 - width)/2, so the badge lands at screen
		// x 330.
		imgNewMoreGame.setPosition(330-(480 - imgMoreGame.getWidth())/2,58);
		
		btnDaily = new Group();
		btnDaily.setSize(imgDaily.getWidth(), imgDaily.getHeight());
		btnDaily.addActor(imgDaily);
		btnDaily.addActor(imgNewDaily);
		
		btnMoreGame = new Group();
		btnMoreGame.setSize(imgMoreGame.getWidth(), imgMoreGame.getHeight());
		btnMoreGame.addActor(imgMoreGame);
		btnMoreGame.addActor(imgNewMoreGame);
		
		btnMoreGame.setPosition((480-btnMoreGame.getWidth())/2, 105);
		btnDaily.setPosition(25, 195);
		addActor(btnMoreGame);
		addActor(btnDaily);
		
		// Restores the badge from saved data before the first show.
		showNewMoreGame(Asset.data.newMoreGame);
		
		//no net msg
		lbNoNet = WSUtil.createFntLabel("Network Unavailable");
		lbNoNet.setFontScale(0.6f);
		lbNoNet.setPosition(10, 280);
		// Hidden until the daily button shows it briefly.
		lbNoNet.setVisible(false);
		addActor(lbNoNet);
	}

	public void showNewDaily(boolean visible){
		imgNewDaily.setVisible(visible);
		
		if(visible){
			WSUtil.addBreatheAction(btnDaily, 0.05f, 0.8f);
		}else{
			// Stopping the pulse can leave the button at any scale, so the scale is reset to 1.
			btnDaily.clearActions();
			btnDaily.setScale(1f);
		}
	}
	
	public void showNewMoreGame(boolean visible){
		imgNewMoreGame.setVisible(visible);
		if(visible){
			WSUtil.addBreatheAction(btnMoreGame, 0.05f, 0.8f);
		}else{
			btnMoreGame.clearActions();
			btnMoreGame.setScale(1f);
		}
	}
	
	private void initButton(){
		//start
		imgStart.addListener(new ButtonEffectClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Hides the menu, advances the guide if it is at step 1, then opens the game UI
				// and the daily stage.
				close();
				
				updateGuide();
				UIStage.instance.show();
				SpecialStage.instance.dailyShow();
				super.clicked(event, x, y);
			}
		});
		
		btnDaily.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				// Ignores every touch except the first pointer's.
				if(pointer > 0 ) return;
				
				// When isHack reports true, "Network Unavailable" shows for 1.5 seconds; the daily
				// stage opens either way.
				if(WarioGame.isHack()){
					lbNoNet.addAction(Actions.sequence(Actions.run(new Runnable(){
						@Override
						public void run() {
							lbNoNet.setVisible(true);
						}}),
							Actions.delay(1.5f),
							Actions.run(new Runnable(){
								@Override
								public void run() {
									lbNoNet.setVisible(false);
								}
							}))
					);
				}
				
				DailyBonusStage.instance.show();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		//option
		imgOptions.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				if(pointer > 0 ) return;
				
				OptionStage.instance.show();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		//more game
		btnMoreGame.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				if(pointer > 0 ) return;
				
				showNewMoreGame(false);
				// The badge flag is cleared and saved before the page opens, so the badge stays
				// hidden on later launches.
				Asset.data.newMoreGame = false;
				DataManager.update();
				
				Asset.doodleHelper.moreGames();
				String[] paras={"type"};
				Object[] objs={"Main"};
				Asset.doodleHelper.logEvent("MoreGame_open", paras, objs);
				
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	private Label				 lbNoNet;
	
	@Override
	public void show() {
		super.show();
		showGuide();
		showFeatureAdmob();
		lbNoNet.setVisible(false);
	}
	
	@Override
	public void showGuide() {
		super.showGuide();
		
		//如果当前不是第一步，就不需要执行
		if(!MainGuide.getInstance().isCurrentStep(1)){
			imgGuideArrow.setVisible(false);
			imgGuideBack.setVisible(false);
			return;
		}
		
		WSLog.log("guide id: "+ 1);
		imgGuideBack.setVisible(true);
		imgGuideBack.toFront();
		// The backdrop is raised first and the start button after it, so the button stays above
		// the dimmed layer; the arrow goes on top last.
		imgStart.toFront();
		
		WSUtil.setRightUp(imgGuideArrow, imgStart);
		WSUtil.addArrowAction(imgGuideArrow, 30,30,1f);
		imgGuideArrow.setVisible(true);
		imgGuideArrow.toFront();
		
		String[] paras={"type"};
		Object[] objs={1};
		Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
	}
	
	/** 每次点击了游戏 */
	private void updateGuide(){
		// Advances the saved guide only at step 1, then re-runs showGuide so the arrow and
		// backdrop match the new step.
		if(MainGuide.getInstance().isCurrentStep(1)){
				DataManager.updateGuide();
				showGuide();
		}
	}

	@Override
	public boolean keyUp(int keyCode) {
		if(keyCode == Keys.BACK){
			// Back first closes a showing small full-screen ad; only when none is showing does it
			// close the feature ad and open the exit dialog.
			if(Asset.doodleHelper.isFullScreenSmallShowing())
				Asset.doodleHelper.showFullScreenSmallAds(false, false);
			else{
				closeFeatureAdmob();
				ExitStage.instance.show();
			}
		}
		// Every key is reported as handled.
		return true;
	}
}
