package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.gamecenter.billing.Store;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.SpecialStage;
import com.mibevex.wario.util.WSTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;

import config.com.doodle.wario.WarioConfig;

/** Job 14: the special offer, shown on the day's first Play, bought through the store, alternating coins and items. */
@RunWith(RobolectricTestRunner.class)
public class SpecialOfferTest {
	@Test
	public void offerShowsItsCountdownAndIsBoughtThroughTheStore () throws Exception {
		Player player = new Player();
		Store store = player.launcher.store;
		DataManager.setGuideStep(16);
		player.tap("btn_main_play");
		assertTrue(SpecialStage.instance.isVisible());
		assertEquals(1, Asset.data.specialType);
		Field field = SpecialStage.class.getDeclaredField("lbTime");
		field.setAccessible(true);
		String left = ((Label)field.get(SpecialStage.instance)).getText().toString();
		assertTrue(left, left.matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals((long)WSTimer.nextDayRemainTimeSec() / 60, (Integer.parseInt(left.substring(0, 2)) * 60 + Integer.parseInt(left.substring(3, 5))), 1);

		// Buy asks the store for the coins offer; unpaid, nothing is granted.
		player.tap("btn_special_buy");
		assertEquals(Arrays.asList(1), store.requests);
		assertEquals(0, Asset.data.coin);
		assertTrue(SpecialStage.instance.isVisible());
		store.completePurchase(1);
		player.phone.runFor(0.5f);
		assertEquals(900, Asset.data.coin);
		assertTrue(Asset.data.buySpecial);
		assertTrue("4.99 makes the player ad-free", WarioConfig.adFree);
		assertFalse(SpecialStage.instance.isVisible());
		assertEquals(null, player.find("img_special_gift1"));

		// A new day's first login starts the next offer: items, from the icon.
		Method status = SpecialStage.class.getDeclaredMethod("updateSpecialStatus");
		status.setAccessible(true);
		Asset.data.lastLoginSysTime = WSTimer.currentTimeMil() - WSTimer.MILLIS_IN_DAY;
		status.invoke(SpecialStage.instance);
		assertEquals(2, Asset.data.specialType);
		assertFalse(Asset.data.buySpecial);
		// The countdown's background covers the icon's lower right, so the tap goes to its upper left.
		Actor icon = player.find("img_special_gift1");
		Vector2 corner = icon.getStage().stageToScreenCoordinates(icon.localToStageCoordinates(new Vector2(5, icon.getHeight() - 5)));
		player.phone.tap(Math.round(corner.x), Math.round(corner.y));
		player.phone.runFor(0.5f);
		assertTrue(SpecialStage.instance.isVisible());
		int time = Asset.data.time_add, life = Asset.data.life_add, score = Asset.data.double_score;
		player.tap("btn_special_buy");
		assertEquals(Arrays.asList(1, 0), store.requests);
		store.completePurchase(0);
		player.phone.runFor(0.5f);
		assertEquals(time + 3, Asset.data.time_add);
		assertEquals(life + 3, Asset.data.life_add);
		assertEquals(score + 3, Asset.data.double_score);
		assertFalse(SpecialStage.instance.isVisible());
		assertEquals(null, player.find("img_special_gift1"));

		// After that, one every giftIntervalTime - 1 days, coins again.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		Asset.data.lastSpecialTime = day.getTimeInMillis();
		status.invoke(SpecialStage.instance);
		assertEquals(2, Asset.data.specialType);
		assertEquals(null, player.find("img_special_gift1"));
		day.add(Calendar.DAY_OF_MONTH, -1);
		day.set(Calendar.MILLISECOND, 999);
		Asset.data.lastSpecialTime = day.getTimeInMillis();
		status.invoke(SpecialStage.instance);
		assertEquals(1, Asset.data.specialType);
		assertTrue(player.find("img_special_gift1").isVisible());

		// A count is drawn digit by digit; the Gift table holds none of two or of four digits, so these are built here.
		Constructor<?> number = Class.forName(SpecialStage.class.getName() + "$PicNumber").getDeclaredConstructor(SpecialStage.class, int.class);
		number.setAccessible(true);
		for (int count : new int[] {25, 1000}) {
			StringBuilder shown = new StringBuilder();
			for (Actor digit : ((Group)number.newInstance(SpecialStage.instance, count)).getChildren()) {
				shown.append(Start.region(((Image)digit).getDrawable()).substring("img_unlock".length()));
			}
			assertEquals("x" + count, shown.toString());
		}
	}
}
