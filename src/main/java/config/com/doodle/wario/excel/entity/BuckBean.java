/*
 * One currency pack row: id, display order, amount, a price in dollars with its display string,
 * and an ad-free flag stored as an int.
 */
package config.com.doodle.wario.excel.entity;

public class BuckBean {
	int id,order,count,adFree;
	float priceDollars;
	String moneyString;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMoneyString() {
		return moneyString;
	}
	public void setMoneyString(String moneyString) {
		this.moneyString = moneyString;
	}
	public float getPriceDollars() {
		return priceDollars;
	}
	public void setPriceDollars(float priceDollars) {
		this.priceDollars = priceDollars;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isAdFree() {
		// Only 1 means ad-free; 0, 2 or any other value gives false.
		return adFree == 1;
	}
	public void setAdFree(int adFree) {
		this.adFree = adFree;
	}
	
}
