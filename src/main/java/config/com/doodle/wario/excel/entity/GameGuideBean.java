package config.com.doodle.wario.excel.entity;

/**
 * The tip text shown before a mini-game is played for the first time.
 */
public class GameGuideBean {
	int id;
	String tipText;
	
	public int getId() {
		return id;
	}
	public String getTipText() {
		return tipText;
	}
}
