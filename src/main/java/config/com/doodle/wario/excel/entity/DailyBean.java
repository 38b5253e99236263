package config.com.doodle.wario.excel.entity;

/**
 * The reward of one day of the daily bonus.
 */
public class DailyBean {
	int day,rewardItemID,rewardCount;
	
	public int getDay() {
		return day;
	}
	public int getRewardItemID() {
		return rewardItemID;
	}
	public int getRewardCount() {
		return rewardCount;
	}
}
