package config.com.doodle.wario.excel.entity;

/**
 * A slot machine prize: an item, its amount and its weight in the draw.
 */
public class SlotBean {
	int id,itemId,itemCount,rate;
	
	public int getId() {
		return id;
	}
	public int getItemId() {
		return itemId;
	}
	public int getItemCount() {
		return itemCount;
	}
	public int getRate() {
		return rate;
	}
}
