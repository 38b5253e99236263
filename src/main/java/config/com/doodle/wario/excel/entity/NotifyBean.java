package config.com.doodle.wario.excel.entity;

/**
 * A notification text, looked up by its settingID.
 */
public class NotifyBean {
	int id,settingID;
	String notifyText;
	
	public int getId() {
		return id;
	}
	public int getSettingID() {
		return settingID;
	}
	public String getNotifyText() {
		return notifyText;
	}
}
