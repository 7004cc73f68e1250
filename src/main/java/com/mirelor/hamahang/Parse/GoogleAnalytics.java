/*
 * Sends screen views and events through a Google Analytics Tracker kept in a static field, so
 * every instance shares one tracker. The Context constructor builds that tracker from the app's
 * XML analytics config the first time it runs. updateAnalytics and sendEvent both use the shared
 * tracker, so an instance must have been made with a Context before either is called.
 */
package com.mirelor.hamahang.Parse;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mirelor.hamahang.R;

public class GoogleAnalytics {
    private static Tracker mTracker;
    private Context context;

    public GoogleAnalytics() {
    }

    public GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();

        if (mTracker == null && context != null) {
            mTracker = getDefaultTracker();
        }
    }

    public void updateAnalytics(String screenName) {
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    synchronized Tracker getDefaultTracker() {
        // Replaces the shared tracker with a new one, then turns on automatic activity tracking
        // and exception reporting.
        mTracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).newTracker(R.xml.google_analytic_config);
        mTracker.enableAutoActivityTracking(true);
        mTracker.enableExceptionReporting(true);
        return mTracker;
    }

    public void sendEvent(String category, String action) {
        // Every event carries the fixed label "Android"; only category and action vary.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel("Android")
                .build());
    }
}
