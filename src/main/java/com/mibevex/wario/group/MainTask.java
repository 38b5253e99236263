/*
 * Shows the current main task as a panel with its description, reward icon and amount, and a
 * progress bar that counts completed chapters against the task's target. update reads the task
 * record for Asset.data.mainIndex and refreshes every widget. The claim button, shown only when
 * the target is met, grants the reward, advances the index, and swaps in the next task between a
 * fade out and a fade in. updateNewInfo raises a one-time floating notice and flags a new task on
 * the UI stage once the target is reached. Past task index 12 the panel stops refreshing, and it
 * hides itself after the last claim.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.mibevex.wario.action.FadeInAction;
import com.mibevex.wario.action.FadeOutAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.stage.AchievementStage;
import com.mibevex.wario.stage.FloatAchieveStage;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.TaskProgressBar;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.MainAchieveBean;
import config.com.doodle.wario.excel.parser.IdMap;
import config.com.doodle.wario.excel.parser.MainAchieve;

public class MainTask extends Group{

	private Image imgAll;
	private Image imgTask;
	private Image imgReward;
	private Image btnClaim;
	private Label lbContent;
	private Label lbRewardNum;
	private Label lbProgress;
	private TaskProgressBar taskProgressBar;
	private int rewardID;
	private int rewardNum;
	/**
	 * Both counts start at 1, so the bar begins full until update loads the real task.
	 */
	private int maxCount = 1;
	private int curCount = 1;
	
	
	public MainTask() {
		initUI();
		initButton();
	}
	
	private void initUI() {
		imgAll = WSUtil.createImage("bg_task_di3",9,9,9,9);
		imgAll.setSize(423, 153);
		imgTask = WSUtil.createImage("img_task_icon");
		imgReward = WSUtil.createImage("money");
		btnClaim = WSUtil.createImage("btn_task_claim");
		lbContent = WSUtil.createFntLabel("Test Test Test T", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
		lbContent.setFontScale(0.9f);
		lbContent.setAlignment(Align.center);
		lbRewardNum = WSUtil.createFntLabel("x2", FontURI.fontJiben, Color.valueOf("435339FF"));
		
		imgAll.setPosition(0, 0);
		imgTask.setPosition(10, 45);
		btnClaim.setPosition(290, 10);
		imgReward.setPosition(280,65);
		lbContent.setPosition(100, 90);
		lbRewardNum.setPosition(370, 78);
		addActor(imgAll);
		addActor(imgTask);
		addActor(imgReward);
		addActor(btnClaim);
		addActor(lbContent);
		addActor(lbRewardNum);
		
		Image bgKnob = WSUtil.createImage("bg_task_tiaoda2");
		Image knob = WSUtil.createImage("bg_task_tiaoda1");
		taskProgressBar = new TaskProgressBar(knob,bgKnob);
		taskProgressBar.setMaxCount(maxCount);
		taskProgressBar.setCurCount(curCount);
		taskProgressBar.setPosition(100, 18);
		// The label is centred on the bar only once, from the preferred size of this placeholder
		// text; the later setText calls in update change the text but do not move the label.
		lbProgress = WSUtil.createFntLabel("1/3", FontURI.fontJiben, Color.WHITE);
		lbProgress.setPosition(taskProgressBar.getX() + taskProgressBar.getWidth()/2 - lbProgress.getPrefWidth()/2,
				taskProgressBar.getY() + taskProgressBar.getHeight()/2 - lbProgress.getPrefHeight()/2+5);
		addActor(taskProgressBar);
		addActor(lbProgress);
		
		// The group takes the background's 423 by 153 size, so its bounds match the visible panel.
		setSize(imgAll.getWidth(), imgAll.getHeight());
	}
	
	private void initButton() {
		btnClaim.addListener(new ButtonEffectClickListener(){
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Only the first pointer (index 0 or below) can claim.
				if (pointer <= 0) {
					// A claim works only once progress reaches the target and while a task is left
					// (update() keeps the counts past the last one); the reward is granted and the
					// index advanced before the panel fades out.
					if(curCount >= maxCount && Asset.data.mainIndex <= 12){
						DataManager.addItem(rewardID, rewardNum);
						DataManager.updateMainIndex();
						if(rewardID == IdMap.getIntID("money")){
							playMoneySound();
						}else{
							playChipSound();
						}
						AchievementStage.instance.updateNewInfo();
						// The refresh runs after the fade out and before the fade in, so the old
						// task is replaced between the two fades.
						addAction(Actions.sequence(
								new FadeOutAction(MainTask.this,0.3f),
								Actions.run(new Runnable(){

									@Override
									public void run() {
										MainTask.this.update();
										// An index past 12 here means the last task was just
										// claimed, so the panel is hidden and the achievement
										// stage is told that no main task remains.
										if(Asset.data.mainIndex > 12){
											MainTask.this.setVisible(false);
											AchievementStage.instance.noMoreMainTask();
										}
									}
								}),
								new FadeInAction(MainTask.this,0.3f))
						);
					}
					super.touchUp(event, x, y, pointer, button);
				}
			};
		});
	}
	
	public void clearFadeActions(){
		// Removing a fade while it is running can leave alpha part-way through, so alpha is set
		// back to fully opaque.
		clearActions();
		getColor().a = 1f;
	}
	
	
	public void update(){
		if(Asset.data.mainIndex > 12){return;}
		MainAchieveBean bean = MainAchieve
				.getInstance().getMainAchieveBean(Asset.data.mainIndex);
		rewardID = bean.getRewardID();
		rewardNum = bean.getRewardCount();
		DrawableHelper.setDrawableOriginSize(imgReward,IdMap.getStringID(rewardID));
		lbRewardNum.setText("x"+rewardNum);
		maxCount = bean.getCount();
		curCount = getCompletedChapterCount();
		taskProgressBar.setMaxCount(maxCount);
		taskProgressBar.setCurCount(curCount);
		// The shown count is capped at the target; for example, 5 chapters done against a target
		// of 3 reads 3/3, while the bar itself receives the uncapped 5.
		lbProgress.setText(Math.min(curCount, maxCount) + "/" + maxCount);
		lbContent.setText(WSUtil.formatString(bean.getAchieveContent(), 16));
		setClaimable(curCount >= maxCount);
	}
	
	public void updateNewInfo(){
		if(Asset.data.mainIndex > 12){return;}
		// mainshow is saved through DataManager.update, so the floating notice appears only once
		// while the flag stays true. The new-task flag on UIStage, however, is set on every call
		// that finds the target met.
		if (curCount >= maxCount && !Asset.data.mainshow) {
			MainAchieveBean bean = MainAchieve.getInstance()
					.getMainAchieveBean(Asset.data.mainIndex);
			FloatAchieveStage.instance.addFloat(bean.getAchieveContent());
			Asset.data.mainshow = true;
			DataManager.update();
		}
		if(curCount >= maxCount){UIStage.instance.setNewTask(true);}
	}
	
	private void setClaimable(boolean claimable){
		// With the button hidden, the reward icon and amount drop 30 pixels into the space the
		// button would use.
		if(!claimable){
			btnClaim.setVisible(false);
			imgReward.setPosition(280,35);
			lbRewardNum.setPosition(370, 48);
		}else{
			btnClaim.setVisible(true);
			imgReward.setPosition(280,65);
			lbRewardNum.setPosition(370, 78);
		}
	}
	
	private int getCompletedChapterCount() {
		// Counts completed chapters as the run of true entries starting at index 1, ignoring index
		// 0. For example, false, true, true, false gives 2, and an array of length 6 that is true
		// from index 1 to the end gives 5.
		for (int i = 1; i < Asset.data.completeChapter.length; i++) {
			if (!Asset.data.completeChapter[i]) {
				return i - 1;
			}
		}
		return Asset.data.completeChapter.length - 1;
	}
	
	private void playMoneySound(){
		// No sound is played while the sound manager is null.
		if(Asset.sound != null){
			Asset.sound.playSound("sound/fx_moneyin.ogg");
		}
	}
	
	private void playChipSound(){
		if(Asset.sound != null){
			Asset.sound.playSound("sound/fx_buy_chips.ogg");
		}
	}
}
