/*
 * Connects the Android activity to the platform SDK, analytics and in-app billing. onCreate sets
 * the ad and analytics ids and starts the platform. It then registers listeners for server time,
 * full-screen close and purchase consumption, and builds a Store holding one ThGoods per SKU_ID
 * entry, whose billing handler is kept in billHandler. The lifecycle overrides pass each event on
 * to Platform, FlurryAgent and the store, and onActivityResult lets the store claim billing
 * results first. ThGoods applies a successful purchase through an open stage, or writes it
 * straight to saved data when no stage is open.
 */
package com.mibevex.wario.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.mibevex.game.android.R;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.stage.SpecialStage;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSTimer;

import config.com.doodle.wario.WarioConfig;
import config.com.doodle.wario.excel.entity.BuckBean;
import config.com.doodle.wario.excel.parser.Buck;
import config.com.doodle.wario.excel.parser.Special;

public abstract class AbstractDoodleGame extends AndroidApplication {

	/**
	 * An index into this array is the purchase id used everywhere: 0 and 1 are special offers, and
	 * 2 and up are coin packs.
	 */
	public static final String[] SKU_ID = { "special_199", "special_499",
			"money_199", "money_499", "money_999", "money_1999", "money_4999",
			"money_9999" };
	private static final int[] SKU_NUM = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Created in onCreate; onDestroy and onActivityResult use it afterwards.
	 */
	protected Store store;
	/**
	 * A message sent here starts a purchase, and its what is the index into SKU_ID (see
	 * DoodleGame.purchase).
	 */
	public Handler billHandler;
	private int verifyReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Ad and analytics ids are set before Platform.onCreate()
		Platform.setFull_Admob_ID(getString(R.string.admob_id));
		Platform.setGoogleAnalyticsID(getString(R.string.ga_id));

		Platform.onCreate(this, false);
		
		// Request the server time once; the result arrives in the listener below.
		Platform.getServerTime();
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
			@Override
			public void onServerTimeRecived(long servertime) {
				Log.e("ServerTime", "ServerTime: " + servertime );
				
				// check if failed
				if(servertime == -1 || servertime < 0) {
					return;
				}
				// Server time arrives in seconds and is stored in milliseconds, e.g. 1500 becomes
				// 1500000.
				WSTimer.loginPlatTime = servertime * 1000;
			}
		});
		
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
			@Override
			public void onFullSCreenClosed() {
				Log.e("FullScreenCallBack", "FullScreen Closed!");
			}
		});
		
		Platform.setInAppBillingStartConsumeListener(new Resources.InAppBillingStartConsumeListener(){
			@Override
			public void onInAppBillingStartConsume(IabHelper mHelper,
					Purchase purchase, IabHelper.OnConsumeFinishedListener mConsumeFinishedListener) {
				try {
					// The purchase is consumed so it can be bought again; a missing argument is
					// only logged, and an IllegalStateException from the helper is caught so the
					// callback does not crash.
					if(mHelper != null && purchase != null 
							&& mConsumeFinishedListener != null) {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} else {
						Log.e("DoodleStore","StartConsumeListener failed, "+
							"mHelper = "+mHelper +", purchase = "+purchase
							+", mConsumeFinishedlistener = "+mConsumeFinishedListener);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Each goods object gets its array index as its id, so the order of SKU_ID decides what
		// each purchase grants.
		ThGoods[] goods = new ThGoods[SKU_ID.length];
		for (int i = 0; i < SKU_ID.length; i++) {
			goods[i] = new ThGoods(i);
		}
		store = new Store(getString(R.string.base64EncodedPublicKey), goods);
		billHandler = store.getBillingHandler();
		
		// Starts billing setup once the store exists; DoodleGame.billingOnCreate can call it again
		// later.
		store.onCreate(this);
	}

	@Override
	protected void onStart() {
		// Exceptions from starting the sessions are swallowed, so a failing analytics or platform
		// start does not stop the activity.
		try {
			FlurryAgent.onStartSession(this, getString(R.string.flurry_id));

			Platform.onStart();
		} catch (Exception e) {

		}

		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Platform.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Platform.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			FlurryAgent.onEndSession(this);

			Platform.onStop();
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Platform.onDestroy();
		store.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store gets the result first, and the superclass sees it only when the store does not
		// handle it; while store is null the result is dropped.
		if (store != null
				&& !store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	class ThGoods extends Goods {
		public int id;

		public ThGoods(int id) {
			super(SKU_ID[id]);
			this.id = id;
		}

		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			WSLog.log("onPurchaseSuccess: " + id);
			// Ids 0 and 1 are the special offers; any higher id is a coin pack.
			if(id<2) {
				// When the special stage is open it applies the reward itself; otherwise the
				// reward is written here without any stage.
				if(SpecialStage.instance != null) {
					SpecialStage.instance.purchaseSuccess(id);
				} else {
					// Saved data is loaded once before it is changed, so the reward is added to
					// loaded state.
					if (!WarioConfig.initData) {
						DataManager.initData();
						WarioConfig.initData = true;
					}					
					float price = 0f;
					// Id 1 grants coins and reads price entry 1; id 0 grants three items and reads
					// price entry 2.
					if(id == 1) {
						int coins = Special.getInstance().getBuckNum();
						DataManager.addCoin(coins);
						price = Special.getInstance().getPrice(1);
					} else if(id == 0) {
						int[] items = new int[3], numbers = new int[3];
						Special.getInstance().getItems(items, numbers);
						for(int i=0; i<items.length; ++i) {
							DataManager.addItem(items[i], numbers[i]);
						}
						price = Special.getInstance().getPrice(2);
					}
					DataManager.buySpecial();
					// A special costing 4.99 or more also turns ads off, e.g. a 1.99 price does
					// not, but 4.99 does.
					if(price >= 4.99f) {
						DataManager.adFree();
					}
				}
			} else {
				if(ShopStage.instance != null) {
					ShopStage.instance.purchaseSuccess(id);
				} else {
					if (!WarioConfig.initData) {
						DataManager.initData();
						WarioConfig.initData = true;
					}					
					// The coin pack bean is read at id-1, e.g. SKU index 2 reads bean 1.
					BuckBean bb = Buck.getInstance().getBuckBean(id-1);
					DataManager.addCoin(bb.getCount());
					if(bb.getPriceDollars() >= 4.99f) {
						DataManager.adFree();
					}
				}
			}
		}
	}
}
