/*
 * Pins WSTimer's server clock through the static loginPlatTime, and builds timestamps in the
 * default time zone with at, then checks the daily rules. The bonus test runs
 * DataManager.updateDailyBonus on a fresh UserData in the shared Asset.data.
 */
package com.mibevex.wario.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserData;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/** The day rules under the daily bonus (server time) and the special offer's interval (device time). */
public class DayCountingTest {
	/**
	 * Clearing first leaves no fields of the current time. Minutes and seconds are zero, so hour
	 * 23 with 999 ms is 23:00:00.999.
	 */
	private static long at (int year, int month, int day, int hour, int millis) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, 0, 0);
		c.set(Calendar.MILLISECOND, millis);
		return c.getTimeInMillis();
	}

	@Test
	public void dailyLoginsStepOnlyFromTheServersYesterday () {
		// With the server at 1 March 08:00, all of 28 February counts as yesterday, from 00:00 on.
		// 27 February is too old, and 1 March is today.
		WSTimer.loginPlatTime = at(2026, Calendar.MARCH, 1, 8, 0);
		assertTrue(WSTimer.isDailyContLogin(at(2026, Calendar.FEBRUARY, 28, 23, 999)));
		assertTrue(WSTimer.isDailyContLogin(at(2026, Calendar.FEBRUARY, 28, 0, 0)));
		assertFalse(WSTimer.isDailyContLogin(at(2026, Calendar.FEBRUARY, 27, 23, 999)));
		assertFalse(WSTimer.isDailyContLogin(at(2026, Calendar.MARCH, 1, 0, 0)));
		assertTrue(WSTimer.isDailyToday(at(2026, Calendar.MARCH, 1, 23, 999)));
		assertFalse(WSTimer.isDailyToday(at(2026, Calendar.FEBRUARY, 28, 23, 999)));
	}

	@Test
	public void theEighthDayStartsAgainOnlyWhenAllSevenWereClaimed () {
		Asset.data = new UserData();
		Arrays.fill(Asset.data.claimed, true);
		DataManager.updateDailyBonus(8, 5);
		assertEquals(1, Asset.data.dailyCount);
		assertArrayEquals(new boolean[7], Asset.data.claimed);
		assertEquals(5, Asset.data.lastLogin);

		Asset.data.claimed[0] = true;
		// With the first day unclaimed, passing 8 leaves the count at 7 and keeps the claims;
		// passing 1 then clears them.
		DataManager.updateDailyBonus(8, 6);
		assertEquals(7, Asset.data.dailyCount);
		assertTrue(Asset.data.claimed[0]);
		DataManager.updateDailyBonus(1, 7);
		assertArrayEquals(new boolean[7], Asset.data.claimed);
	}

	@Test
	public void theOfferIntervalCountsCalendarDaysWhateverTheMilliseconds () {
		Calendar c = Calendar.getInstance();
		// Two days back at 999 ms gives 2, and yesterday at 23:00 gives 1, though less than a day
		// may have passed.
		c.add(Calendar.DAY_OF_MONTH, -2);
		c.set(Calendar.MILLISECOND, 999);
		assertEquals(2, WSTimer.getIntervalDay(c.getTimeInMillis()));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(1, WSTimer.getIntervalDay(c.getTimeInMillis()));
		assertEquals(0, WSTimer.getIntervalDay(WSTimer.currentTimeMil()));
	}
}
