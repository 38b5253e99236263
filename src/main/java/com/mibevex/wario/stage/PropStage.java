/*
 * Shows the item selection dialog before a chapter and launches the chosen chapter. Three PropItem
 * tiles toggle items. The start button picks a chapter number and creates that chapter's stage by
 * reflection, then on a posted runnable spends the selected items and starts play on the game
 * screen. The close button, the dark backdrop and the back key each close the dialog and return to
 * UIStage. Steps 3 to 7 of the main guide are drawn by showGuide and advanced by updateGuide,
 * which most handlers call before acting. isGaming blocks a second start until show resets it.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.group.PropItem;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.MainGuideBean;
import config.com.doodle.wario.excel.parser.IdMap;
import config.com.doodle.wario.excel.parser.MainGuide;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 道具选择界面 */
public class PropStage extends WSStage{
	public static PropStage instance;
	
	private PropItem propTime, propLife, propScore; 
	
	private Image imgMain, imgStart;
	private Image btnClose;
	private Label lbTitle;
	private Image imgTime, imgLife, imgScore; 
	
	/**
	 * Set once a start is under way so repeated taps on Start do nothing. reset clears it, and the
	 * test path clears it on cancel or non-numeric input.
	 */
	public boolean isGaming;
	
	/**
	 * When true, Start asks for a level number through text input instead of taking the next
	 * chapter from GameManager.
	 */
	public boolean isTest;
	
	private PropStage(WSScreen screen, Viewport vp) {
		super(screen, vp);
		
		init();
		// reset must follow init because it calls reset on the PropItem tiles that initUI creates.
		reset();
	}
	
	/**
	 * 初始化界面
	 * @param vp
	 */
	public static void initInstance(WSScreen screen, Viewport vp){
		if (instance == null){
			instance = new PropStage(screen,vp);
		}
	}
	
	/**
	 * 主要初始化
	 */
	private void init(){
		initUI();
		initButton();
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI(){
		imgMain = WSUtil.createImage("bg_all_di",30,29,31,30);
		// The panel is 424 by 364 and is centred at x 28, y 218 in the 480 by 800 layout.
		imgMain.setSize(424,364);
		imgStart = WSUtil.createImage("btn_next");
		btnClose = WSUtil.createImage("btn_close");
		lbTitle = WSUtil.createFntLabel("CHOOSE ITEM", FontURI.fontTitle, WSColor.BLACKISH_GREEN);
		
		float x = (480 - imgMain.getWidth())/2;
		float y = (800 - imgMain.getHeight())/2;
		imgMain.setPosition(x, y);
		btnClose.setPosition(imgMain.getX()+imgMain.getWidth()-btnClose.getWidth(), imgMain.getY()+imgMain.getHeight()-btnClose.getWidth());
		imgStart.setPosition((imgMain.getWidth()-imgStart.getWidth())/2+x, 20+y);
		lbTitle.setPosition((imgMain.getWidth()-lbTitle.getPrefWidth())/2+x, 300+y);
		
		addActor(imgMain);
		addActor(btnClose);
		addActor(imgStart);
		addActor(lbTitle);
		
		//道具体
		propTime = new PropItem(IdMap.getIntID("time_add"));
		propLife = new PropItem(IdMap.getIntID("life_add"));
		propScore = new PropItem(IdMap.getIntID("double_score"));
		
		//道具布置
		float dx = (imgMain.getWidth()-propTime.getWidth()*3)/4;
		propTime.setPosition(x+dx, y+120);
		propLife.setPosition(x+dx*2+propTime.getWidth(), y+120);
		propScore.setPosition(x+dx*3+propTime.getWidth()*2, y+120);
		
		addActor(propTime);
		addActor(propLife);
		addActor(propScore);
		
		// Drops any listeners already on imgBgBlack, so a tap on the dark backdrop only closes the
		// dialog, advances the guide and shows UIStage.
		imgBgBlack.clearListeners();
		imgBgBlack.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					close();
					updateGuide();
					UIStage.instance.show();
					
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
		
		//获得道具说明图
		imgTime = WSUtil.createImage("time_add");
		imgLife = WSUtil.createImage("life_add");
		imgScore = WSUtil.createImage("double_score");
		// Description images for guide steps 3 to 5 sit at fixed spots 133 apart, and showGuide
		// makes at most one of them visible.
		imgTime.setPosition(61, 414);
		imgLife.setPosition(194, 414);
		imgScore.setPosition(327, 414);
		
		addActor(imgTime);
		addActor(imgLife);
		addActor(imgScore);
	}
	
	/**
	 * 初始化按钮
	 */
	private void initButton(){
		
		//开始游戏
		imgStart.addListener(new ButtonEffectClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// isGaming is set after startGame returns, so a second click during the same start
				// is ignored.
				if(!isGaming){
					updateGuide();
					startGame();
					isGaming = true;
				}
				super.clicked(event, x, y);
			}
		});
		
