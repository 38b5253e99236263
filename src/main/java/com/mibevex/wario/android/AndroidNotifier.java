/*
 * Schedules the game's local reminders through GameNotifier. flush first cancels everything and
 * then, if notifications are enabled in the saved data, books the daily-bonus, free-spin and
 * inactivity reminders, each with a delay worked out from the local clock. updateTime stamps
 * GameNotifier.lastTime.
 */
package com.mibevex.wario.android;

import android.content.Context;

import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.WSNotifier;
import com.mibevex.wario.stage.DailyBonusStage;
import com.mibevex.wario.util.WSLog;

import java.util.Date;

public class AndroidNotifier implements WSNotifier {
	private Context context;
	
	public AndroidNotifier (Context context) {
		this.context = context;
	}
	
	@Override
	public void clear() {
		GameNotifier.clear(context);
		// Ids 1 to 3 are re-added with Long.MAX_VALUE, which GameNotifier turns into an alarm that
		// does not fire; each replaces any earlier alarm for that id.
		GameNotifier.add(context, 1, Long.MAX_VALUE);
		GameNotifier.add(context, 2, Long.MAX_VALUE);	
		GameNotifier.add(context, 3, Long.MAX_VALUE);	
	}

	@Override
	public void flush() {
		clear();
		if(Asset.data.notify) {
			flushDailyBonus();
			flushFreeSlot();
			flushInactive();
		}		
	}

	@Override
	public void updateTime() {
		// GameNotifier.onReceive ignores alarms that arrive within 5 seconds of this stamp.
		GameNotifier.lastTime = System.currentTimeMillis();	
	}
	
	private void flushDailyBonus () {
		if(DailyBonusStage.instance != null) {
			// Aims at 18:00 today only while it is still before 18:00 and a new bonus is
			// available.
			if(isBeforeClock(18) && DailyBonusStage.instance.updateNewDailyBonus()) {
				WSLog.log("flushDailyBonus: today");
				GameNotifier.add(context, 1, getLocalDelayClock(0, 18));
			}
			WSLog.log("flushDailyBonus: 1 day");
			GameNotifier.add(context, 1, getLocalDelayClock(1, 18));			
		}	
	}

	private void flushFreeSlot () {
		if(isBeforeClock(18) && Asset.data.freeSpin>0) {
			WSLog.log("flushFreeSlot: today");
			GameNotifier.add(context, 2, getLocalDelayClock(0, 18));
		}
		WSLog.log("flushFreeSlot: 1 day");
		GameNotifier.add(context, 2, getLocalDelayClock(1, 18));			
	}
	
	private void flushInactive () {
		WSLog.log("flushInactive: 3 days");
		GameNotifier.add(context, 3, getLocalDelayClock(3, 12));
	}
	
	/**
	 * Returns the milliseconds from now to hour:00:00 local time, numDayDelay days ahead; setDate
	 * rolls over month ends. E.g. at 10:00, (0, 18) gives 8 hours (28800000) and (1, 18) gives 32
	 * hours.
	 */
	private long getLocalDelayClock (int numDayDelay, int hour) {
	    Date dat = new Date();
	    dat.setTime(System.currentTimeMillis());
	    dat.setDate(dat.getDate() + numDayDelay);
	    dat.setHours(hour);
	    dat.setMinutes(0);
	    dat.setSeconds(0);
		
		return dat.getTime() - System.currentTimeMillis();
	}
	
	/**
	 * True while local time is before hour:00:00 today, e.g. at 17:59 isBeforeClock(18) is true,
	 * and at 18:00 it is false.
	 */
	private boolean isBeforeClock (int hour) {
	    Date dat = new Date();
	    dat.setTime(System.currentTimeMillis());
	    dat.setDate(dat.getDate());
	    dat.setHours(hour);
	    dat.setMinutes(0);
	    dat.setSeconds(0);
	    Date now = new Date();
	    now.setTime(System.currentTimeMillis());
	    
	    return dat.getTime() > now.getTime();
	}

}
