/*
 * A row in the achievement stage that shows one daily task: its text, a progress bar with a count,
 * the reward icon and amount, and a claim button. update(achieveIndex) binds the row to a slot in
 * the Asset.data achievement arrays, reads the live progress through getCurAchieveCount and shows
 * the button once curCount reaches maxCount. The claim listener grants the reward at most once per
 * slot, guarded by achieveClaimed, then logs analytics, starts a collect animation, saves and asks
 * AchievementStage to redraw the slot. updateNewInfo uses the counts from the last update to show
 * a one-time float, guarded by achieveShow, and flag the main screen's task button.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.stage.AchievementStage;
import com.mibevex.wario.stage.FloatAchieveStage;
import com.mibevex.wario.stage.MainCollectAnimationLayer;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.TaskProgressBar;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.Achieve;
import config.com.doodle.wario.excel.parser.IdMap;

public class DailyTask extends Group {
	
	/**
	 * Both counts start at 1, so before the first update the bar is built as complete.
	 */
	private int maxCount = 1;
	private int curCount = 1;
	private int rewardID;
	private int rewardNum;
	/**
	 * The Asset.data slot this row shows; it stays 0 until update sets it.
	 */
	private int index;

	private Image imgAll;
	private Image imgTask;
	private Image btnClaim;
	private Image imgReward;
	
	
	private Label lbContent;
	private Label lbRewardNum;
	private Label lbProgress;

	private TaskProgressBar taskProgressBar;

	public DailyTask() {

		initUI();
		initButton();
	}

	private void initUI() {
		imgAll = WSUtil.createImage("bg_task_di3", 9, 9, 9, 9);
		imgAll.setSize(423, 122);

		imgTask = WSUtil.createImage("img_task_icon");
		imgReward = WSUtil.createImage("money");
		imgReward.setScale(0.85f);
		btnClaim = WSUtil.createImage("btn_task_claim");
		
		lbContent = WSUtil.createFntLabel("Test Test Test T", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
		lbContent.setFontScale(0.8f);
		lbContent.setAlignment(Align.center);
		lbRewardNum = WSUtil.createFntLabel("x2", FontURI.fontJiben, Color.valueOf("435339FF"));
		
		
		imgAll.setPosition(0, 0);
		imgTask.setPosition(10, 20);
		
		btnClaim.setPosition(290, 5);
		imgReward.setPosition(290, 60);
		lbContent.setPosition(100, 75);
		lbRewardNum.setPosition(360, 68);
		
		addActor(imgAll);
		addActor(imgTask);
		addActor(imgReward);
		addActor(btnClaim);
		addActor(lbContent);
		addActor(lbRewardNum);
		
		// 进度条
		Image bgKnob = WSUtil.createImage("bg_task_tiaoda2");
		Image knob = WSUtil.createImage("bg_task_tiaoda1");

		taskProgressBar = new TaskProgressBar(knob, bgKnob);

		taskProgressBar.setMaxCount(maxCount);
		taskProgressBar.setCurCount(curCount);
		taskProgressBar.setPosition(100, 18);

		lbProgress = WSUtil.createFntLabel("1/3", FontURI.fontJiben,
				Color.WHITE);
		// Centres the label in the bar and lifts it 5 pixels, using the size of the initial text.
		lbProgress.setPosition(
				taskProgressBar.getX() + taskProgressBar.getWidth() / 2
						- lbProgress.getPrefWidth() / 2,
				taskProgressBar.getY() + taskProgressBar.getHeight() / 2
						- lbProgress.getPrefHeight() / 2 + 5);

		addActor(taskProgressBar);
		addActor(lbProgress);
		
		setSize(imgAll.getWidth(), imgAll.getHeight());
	}
	
	private void initButton() {
		btnClaim.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0) {
					// Releases before the goal is reached do nothing except pass on to the parent
					// listener.
					if(curCount >= maxCount) {
						// The reward is granted only if this slot was not already claimed.
						if(!Asset.data.achieveClaimed[index]){
							DataManager.addItem(rewardID, rewardNum);
							// doodle统计Money获得
							if(rewardID == IdMap.getIntID("money")) {
								String[] paramNames = {"type", "count"};
								Object[] paramValues = {"Task", rewardNum};	
								Asset.doodleHelper.logEvent("Money_Get", paramNames, paramValues);
								
								playMoneySound();
							}else {
								playChipSound();
							}
							// doodle统计某个任务完成量
							//“Task_Count”，参数“type”（task的id）
							String[] paramNames = { "type"};
							Object[] paramValues = { Asset.data.achieveId[index]};
							Asset.doodleHelper.logEvent("Task_Count", paramNames, paramValues);
							
							// 如果奖励是金币
							if (IdMap.getStringID(rewardID).equals("money")) {
								MainCollectAnimationLayer.instance.addItem(
										btnClaim.localToStageCoordinates(new Vector2()),
										new Vector2(320, 700), "money", rewardNum);
							} else { // 不是金币
								MainCollectAnimationLayer.instance.addItem(
										btnClaim.localToStageCoordinates(new Vector2()),
										btnClaim.localToStageCoordinates(new Vector2(
												50, 100)),
										IdMap.getStringID(rewardID),
										rewardNum);
							}
						}
						// 领取标志
						Asset.data.achieveClaimed[index] = true;
						DataManager.update();
						// 更新UI
						AchievementStage.instance.updateDailyTaskUI(index);
					}
					// Runs for every first-pointer release, whether or not a claim happened.
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
	}

	/**
	 * 更新Task
	 */
	public void update(int achieveIndex) {
		// An index of 3 or more is only logged; the method still goes on with that index.
		if(achieveIndex >= 3) {
			WSLog.log("error : achieve not exist");
		}
		
		index = achieveIndex;
		rewardID = Asset.data.achieveRewardId[achieveIndex];
		rewardNum = Asset.data.achieveRewardNum[achieveIndex];
		
		// 更新右上角
		DrawableHelper.setDrawableOriginSize(imgReward, IdMap.getStringID(rewardID));
		lbRewardNum.setText("x" + rewardNum);
		// 中间进度条
		maxCount = Asset.data.achieveCount[achieveIndex];
		curCount = getCurAchieveCount(Asset.data.achieveId[achieveIndex]);
		taskProgressBar.setMaxCount(maxCount);
		taskProgressBar.setCurCount(curCount);
		
		// Caps the shown count at the goal, so progress 7 of 5 reads "5/5".
		lbProgress.setText(Math.min(curCount,maxCount) + "/" + maxCount);
		lbProgress.setAlignment(Align.center);
		// 左边
		String content = Achieve.getInstance().getAchieveBean(Asset.data.achieveId[achieveIndex])
				.getAchieveContent().replace("%d", "" + maxCount);
		lbContent.setText(WSUtil.formatString(content, 20));
		// 按钮
		setClaimable(curCount >= maxCount);
		
	}
	
	// 每次发生变化时都更新
	public void updateNewInfo() {
		// 弹出浮动信息
		if(curCount >= maxCount && !Asset.data.achieveShow[index]) {
			String content = Achieve.getInstance().getAchieveBean(Asset.data.achieveId[index])
					.getAchieveContent().replace("%d", "" + maxCount);
			FloatAchieveStage.instance.addFloat(content);
			// 标记
			Asset.data.achieveShow[index] = true;
			DataManager.update();
		}
		// 主界面按钮显示
		if(curCount >= maxCount && !Asset.data.achieveClaimed[index])
			UIStage.instance.setNewTask(true);
	}
	
	private void setClaimable(boolean claimable) {
		if (!claimable) {
			btnClaim.setVisible(false);
			// Without the button, the reward icon and amount drop 30 pixels, to 15 and 33 instead
			// of 45 and 63.
			imgReward.setPosition(280, 15);
			lbRewardNum.setPosition(370, 33);
		} else {
			btnClaim.setVisible(true);
			imgReward.setPosition(280, 45);
			lbRewardNum.setPosition(370, 63);
		}
	}

	/**
	 * 根据AchieveId获取实实在在的成就进度
	 */
	public int getCurAchieveCount(int achieveId) {
		int count = 0;
		// Maps each achievement id to its stored counter; for id 1 the progress is the best score.
		// Any id outside 1 to 11 gives 0.
		switch (achieveId) {
		case 1:
			count = Asset.data.maxScore;
			break;
		case 2:
			count = Asset.data.playTimes;
			break;
		case 3:
			count = Asset.data.buyTimes;
			break;
		case 4:
			count = Asset.data.browseTimes;
			break;
		case 5:
			count = Asset.data.useTimes;
			break;
		case 6:
			count = Asset.data.continueTimes;
			break;
		case 7:
			count = Asset.data.winTimes;
			break;
		case 8:
			count = Asset.data.dieTimes;
			break;
		case 9:
			count = Asset.data.slotTimes;
			break;
		case 10:
			count = Asset.data.slotItemTimes;
			break;
		case 11:
			count = Asset.data.slotPicTimes;
			break;
		}
		return count;
	}
	
	private void playMoneySound() {
		// When no sound service exists, no sound plays.
		if(Asset.sound == null) return;
		Asset.sound.playSound("sound/fx_moneyin.ogg");
	}
	
	private void playChipSound() {
		if(Asset.sound == null) return;
		Asset.sound.playSound("sound/fx_buy_chips.ogg");
	}

}
