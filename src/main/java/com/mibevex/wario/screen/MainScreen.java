/*
 * Builds the main screen. Each of sixteen stage classes is initialised as a singleton bound to
 * this screen and one shared stretched viewport, and each creation is bracketed by a DebugTimer
 * start and end labelled with that stage's name. The instances are then registered with the base
 * screen in a different order, which fixes their drawing and input order. MainStage is the only
 * stage the constructor shows.
 */
package com.mibevex.wario.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.stage.AchievementStage;
import com.mibevex.wario.stage.AlbumStage;
import com.mibevex.wario.stage.DailyBonusStage;
import com.mibevex.wario.stage.ExitStage;
import com.mibevex.wario.stage.FlashStage;
import com.mibevex.wario.stage.FloatAchieveStage;
import com.mibevex.wario.stage.MainCollectAnimationLayer;
import com.mibevex.wario.stage.MainStage;
import com.mibevex.wario.stage.OptionStage;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.stage.RateStage;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.stage.SlotStage;
import com.mibevex.wario.stage.SpecialStage;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.stage.chapter.LockedPhotoStage;
import com.mibevex.wario.util.DebugTimer;

import config.com.doodle.wario.WarioConfig;

public class MainScreen extends WSScreen {
	public MainScreen(WarioGame game, SpriteBatch spriteBatch) {
		super(game, spriteBatch);
		// One viewport object is passed to all sixteen stages, so a change to it affects every one
		// of them.
		ScalingViewport viewport = new ScalingViewport(Scaling.stretch, WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);
		// Each start is closed by the matching end right after the one initInstance it brackets,
		// so each label covers the creation of just that stage.
		DebugTimer.start("MainStage");
		MainStage.initInstance(this, viewport);
		DebugTimer.end();
		DebugTimer.start("UIStage");
		UIStage.initInstance(this, viewport);
		DebugTimer.end();
		DebugTimer.start("OptionStage");
		OptionStage.initInstance(this, viewport);
		DebugTimer.end();
		DebugTimer.start("PropStage");
		PropStage.initInstance(this, viewport);
		DebugTimer.end();
		
		DebugTimer.start("DailyBonusStage");
		DailyBonusStage.initInstance(this, viewport);
		DebugTimer.end();
		DebugTimer.start("SpecialStage");
		SpecialStage.initInstance(this, viewport);
		DebugTimer.end();
		DebugTimer.start("AchievementStage");
		AchievementStage.initInstance(this, viewport);
		DebugTimer.end();
		DebugTimer.start("AlbumStage");
		AlbumStage.initInstance(this, viewport);
		DebugTimer.end();
		
		DebugTimer.start("FlashStage");
		FlashStage.initInstance(this, viewport);
		DebugTimer.end();
		DebugTimer.start("LockedPhotoStage");
		LockedPhotoStage.initInstance(this, viewport);
		DebugTimer.end();
		
		DebugTimer.start("ShopStage");
		ShopStage.initInstance(this, viewport);
		DebugTimer.end();
		DebugTimer.start("SlotStage");
		SlotStage.initInstance(this, viewport);
		DebugTimer.end();
		
		DebugTimer.start("RateStage");
		RateStage.initInstance(this, viewport);
		DebugTimer.end();
		
		DebugTimer.start("MainCollectAnimationLayer");
		MainCollectAnimationLayer.initInstance(this, viewport);
		DebugTimer.end();
		
		DebugTimer.start("FloatAchieveStage");
		FloatAchieveStage.initInstance(this, viewport);
		DebugTimer.end();
		
		DebugTimer.start("ExitStage");
		ExitStage.initInstance(this, viewport);
		DebugTimer.end();
		
		// Registration order, not creation order, counts at run time. For example, DailyBonusStage
		// is created fifth but registered tenth. Later entries are drawn over earlier ones and
		// receive input first, so ExitStage is on top of all the others and MainStage is at the
		// bottom.
		addStage(MainStage.instance);
		addStage(UIStage.instance);
		addStage(OptionStage.instance);
		addStage(PropStage.instance);
		addStage(SpecialStage.instance);
		addStage(AchievementStage.instance);
		addStage(SlotStage.instance);
		addStage(AlbumStage.instance);
		addStage(LockedPhotoStage.instance);
		addStage(DailyBonusStage.instance);
		addStage(FlashStage.instance);
		addStage(ShopStage.instance);
		addStage(RateStage.instance);
		addStage(MainCollectAnimationLayer.instance);
		addStage(FloatAchieveStage.instance);
		addStage(ExitStage.instance);
		MainStage.instance.show();
	}
	
}
