/*
 * Stand-in for the billing SDK's IabHelper: consuming a purchase reports it consumed at once.
 */
package com.doodlemobile.gamecenter.billing.util;

public class IabHelper {
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase);
	}
}