		//关闭
		btnClose.addListener(new ButtonEffectClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
				updateGuide();
				UIStage.instance.show();
				super.clicked(event, x, y);
			}
		});
		
		//时间道具
		propTime.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					// Only the time tile advances the guide on its own tap; guide step 6 points
					// the arrow at this tile.
					updateGuide();
					
					propTime.click(); //道具功能
					
					super.touchUp(event, x, y, pointer, button);
				}
			}
			
			@Override
			protected void playSound() {
				if(Asset.sound != null){
					// Plays the buy sound when the stored time_add value is 0 and the use sound
					// otherwise. The other two tiles do the same with their own fields.
					if (Asset.data.time_add == 0){
						Asset.sound.playSound("sound/fx_buy_chips.ogg");
					} else {
						Asset.sound.playSound("sound/fx_useitem.ogg");
					}
				}
			}
		});
		
		//生命道具
		propLife.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					propLife.click(); //道具功能
					
					super.touchUp(event, x, y, pointer, button);
				}
			}
			
			@Override
			protected void playSound() {
				if(Asset.sound != null){
					if (Asset.data.life_add == 0){
						Asset.sound.playSound("sound/fx_buy_chips.ogg");
					} else {
						Asset.sound.playSound("sound/fx_useitem.ogg");
					}
				}
			}
		});
		
		//分数道具
		propScore.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					
					propScore.click(); //道具功能
					
					super.touchUp(event, x, y, pointer, button);
				}
			}
			
			@Override
			protected void playSound() {
				if(Asset.sound != null){
					if (Asset.data.double_score == 0){
						Asset.sound.playSound("sound/fx_buy_chips.ogg");
					} else {
						Asset.sound.playSound("sound/fx_useitem.ogg");
					}
				}
			}
		});
	}
	
	//开始游戏
	private void startGame() {
		// In the test path the level comes from a text prompt and random chapters are off. The
		// text listener can be called off the render thread, so its work is posted back with
		// postRunnable.
		if (isTest){
			TextInputListener inputListener = new TextInputListener() {
					
				@Override
				public void input(String text) {
					Gdx.app.postRunnable(new Runnable() {
									
						@Override
						public void run() {
								
							GameManager.instance.randChapter = false; //测试不用随机
							GameManager.instance.isTest = true; // 测试
								
							// The text must parse as an integer, else no game starts and Start
							// works again. The value splits into a chapter and a difficulty:
							// level 85 selects ChapterStage5 at difficulty 2.
							int level;
							try {
								level = Integer.parseInt(text);
							} catch (NumberFormatException e) {
								isGaming = false;
								return;
							}
							final int chapterNum = level%40;
							UIStage.instance.setDifficulty(level/40);
								
							try {
									
								// The chapter class is found by name as ChapterStage plus
								// chapterNum, and its static getInstance is called with a null
								// receiver and cast to GameStage.
								Class<?> chapter = Class.forName("com.mibevex.wario.stage.chapter.ChapterStage"+chapterNum);
								Method method = chapter.getDeclaredMethod("getInstance");
								final GameStage gameStage = (GameStage) method.invoke(null);
								// Closing, spending items and switching screen run in a posted
								// runnable, after the chapter stage already exists.
								Gdx.app.postRunnable(new Runnable() {
											
									@Override
									public void run() {
											
										close();
										useProps(); //道具消耗
											
										WarioGame.game.setScreen(WarioGame.game.gameScreen);
										GameManager.instance.startFirstChapter(gameStage, level, propScore.isUsed(), propTime.isUsed(), propLife.isUsed());
											
									}
								});
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					});
				}
						
				@Override
				public void canceled() {
					isGaming = false;
				}
			};
					
			// All three strings passed are empty; the game only starts once input or canceled is
			// called back.
			Gdx.input.getTextInput(inputListener, "", "", "");
		} else {
			
			//重组关卡列表
			GameManager.instance.updateList();
			GameManager.instance.isTest = false; // 不是测试
			
			//开始游戏
			String[] paras = {"type"};
			// The logged chapter index is 1-based.
			Object[] objs = {UIStage.instance.getChapterIndex()+1};
			Asset.doodleHelper.logEvent("PlayChapter_Count", paras, objs);
			
			final int level = GameManager.instance.getNextChapterIndex();
			// As in the test path, only level modulo 40 picks the class, while the whole level
			// goes to startFirstChapter.
			final int chapterNum = level%40;
			try {
				Class<?> chapter = Class.forName("com.mibevex.wario.stage.chapter.ChapterStage"+chapterNum);
				Method method = chapter.getDeclaredMethod("getInstance");
				final GameStage gameStage = (GameStage) method.invoke(null);
				Gdx.app.postRunnable(new Runnable() {
							
					@Override
					public void run() {
						close();
						useProps(); //道具消耗
						WarioGame.game.setScreen(WarioGame.game.gameScreen);
						GameManager.instance.startFirstChapter(gameStage, level, propScore.isUsed(), propTime.isUsed(), propLife.isUsed());
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/** 道具消耗 */
	private void useProps(){
		
		// Each selected tile costs one of its item through addItem with -1, counts one use and
		// logs its type. Unselected tiles cost nothing.
		if (propTime.isUsed()){ //时间道具
			DataManager.addItem(propTime.getItemID(), -1);//道具消耗
			DataManager.updateUseTimes(); //道具使用+1
			
			String[] paras = {"type"};
			Object[] objs = {"Time"};
			Asset.doodleHelper.logEvent("Item_Choose", paras, objs);
		}
		
		if (propLife.isUsed()){ //生命道具
			DataManager.addItem(propLife.getItemID(), -1);//道具消耗
			DataManager.updateUseTimes(); //道具使用+1
			
			String[] paras = {"type"};
			Object[] objs = {"Life"};
			Asset.doodleHelper.logEvent("Item_Choose", paras, objs);
		}
		
		if (propScore.isUsed()){ //分数道具
			DataManager.addItem(propScore.getItemID(), -1);//道具消耗
			DataManager.updateUseTimes(); //道具使用+1
			
			String[] paras = {"type"};
			Object[] objs = {"Score"};
			Asset.doodleHelper.logEvent("Item_Choose", paras, objs);
		}
	}
	
	@Override
	public void show() {
		super.show();
		
		// Each time the dialog opens, the tile choices and isGaming are cleared, and then the
		// guide is redrawn for the current step.
		reset();
		
		showGuide();
		
		//关闭全屏广告
		closeFeatureAdmob();
	}
	
	/**
	 * 重置
	 */
	private void reset(){
		propTime.reset();
		propLife.reset();
		propScore.reset();
		
		isGaming = false;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Touches from extra fingers are swallowed here and reach no actor.
		if (pointer > 0){
			return true;
		}
		
		//guide
		if (MainGuide.getInstance().isCurrentStep(3) || //时间道具
				MainGuide.getInstance().isCurrentStep(4) || //生命道具
				MainGuide.getInstance().isCurrentStep(5) //分数道具
			)
		{
			
			// During the three text steps, any tap on the stage advances the guide. It does so
			// before super.touchUp passes the touch on to the actors.
			updateGuide();
			
		}
		
		return super.touchUp(screenX, screenY, pointer, button);
	}
	
	/** 显示Guide */
	@Override
	public void showGuide() {
		
		super.showGuide();
		
		// Steps 3 to 5 show the dialog with that step's text and one description image. Steps 6
		// and 7 hide the dialog and point the arrow at the time tile or Start. Any other step
		// hides every guide piece.
		if (MainGuide.getInstance().isCurrentStep(3)){ //时间道具
			WSLog.log("guide id: 3");
			
			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();
			
			gpDialog.setVisible(true);
			gpDialog.toFront();
			
			MainGuideBean bean = MainGuide.getInstance().getMainGuideBean(3);
			lbText.setText(bean.getText());
			
			imgLife.setVisible(false);
			imgScore.setVisible(false);
			
			//跟随时间道具
			imgTime.setVisible(true);
			imgTime.toFront();
			
			imgGuideArrow.setVisible(false);
			
			//Step
			String[] paras = {"type"};
			Object[] objs = {3};
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
			
		} else if (MainGuide.getInstance().isCurrentStep(4)){ //生命道具
			WSLog.log("guide id: 4");
			
			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();
			
			gpDialog.setVisible(true);
			gpDialog.toFront();
			
			MainGuideBean bean = MainGuide.getInstance().getMainGuideBean(4);
			lbText.setText(bean.getText());
			
			imgTime.setVisible(false);
			imgScore.setVisible(false);
			
			//跟随生命道具
			imgLife.setVisible(true);
			imgLife.toFront();
			
			imgGuideArrow.setVisible(false);
			
			//Step
			String[] paras = {"type"};
			Object[] objs = {4};
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
			
		} else if (MainGuide.getInstance().isCurrentStep(5)){ //分数道具
			WSLog.log("guide id: 5");
			
			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();
			
			gpDialog.setVisible(true);
			gpDialog.toFront();
			
			MainGuideBean bean = MainGuide.getInstance().getMainGuideBean(5);
			lbText.setText(bean.getText());
			
			imgTime.setVisible(false);
			imgLife.setVisible(false);
			
			//跟随分数道具
			imgScore.setVisible(true);
			imgScore.toFront();
			
			imgGuideArrow.setVisible(false);
			
			//Step
			String[] paras = {"type"};
			Object[] objs = {5};
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
			
		} else if (MainGuide.getInstance().isCurrentStep(6)) { //时间道具
			WSLog.log("guide id: 6");
			
			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();
			
			// The target is raised after imgGuideBack, so it draws above the guide backdrop, with
			// the arrow raised last on top.
			propTime.toFront();
			
			gpDialog.setVisible(false);
			
			WSUtil.setRightUp(imgGuideArrow, propTime);
			WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1);
			imgGuideArrow.setVisible(true);
			imgGuideArrow.toFront();
			
			imgTime.setVisible(false);
			imgLife.setVisible(false);
			imgScore.setVisible(false);
			
			//Step
			String[] paras = {"type"};
			Object[] objs = {6};
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
			
		} else if (MainGuide.getInstance().isCurrentStep(7)){ //开始按钮
			WSLog.log("guide id: 7");
			
			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();
			
			imgStart.toFront();
			
			gpDialog.setVisible(false);
			
			WSUtil.setRightUp(imgGuideArrow, imgStart);
			WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1);
			imgGuideArrow.setVisible(true);
			imgGuideArrow.toFront();
			
			imgTime.setVisible(false);
			imgLife.setVisible(false);
			imgScore.setVisible(false);	
			
			//Step
			String[] paras = {"type"};
			Object[] objs = {7};
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
			
		} else {
			imgGuideBack.setVisible(false);
			
			gpDialog.setVisible(false);
			
			imgGuideArrow.setVisible(false);
			
			imgTime.setVisible(false);
			imgLife.setVisible(false);
			imgScore.setVisible(false);
		}
		
	}
	
	/** 更新Guide */
	private void updateGuide(){
		// Steps 3 to 7 advance and redraw at once. Step 8, read from Asset.data.guideStep,
		// advances without a redraw.
		if (MainGuide.getInstance().isCurrentStep(3) || //时间道具
			MainGuide.getInstance().isCurrentStep(4) || //生命道具
			MainGuide.getInstance().isCurrentStep(5) || //分数道具
			MainGuide.getInstance().isCurrentStep(6) || //时间道具
			MainGuide.getInstance().isCurrentStep(7) //开始游戏	
			)
		{
			
			DataManager.updateGuide();
			showGuide();
			
		} else if (Asset.data.guideStep == 8){ //最后一步
			DataManager.updateGuide();
		}
	}
	
	@Override
	public boolean keyUp(int keycode) {
		// The back key closes the dialog like the close button. True is returned for every key.
		if (keycode == Keys.BACK){
			close();
			updateGuide();
			UIStage.instance.show();
		}
		return true;
	}
}
