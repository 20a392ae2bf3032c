/*
 * Stand-in for the Google Analytics v3 SDK's EasyTracker, which no package registry serves.
 * Nothing is sent anywhere: every hit and activity start or stop is written to the log under the
 * tag "EasyTracker".
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker implements Tracker {

    private static final String TAG = "EasyTracker";
    private static EasyTracker sInstance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activity start: " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activity stop: " + activity.getClass().getName());
    }

    @Override
    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit: " + hit);
    }
}
