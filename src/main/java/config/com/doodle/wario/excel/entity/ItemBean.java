package config.com.doodle.wario.excel.entity;

/**
 * An item id with the atlas region name of its icon.
 */
public class ItemBean {
	int id,itemID;
	String itemIcon;
	
	public int getId() {
		return id;
	}
	public int getItemID() {
		return itemID;
	}
	public String getItemIcon() {
		return itemIcon;
	}
}
