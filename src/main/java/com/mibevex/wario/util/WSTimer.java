/*
 * Static day and timer helpers built on the device clock and the default-time-zone Calendar. The
 * day tests set the hour, minute and second of two instants to zero and treat the two midnights as
 * equal when they differ by under one second, since the milliseconds stay set. The sign-in pair
 * measure against loginPlatTime and the other pair against the current time. The free-spin helpers
 * compare against the shared Asset.data.updateFreeTime deadline.
 */
package com.mibevex.wario.util;

import com.mibevex.wario.assets.Asset;

import java.util.Calendar;

public class WSTimer {
	
	/**
	 * Reference instant for isDailyToday and isDailyContLogin; nothing in this class writes it, so
	 * until it is assigned it holds the epoch.
	 */
	public static long loginPlatTime = 0;
	/*得到当前时间的毫秒数*/
	public static long currentTimeMil(){
		return System.currentTimeMillis();
	}
	/*将毫秒数转为秒数*/
	public static long milToSec(long mil){
		// Integer division truncates toward zero, so 1999 gives 1 and -500 gives 0.
		return mil / 1000L;
	}
	
	public static final int DAYS_IN_WEEK = 7;
	public static final int SECONDS_IN_DAY = 24 * 60 * 60;
	public static final long MILLIS_IN_MIN = 60 * 1000;
	public static final long MILLIS_IN_HOUR = 60 * MILLIS_IN_MIN;
	public static final long MILLIS_IN_DAY = 24 * MILLIS_IN_HOUR;
	
//	获取距离明天0点剩余时间
	public static float nextDayRemainTimeSec(){
		return milToSec(nextDayTimeMil() - currentTimeMil());
	}
	/*是否可以下次Free Spin*/
	public static boolean isFreeSpinTime(){
		return currentTimeMil() >= Asset.data.updateFreeTime;
	}
	/*距离下次Free Spin时间(秒)*/
	public static float nextFreeTimeSec(){
		// Negative once the deadline has passed, which is when isFreeSpinTime turns true.
		return milToSec(Asset.data.updateFreeTime - currentTimeMil());
	}
	
	/*得到下一天的凌晨毫秒数*/
	public static long nextDayTimeMil() {
		long currentTime = currentTimeMil();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTime);
		// Calendar is lenient by default, so day 32 of January rolls over to 1 February. The
		// milliseconds are not cleared, so the result can lie up to 999 ms past midnight.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}
	
	/*判断是否为今天签到*/
	public static boolean isDailyToday(long lastLogin){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(loginPlatTime);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long sub = c.getTimeInMillis();
		c.setTimeInMillis(lastLogin);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		sub -= c.getTimeInMillis();
		// The window absorbs the leftover milliseconds: midnights at .900 and .250 differ by 650
		// ms and count as the same day.
		return sub > -1000 && sub < 1000;
	}
	
	/*判断是否为连续签到*/
	public static boolean isDailyContLogin(long lastLogin){
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(lastLogin);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(loginPlatTime);
		// Day 0 rolls back to the last day of the previous month, which gives the midnight before
		// loginPlatTime's day.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long sub = c.getTime().getTime() - c1.getTime().getTime();
		// True only when lastLogin fell on that earlier day; a lastLogin on the same day as the
		// reference gives about -86,400,000 and fails.
		return sub > -1000 && sub < 1000;
	}
	
	/*判断是否为今天*/
	public static boolean isToday(long lastLogin){
		Calendar c = Calendar.getInstance();
		// Same test as isDailyToday, but the device clock is the reference.
		c.setTimeInMillis(currentTimeMil());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long sub = c.getTimeInMillis();
		c.setTimeInMillis(lastLogin);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		sub -= c.getTimeInMillis();
		return sub > -1000 && sub < 1000;
	}
	/*判断是否为连续登陆*/
	public static boolean isContLogin(long lastLogin){
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(lastLogin);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);
		
		// Same test as isDailyContLogin, but the device clock is the reference.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTimeMil());
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long sub = c.getTime().getTime() - c1.getTime().getTime();
		return sub > -1000 && sub < 1000;
	}
	/*获取天数间隔*/
	public static long getIntervalDay(long lastLogin){
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(lastLogin);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTimeMil());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long sub = c.getTime().getTime() - c1.getTime().getTime();
		// Rounded to whole days, since the milliseconds were never cleared. Yesterday gives 1,
		// and a lastLogin in the future gives 0 or less.
		return Math.round((double) sub / MILLIS_IN_DAY);
	}
	
}
