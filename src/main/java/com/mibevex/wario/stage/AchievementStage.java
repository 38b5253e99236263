/*
 * Builds and runs a single shared scene2d stage that shows the player's coin balance, a main task
 * panel and three daily task slots. Construction lays out every actor once and registers the stage
 * with DataManager as a user data listener. show refreshes coins and tasks, then the first-visit
 * guide; close and the back key leave the stage. Daily slots are rebuilt from the claimed flags in
 * Asset.data by update, while updateDailyTaskUI animates a single claim in place.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserDataListener;
import com.mibevex.wario.group.DailyTask;
import com.mibevex.wario.group.MainTask;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.WarioConfig;

public class AchievementStage extends WSStage implements UserDataListener {
	public static AchievementStage instance;
	private Image imgAll;
	private Image btnBack;

	private Image imgBgCoin, imgCoin, imgAddCoin;
	private Label lbCoin;
	private Group gpCoin;

	private MainTaskManager mainTaskManager;
	private DailyTaskManager dailyTaskManager;

	/**
	 * Only the first call builds the stage; later calls keep the existing instance and ignore the
	 * new screen and viewport, so this must run before anything reads instance.
	 */
	public static void initInstance(WSScreen screen, Viewport viewport) {
		if (instance == null) {
			instance = new AchievementStage(screen, viewport);
		}
	}

	private AchievementStage(WSScreen screen, Viewport viewport) {
		super(screen, viewport);
		init();
	}

	/**
	 * Layout runs before the managers are created, and actors draw in the order they are added, so
	 * the task panels sit on top of the full-screen background.
	 */
	private void init() {
		initAll();

		mainTaskManager = new MainTaskManager();
		dailyTaskManager = new DailyTaskManager();

		DataManager.addListener(this);

		updateNewInfo();
	}

	private void initAll() {
		imgAll = WSUtil.createImage("bg_di_chapter", 2, 2, 2, 2);
		imgAll.setSize(WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);
		imgAll.setColor(Color.valueOf("D8E8CEFF"));
		btnBack = WSUtil.createImage("btn_back");

		imgAll.setPosition(0, 0);
		// Places the back button's top edge at y = 780, 20 pixels from the left.
		btnBack.setPosition(20, 780 - btnBack.getHeight());

		addActor(imgAll);
		addActor(btnBack);

		gpCoin = new Group();
		imgBgCoin = WSUtil.createImage("bg_money_di");
		imgCoin = WSUtil.createImage("img_money");
		imgAddCoin = WSUtil.createImage("btn_jia");
		lbCoin = WSUtil.createFntLabel("9999", FontURI.fontJiben, Color.WHITE);

		gpCoin.addActor(imgBgCoin);
		gpCoin.addActor(imgAddCoin);
		gpCoin.addActor(imgCoin);
		gpCoin.addActor(lbCoin);

		// Coin row pieces are centred vertically on the plus button's height; for example, a
		// 60-high button and a 40-high background put the background at y = 10. The label gets an
		// extra 5 pixels of lift.
		imgBgCoin.setPosition(0, (imgAddCoin.getHeight() - imgBgCoin.getHeight()) / 2);
		imgAddCoin.setPosition(imgBgCoin.getWidth() - imgAddCoin.getWidth(), 0);
		imgCoin.setPosition(5, (imgAddCoin.getHeight() - imgCoin.getHeight()) / 2);
		lbCoin.setPosition(imgCoin.getWidth() + 20,
				(imgAddCoin.getHeight() - lbCoin.getHeight()) / 2 + 5);
		lbCoin.setAlignment(Align.center);

		addActor(gpCoin);
		gpCoin.setPosition(270, 725);

		btnBack.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer (index 0) reacts, so extra fingers in a multi-touch
				// gesture do nothing.
				if (pointer <= 0) {
					close();
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});

		imgAddCoin.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0) {
					// Opens the shop over this stage and logs a Shop_Open event tagged with this
					// stage as its source.
					ShopStage.instance.show();

					String[] paras = {"type"};
					Object[] objs = {"AchievementOpen"};
					Asset.doodleHelper.logEvent("Shop_Open", paras, objs);

					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
	}

	@Override
	public void show() {
		// Content is refreshed before the guide is shown, so the guide's toFront calls put it
		// above the refreshed widgets. The feature ad stays hidden while this stage is open, and
		// close shows it again.
		super.show();
		update();
		showGuide();

		closeFeatureAdmob();
	}

	@Override
	public void close() {
		super.close();
		showFeatureAdmob();
	}

	@Override
	public void updateCoin() {
		lbCoin.setText(String.valueOf(Asset.data.coin));
	}

	@Override
	public void updateScore() {
	}

	public void update() {
		updateCoin();
		mainTaskManager.update();
		dailyTaskManager.update();
	}

	/**
	 * Also clears UIStage's new-task marker before each manager recomputes its own new-task state.
	 */
	public void updateNewInfo() {
		update();
		UIStage.instance.setNewTask(false);
		mainTaskManager.updateNewInfo();
		dailyTaskManager.updateNewInfo();
	}

	/**
	 * Unlike update, this does not reset slot positions; it moves the remaining tasks with an
	 * animation through updateUI.
	 */
	public void updateDailyTaskUI(int index) {
		UIStage.instance.setNewTask(false);
		mainTaskManager.updateNewInfo();
		dailyTaskManager.updateNewInfo();
		dailyTaskManager.updateUI(index);
	}

	public void noMoreMainTask() {
		mainTaskManager.lbNoTask.setVisible(true);
	}

	class MainTaskManager {
		private Image imgMain;
		private Image imgTitle;
		private Label lbTitle;
		private Label lbNoTask;

		private MainTask mainTask;

		public MainTaskManager() {
			imgMain = WSUtil.createImage("bg_task_di1", 12, 12, 13, 13);
			imgMain.setSize(447, 186);
			imgTitle = WSUtil.createImage("bg_task_di2");
			lbTitle = WSUtil.createFntLabel("MAIN TASK", FontURI.fontJiben, WSColor.BLACKISH_GREEN);

			imgMain.setPosition(16, 495);
			// The title sits 1 pixel down into the panel's top edge so the two images overlap
			// without a gap.
			imgTitle.setPosition(16, imgMain.getY() + imgMain.getHeight() - 1);
			lbTitle.setPosition(imgTitle.getX() + imgTitle.getWidth() / 2 - lbTitle.getPrefWidth() / 2,
					imgTitle.getY() + imgTitle.getHeight() / 2 - lbTitle.getPrefHeight() / 2);

			addActor(imgMain);
			addActor(imgTitle);
			addActor(lbTitle);

			lbNoTask = WSUtil.createFntLabel("No more task.", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
			lbNoTask.setPosition(240 - lbNoTask.getPrefWidth() / 2, 580);
			addActor(lbNoTask);

			mainTask = new MainTask();
			mainTask.setPosition(imgMain.getX() + imgMain.getWidth() / 2 - mainTask.getWidth() / 2,
					imgMain.getY() + imgMain.getHeight() / 2 - mainTask.getHeight() / 2);
			addActor(mainTask);

			// At construction exactly one of the label and the task is visible, switching over
			// once mainIndex passes 12.
			lbNoTask.setVisible(Asset.data.mainIndex > 12);
			mainTask.setVisible(Asset.data.mainIndex <= 12);
		}

		public void update() {
			mainTask.clearFadeActions();

			mainTask.update();
		}

		public void updateNewInfo() {
			mainTask.updateNewInfo();
		}
	}

	class DailyTaskManager {
		private Image imgMain;
		private Image imgTitle;
		private Label lbTitle;

		private DailyTask[] dailyTasks = new DailyTask[3];
		/**
		 * Home row for slot i, counted from the bottom: 16 + 12 + i * 134 gives 28, 162 and 296,
		 * so slot 2 is the top row.
		 */
		private float[] taskY = new float[3];

		private Label lbNoTask1;
		private Label lbNoTask2;

		public DailyTaskManager() {
			imgMain = WSUtil.createImage("bg_task_di1", 12, 12, 13, 13);
			imgMain.setSize(447, 418);
			imgTitle = WSUtil.createImage("bg_task_di2");
			lbTitle = WSUtil.createFntLabel("DAILY TASK", FontURI.fontJiben, WSColor.BLACKISH_GREEN);

			imgMain.setPosition(16, 16);
			imgTitle.setPosition(16, imgMain.getY() + imgMain.getHeight() - 1);
			lbTitle.setPosition(imgTitle.getX() + imgTitle.getWidth() / 2 - lbTitle.getPrefWidth() / 2,
					imgTitle.getY() + imgTitle.getHeight() / 2 - lbTitle.getPrefHeight() / 2);

			addActor(imgMain);
			addActor(imgTitle);
			addActor(lbTitle);

			lbNoTask1 = WSUtil.createFntLabel("No more task.", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
			lbNoTask2 = WSUtil.createFntLabel("Come back tomorrow.", FontURI.fontJiben,
					WSColor.BLACKISH_GREEN);
			lbNoTask1.setPosition(240 - lbNoTask1.getPrefWidth() / 2, 280);
			lbNoTask2.setPosition(240 - lbNoTask2.getPrefWidth() / 2, 250);

			addActor(lbNoTask1);
			addActor(lbNoTask2);

			for (int i = 0; i < dailyTasks.length; i++) {
				dailyTasks[i] = new DailyTask();
				taskY[i] = imgMain.getY() + 12 + i * 134;
				dailyTasks[i].setPosition(imgMain.getX() + 12, imgMain.getY() + 12 + i * 134);

				addActor(dailyTasks[i]);
			}
		}

		public void update() {
			// Each slot returns to its home row, and any running move action is cancelled, before
			// claimed slots are hidden and the rest are shifted up to fill the top rows.
			for (int i = 0; i < dailyTasks.length; i++) {
				dailyTasks[i].update(i);
				dailyTasks[i].clearActions();
				dailyTasks[i].setPosition(imgMain.getX() + 12, taskY[i]);
			}

			// Example: claimed[2] true and claimed[1] false moves task 1 to 296 and task 0 to 162.
			// If both are claimed, task 0 goes straight to the top row at 296.
			if (Asset.data.achieveClaimed[2]) {
				dailyTasks[2].setVisible(false);
				if (Asset.data.achieveClaimed[1]) {
					dailyTasks[1].setVisible(false);
					// 前两个都完成了 第3个在第一个位置
					dailyTasks[0].setPosition(imgMain.getX() + 12, taskY[2]);
				} else {
					// 完成了最后一个 第2个在最后一个位置
					dailyTasks[1].setPosition(imgMain.getX() + 12, taskY[2]);
					dailyTasks[0].setPosition(imgMain.getX() + 12, taskY[1]);
				}
			} else if (Asset.data.achieveClaimed[1]) {
				dailyTasks[1].setVisible(false);
				dailyTasks[0].setPosition(imgMain.getX() + 12, taskY[1]);
			}

			// Slot 0 is handled last because hiding it needs no other slot to move.
			if (Asset.data.achieveClaimed[0]) {
				dailyTasks[0].setVisible(false);
			}

			updateText();
		}

		public void updateNewInfo() {
			for (int i = 0; i < dailyTasks.length; i++) {
				dailyTasks[i].updateNewInfo();
			}
		}

		/**
		 * Animated version of update for one newly claimed index: the tasks below it rise one row
		 * (134 pixels) over 0.3 seconds. Starting from rows 28 and 162, claiming index 2 ends them
		 * at 162 and 296, which matches what update computes. Any other index only refreshes the
		 * labels.
		 */
		public void updateUI(int index) {
			if (index == 2) {
				dailyTasks[2].setVisible(false);
				dailyTasks[1].addAction(Actions.moveBy(0, 134, 0.3f));
				dailyTasks[0].addAction(Actions.moveBy(0, 134, 0.3f));
			} else if (index == 1) {
				dailyTasks[1].setVisible(false);
				dailyTasks[0].addAction(Actions.moveBy(0, 134, 0.3f));
			} else if (index == 0) {
				dailyTasks[0].setVisible(false);
			}

			updateText();
		}

		private void updateText() {
			// The no-task labels show only when all three daily tasks are claimed.
			if (Asset.data.achieveClaimed[0] && Asset.data.achieveClaimed[1]
					&& Asset.data.achieveClaimed[2]) {
				lbNoTask1.setVisible(true);
				lbNoTask2.setVisible(true);
			} else {
				lbNoTask1.setVisible(false);
				lbNoTask2.setVisible(false);
			}
		}
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Touches from secondary pointers are consumed here and never reach the stage's actors.
		if (pointer > 0) {
			return true;
		}

		// On the first visit, any primary release records that the guide was seen through
		// DataManager and hides it, then passes the touch on as normal.
		if (Asset.data.isFirstShowAchieve) {
			DataManager.showAchieve();
			imgGuideBack.setVisible(false);
			gpDialog.setVisible(false);
		}

		return super.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public void showGuide() {
		super.showGuide();
		if (Asset.data.isFirstShowAchieve) {
			WSLog.log("first show achieve");
			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();

			gpDialog.setVisible(true);
			gpDialog.toFront();

			lbText.setText("The tasks refresh every day at 12:00 p.m");
		} else {
			imgGuideBack.setVisible(false);
			gpDialog.setVisible(false);
		}
	}

	@Override
	public boolean keyUp(int keyCode) {
		// Returns true for every key, so no key event passes beyond this stage while it handles
		// input.
		if (keyCode == Keys.BACK) {
			close();
		}
		return true;
	}
}
