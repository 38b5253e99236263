/*
 * Stand-in for the billing SDK's Purchase: the SKU that was bought.
 */
package com.doodlemobile.gamecenter.billing.util;

public class Purchase {
	public final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}
}
