/*
 * Tracks whether the pro upgrade is owned, using in-app billing through IabHelper and caching the
 * answer in the isPro8 boolean preference. The constructor starts billing setup; on success it
 * queries inventory, and the inventory and purchase callbacks end in markPro, which stores a
 * changed flag and restarts MainActivity. isPro only reads the cached flag, so it answers without
 * billing. The hosting activity must pass results to handleActivityResult and call destroy when
 * finished.
 */
package com.renrolio.pomodoro.model;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.renrolio.pomodoro.iab.IabHelper;
import com.renrolio.pomodoro.iab.IabResult;
import com.renrolio.pomodoro.iab.Inventory;
import com.renrolio.pomodoro.iab.Purchase;
import com.renrolio.pomodoro.views.MainActivity;

public class ProVersion {
    private Activity mActivity;
    private boolean mIsSetup = false;
    private IabHelper mIabHelper;
    private Purchase mPurchase;

    /**
     * In debug, android.test.purchased, a static test product of Google Play billing, replaces the
     * real SKU.
     */
    private static String SKU_PRO = MainActivity.mDebug ? "android.test.purchased" : "pomodoro_tracker_pro";
    private static String PREF_PRO = "isPro8";
    /**
     * When true, the inventory callback consumes the owned purchase, whose callback then clears
     * the pro flag.
     */
    private boolean CONSUME_PURCHASE = false;

    public ProVersion(Activity activity) {
        mActivity = activity;

        // Start the IAB stuff
        Log.w("IAB", "IAB: Starting setup");
        mIabHelper = new IabHelper(mActivity, getIabKey());
        mIabHelper.enableDebugLogging(true);

        // Setup runs asynchronously; until it succeeds mIsSetup stays false and launchPurchase
        // refuses. The listener fields are assigned by field initializers, which run before this
        // constructor body, so mGotInventoryListener is already set here.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.w("Setup", "IAB: Setup Finished");
                if (!result.isSuccess()) {
                    // Problem setting up

                    Log.w("F", "IAB: Problem setting up In-app Billing: " + result);
                    return;
                }
                mIsSetup = true;

                mIabHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

    }

    public boolean isPro() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        return prefs.getBoolean(PREF_PRO, false);
    }

    public void destroy() {
        if (mIabHelper != null) mIabHelper.dispose();
        mIabHelper = null;
    }

    /**
     * Returns whether IabHelper handled the result; mIabHelper is null after destroy, so this must
     * be called before it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void launchPurchase() {
        if (!mIsSetup) {
            // Billing setup did not succeed
            Toast.makeText(mActivity, "Sorry, In-App Billing is Not Working", 5).show();
            return;
        }
        // 10001 is the request code the activity result carries back to handleActivityResult.
        mIabHelper.launchPurchaseFlow(mActivity, SKU_PRO, 10001, mPurchaseFinishedListener);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.w("F", "IAB: Error purchasing: " + result.getMessage());
                // Any other failure clears the flag.
                if (result.getResponse() == 7) {
                    // Already owned this item, set it in prefs
                    markPro(true);
                } else {
                    markPro(false);
                }
                return;
            } else if (purchase.getSku().equals(SKU_PRO)) {
                Log.w("F", "IAB: Success purchasing: " + result);

                mPurchase = purchase;
                if (!MainActivity.mDebug) {
                    new AnalyticsModel(mActivity).purchase();
                }
                markPro(true);
            } else {
                // Not our product
                Log.w("F", "IAB: ACK, invalid sku:" + purchase.getSku());
                markPro(false);
            }
        }
    };


    /**
     * Writes and restarts only when the stored value differs, so repeated calls with the same
     * value, such as each inventory query, change nothing.
     */
    public void markPro(final boolean pro) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean flipStates = false;
        if (prefs.getBoolean(PREF_PRO, false) != pro) {
            flipStates = true;
        }

        if (flipStates) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_PRO, pro);
            editor.commit();
            restartApplication();
        }
    }

    public static String getIabKey() {
        String key1 = "YOUR_IAB_PUBLIC_KEY_PART1";
        String key2 = "YOUR_IAB_PUBLIC_KEY_PART2";
        return key1 + key2;
    }

    /**
     * Needs mPurchase from a purchase or inventory query; the callback clears the flag whatever
     * the consume result.
     */
    public void consumePurchase() {
        Log.w("F", "IAB: Starting consume: " + mPurchase);
        if (mPurchase == null) {
            Log.w("F", "IAB: No purchase found!");
            return;
        }
        mIabHelper.consumeAsync(mPurchase, new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.w("C", "IAB: CONSUMED");
                markPro(false);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing MainActivity in the task, so
     * the interface starts over under the new flag.
     */
    public void restartApplication() {
        Intent i = new Intent(mActivity, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(i);
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.w("F", "IAB: Got inventory: " + result);
            if (result.isFailure()) {
                Log.w("F", "IAB: Failed to query inventory: " + result);
                return;
            }
            // Kept so consumePurchase has a purchase to consume.
            mPurchase = inventory.getPurchase(SKU_PRO);

            Log.w("IAB", "IAB: Has purchase: " + (mPurchase == null ? "no" : "yes"));
            if (CONSUME_PURCHASE) consumePurchase();
            markPro(inventory.hasPurchase(SKU_PRO));
        }
    };
}
