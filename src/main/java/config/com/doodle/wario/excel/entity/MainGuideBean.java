package config.com.doodle.wario.excel.entity;

/**
 * One step of the tutorial with its dialog text.
 */
public class MainGuideBean {
	int id,step;
	String text;
	
	public int getId() {
		return id;
	}
	public int getStep() {
		return step;
	}
	public String getText() {
		return text;
	}
}
