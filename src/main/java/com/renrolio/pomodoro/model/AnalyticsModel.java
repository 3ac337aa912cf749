/*
 * Wraps the Google Analytics EasyTracker for one Activity. The constructor starts activity
 * tracking and keeps the shared tracker, track reports a screen view under the given name, and
 * purchase reports a fixed sale of one item. destroy stops the activity tracking that the
 * constructor started, so each instance should get one destroy call before its Activity goes away.
 */
package com.renrolio.pomodoro.model;

import android.app.Activity;
import android.provider.Settings;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Item;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;

public class AnalyticsModel {
	private EasyTracker mEasyTracker;
	private Activity mActivity;
	private Tracker mTracker;

	public AnalyticsModel(final Activity activity)
	{
		mActivity = activity;
		mEasyTracker = EasyTracker.getInstance();
		mEasyTracker.activityStart(mActivity);

		mTracker = EasyTracker.getTracker();
	}

	public void destroy() {
		mEasyTracker.activityStop(mActivity);
	}

	public void track(String msg) {
		mTracker.trackView(msg);
	}

	public void purchase() {

		// The device's ANDROID_ID serves as the order ID, so every purchase reported from one
		// device carries the same ID.
		String tokenId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

		Transaction myTrans = new Transaction.Builder(tokenId, 2790000)  // Order ID, Revenue, $2.79 = 2790000
		.setAffiliation("In-App Store") 
		.setTotalTaxInMicros(0) // $0 = 0
		.setShippingCostInMicros(0) // $0 = 0 
		.build();

		myTrans.addItem(
				new Item.Builder("PomodoroPro", "Pomodoro Pro", 2790000, 1) // (SKU, product name, unit price, quantity)
				.setProductCategory("Game expansions") // category
				.build());

		mTracker.trackTransaction(myTrans);
	}


}
