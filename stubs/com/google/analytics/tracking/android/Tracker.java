// Stand-in for the Google Analytics tracker: it logs each view and transaction that it is handed and
// sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    static final String TAG = "Analytics";

    public void trackView(String appScreen) {
        Log.i(TAG, "view: " + appScreen);
    }

    public void trackTransaction(Transaction transaction) {
        Log.i(TAG, "transaction: " + transaction);
    }
}
