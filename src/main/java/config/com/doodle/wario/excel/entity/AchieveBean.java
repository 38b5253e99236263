/*
 * One achievement row with up to three tiers, each made of a target count, a reward ID and a
 * reward count, plus the achievement text. Plain setters fill the row, and getCount, getRewardID
 * and getRewardCount pick a tier by its 1-based index.
 */
package config.com.doodle.wario.excel.entity;

public class AchieveBean {
	
	/**
	 * Fields come in groups by suffix 1, 2 or 3; the ints default to 0 and achieveContent to null
	 * until they are set.
	 */
	int id,count1,rewardID1,rewardCount1,
	count2,rewardID2,rewardCount2,
	count3,rewardID3,rewardCount3;
	
	String achieveContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAchieveContent() {
		return achieveContent;
	}

	public void setAchieveContent(String achieveContent) {
		this.achieveContent = achieveContent;
	}

	public int getCount1() {
		return count1;
	}

	public void setCount1(int count1) {
		this.count1 = count1;
	}

	public int getRewardID1() {
		return rewardID1;
	}

	public void setRewardID1(int rewardID1) {
		this.rewardID1 = rewardID1;
	}

	public int getRewardCount1() {
		return rewardCount1;
	}

	public void setRewardCount1(int rewardCount1) {
		this.rewardCount1 = rewardCount1;
	}

	public int getCount2() {
		return count2;
	}

	public void setCount2(int count2) {
		this.count2 = count2;
	}

	public int getRewardID2() {
		return rewardID2;
	}

	public void setRewardID2(int rewardID2) {
		this.rewardID2 = rewardID2;
	}

	public int getRewardCount2() {
		return rewardCount2;
	}

	public void setRewardCount2(int rewardCount2) {
		this.rewardCount2 = rewardCount2;
	}

	public int getCount3() {
		return count3;
	}

	public void setCount3(int count3) {
		this.count3 = count3;
	}

	public int getRewardID3() {
		return rewardID3;
	}

	public void setRewardID3(int rewardID3) {
		this.rewardID3 = rewardID3;
	}

	public int getRewardCount3() {
		return rewardCount3;
	}

	public void setRewardCount3(int rewardCount3) {
		this.rewardCount3 = rewardCount3;
	}
	
	/**
	 * Any index other than 1 or 2 falls through to tier 3, so 0, 4 or -1 return count3 rather than
	 * failing; getRewardID and getRewardCount do the same.
	 */
	public int getCount(int idx){
		switch(idx){
		case 1:
			return count1;
		case 2:
			return count2;
		case 3:
			return count3;
		default:
			return count3;
		}
	}
	
	public int getRewardID(int idx){
		switch(idx){
		case 1:
			return rewardID1;
		case 2:
			return rewardID2;
		case 3:
			return rewardID3;
		default:
			return rewardID3;
		}
	}
	
	public int getRewardCount(int idx){
		switch(idx){
		case 1:
			return rewardCount1;
		case 2:
			return rewardCount2;
		case 3:
			return rewardCount3;
		default:
			return rewardCount3;
		}
	}
	
	
}
