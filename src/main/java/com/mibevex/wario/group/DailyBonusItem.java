/*
 * One day's tile in the daily bonus row. It reads the reward id and count for its day from the
 * DailyBonus table, then stacks three background images, the reward icon, day and count labels and
 * a check mark. The caller picks the look with showClaimed, showActivated or showUnactivated,
 * which switch the visible background, touchability, text color and a 13-pixel vertical offset.
 * claim records the reward through DataManager, plays a sound chosen by reward type and switches
 * the tile to its claimed state.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.DailyBean;
import config.com.doodle.wario.excel.parser.DailyBonus;
import config.com.doodle.wario.excel.parser.IdMap;

public class DailyBonusItem extends Group {
	public int num;
	public int rewardID;
	public int index;
	private Image imgClaimed, imgActivated, imgUnactivated, imgReward, imgGou;
	private Label lbDay, lbNum;

	public DailyBonusItem(int index) {
		this.index = index;

		init();
	}

	private void init() {
		// Table days start at 1 while index starts at 0, so index 0 reads day 1's bean.
		DailyBean dailyBean = DailyBonus.getInstance().getDailyBean(index + 1);
		rewardID = dailyBean.getRewardItemID();
		num = dailyBean.getRewardCount();

		imgClaimed = WSUtil.createImage("btn_daily3");
		imgActivated = WSUtil.createImage("btn_daily2");
		imgUnactivated = WSUtil.createImage("btn_daily1");
		imgGou = WSUtil.createImage("img_gou");
		imgReward = WSUtil.createImage(IdMap.getStringID(rewardID));
		// Fixes the width at 49 and scales the height to keep the aspect ratio; for example, a
		// 98×60 image becomes 49×30.
		imgReward.setSize(49, 49 * imgReward.getHeight()
				/ imgReward.getWidth());
		lbDay = WSUtil.createFntLabel("DAY " + (index + 1), FontURI.fontJiben,
				Color.WHITE);
		lbNum = WSUtil.createFntLabel("x" + num, FontURI.fontJiben,
				Color.valueOf("FFFFFFFF"));

		// The tile takes the activated background's size, and all later positions are measured
		// from it.
		setSize(imgActivated.getWidth(), imgActivated.getHeight());

		imgReward.setPosition(15, 15);
		imgGou.setPosition(20, 18);
		// Right-aligns the count to the tile edge and sets it just below the bottom.
		lbNum.setPosition(getWidth() - lbNum.getWidth(), -3);
		lbDay.setPosition(getWidth() / 2 - lbDay.getWidth() / 2, 60);

		lbNum.setFontScale(0.8f);

		// All three backgrounds and the check mark start visible, so one of the show methods must
		// be called before the tile looks right.
		addActor(imgClaimed);
		addActor(imgActivated);
		addActor(imgUnactivated);
		addActor(imgReward);
		addActor(lbDay);
		addActor(lbNum);
		addActor(imgGou);
	}

	// 已领取
	public void showClaimed() {
		imgClaimed.setVisible(true);
		imgActivated.setVisible(false);
		imgUnactivated.setVisible(false);
		imgGou.setVisible(true);

		// Claimed tiles take no further touches, so a tap cannot claim twice.
		setTouchable(Touchable.disabled);

		moveDown();

		lbNum.setColor(Color.valueOf("FFFFFFFF"));
	}

	// 当前天领取前
	public void showActivated() {
		imgClaimed.setVisible(false);
		imgActivated.setVisible(true);
		imgUnactivated.setVisible(false);
		imgGou.setVisible(false);

		// Only the current day's tile is touchable, and its content is raised.
		setTouchable(Touchable.enabled);

		moveUp();

		lbNum.setColor(Color.valueOf("A17122FF"));
	}

	// 未来天
	public void showUnactivated() {
		imgClaimed.setVisible(false);
		imgActivated.setVisible(false);
		imgUnactivated.setVisible(true);
		imgGou.setVisible(false);

		setTouchable(Touchable.disabled);
		
		moveDown();

		lbNum.setColor(Color.valueOf("4E5B47FF"));
	}

	private void moveUp() {
		// Each raised element sits 13 pixels above its position in moveDown: 28 against 15, 10
		// against -3 and 73 against 60.
		imgReward.setPosition(15, 28);
		lbNum.setPosition(getWidth() - lbNum.getWidth(), 10);
		lbDay.setPosition(getWidth() / 2 - lbDay.getWidth() / 2, 73);
	}

	private void moveDown() {
		imgReward.setPosition(15, 15);
		lbNum.setPosition(getWidth() - lbNum.getWidth(), -3);
		lbDay.setPosition(getWidth() / 2 - lbDay.getWidth() / 2, 60);
	}

	public void claim() {
		DataManager.claimDailyBonus(rewardID, num, index);

		// Rewards with the ids time_add, life_add or double_score play the chip sound; every other
		// reward plays the money sound.
		if (IdMap.getStringID(rewardID).equals("time_add") 
				|| IdMap.getStringID(rewardID).equals("life_add")
				|| IdMap.getStringID(rewardID).equals("double_score")) 
			playChipSound();
		else
			playMoneySound();

		showClaimed();
	}

	private void playChipSound() {
		// When no sound service exists, the claim goes ahead silently.
		if(Asset.sound == null) return;
		Asset.sound.playSound("sound/fx_buy_chips.ogg");
	}

	private void playMoneySound() {
		if(Asset.sound == null) return;
		Asset.sound.playSound("sound/fx_moneyin.ogg");
	}

}
