/*
 * A single-tier achievement row with plain getters and setters: id, text, one count, one reward ID
 * and one reward count. Unlike the three-tier achievement row, it has no lookup by index.
 */
package config.com.doodle.wario.excel.entity;

public class MainAchieveBean {
	int id,count,rewardID,rewardCount;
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
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getRewardID() {
		return rewardID;
	}
	public void setRewardID(int rewardID) {
		this.rewardID = rewardID;
	}
	public int getRewardCount() {
		return rewardCount;
	}
	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}
	
}
