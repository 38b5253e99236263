package config.com.doodle.wario.excel.entity;

/**
 * A gift offer row: type 1 is a coin bundle, type 2 one item of the item bundle.
 */
public class SpecialBean {
	int id,type,count,itemID;
	float price;
	
	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public int getCount() {
		return count;
	}
	public int getItemID() {
		return itemID;
	}
	public float getPrice() {
		return price;
	}
}
