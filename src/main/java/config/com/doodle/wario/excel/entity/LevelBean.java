/*
 * One level's configuration row: IDs, difficulty, time limit, score and target count, hint text
 * and icon data, and a boss flag. The fields are plain values with getters and setters; the boss
 * flag is stored as an int and read as a boolean.
 */
package config.com.doodle.wario.excel.entity;

public class LevelBean {
	int id,levelId,difficulty,timeExtraScore,ifBoss,criterionCount,score,iconStyle;
	String hintTxt,iconPic;
	/**
	 * timeLimit is the only float; every other number in the row is an int.
	 */
	float timeLimit;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getHintTxt() {
		return hintTxt;
	}
	public void setHintTxt(String hintTxt) {
		this.hintTxt = hintTxt;
	}
	public float getTimeLimit() {
		return timeLimit;
	}
	public void setTimeLimit(float timeLimit) {
		this.timeLimit = timeLimit;
	}
	public int getCriterionCount() {
		return criterionCount;
	}
	public void setCriterionCount(int criterionCount) {
		this.criterionCount = criterionCount;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getIconPic() {
		return iconPic;
	}
	public void setIconPic(String iconPic) {
		this.iconPic = iconPic;
	}
	public int getIconStyle() {
		return iconStyle;
	}
	public void setIconStyle(int iconStyle) {
		this.iconStyle = iconStyle;
	}
	public int getLevelId() {
		return levelId;
	}
	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}
	public boolean isIfBoss() {
		// True only for 1; setIfBoss stores the raw int, so any other value reads back as false.
		return ifBoss == 1;
	}
	public void setIfBoss(int ifBoss) {
		this.ifBoss = ifBoss;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	public int getTimeExtraScore() {
		return timeExtraScore;
	}
	public void setTimeExtraScore(int timeExtraScore) {
		this.timeExtraScore = timeExtraScore;
	}
	
}
