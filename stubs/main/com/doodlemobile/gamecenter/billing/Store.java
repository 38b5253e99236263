/*
 * Stand-in for the billing SDK's Store. No store can be reached here, so every purchase request
 * that reaches the billing handler is answered unpaid and grants nothing; only a test's own call
 * to completePurchase() completes one.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.billing.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class Store {
	private final Goods[] goods;
	/** The SKU index of every purchase request, in order. */
	public final List<Integer> requests = new ArrayList<Integer>();

	public Store(String base64EncodedPublicKey, Goods[] goods) {
		this.goods = goods;
	}

	/** The message code sent to this handler is the index of the goods to buy. */
	public Handler getBillingHandler() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				requests.add(msg.what);
				Log.i("Store", "purchase of " + goods[msg.what].sku + " not paid");
			}
		};
	}

	/** For tests only: the purchase of goods[index] completes. */
	public void completePurchase(int index) {
		goods[index].onPurchaseSuccess(new Purchase(goods[index].sku));
	}

	public void onCreate(Activity activity) {
	}

	public void onDestroy() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
