/*
 * One shop item row: item ID, coin price, count, display order, name and description. It also
 * carries in-use and hot flags that are stored as ints and read as booleans, true only for 1.
 */
package config.com.doodle.wario.excel.entity;

public class ShopBean {
	
	int id,itemID, priceCoin,count,ifUse,ifhot,order;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	/**
	 * Declared partway through the class; both strings stay null until their setters run.
	 */
	String itemString,itemDesc;

	public String getItemString() {
		return itemString;
	}

	public void setItemString(String itemString) {
		this.itemString = itemString;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public boolean isIfhot() {
		return ifhot == 1;
	}

	public void setIfhot(int ifhot) {
		this.ifhot = ifhot;
	}

	public int getPriceCoin() {
		return priceCoin;
	}

	public void setPriceCoin(int priceCoin) {
		this.priceCoin = priceCoin;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
	}
	
	public boolean isIfUse() {
		return ifUse == 1;
	}
	public void setIfUse(int ifUse) {
		this.ifUse = ifUse;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

}
