/*
 * Stand-in for the AppBrain ad SDK, which no package registry serves. It shows no ad: an
 * interstitial that is asked for is only written to the log under the tag "AppBrain".
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {

    private static final Ads sAds = new Ads();

    public static void init(Context context) {
        Log.i("AppBrain", "init");
    }

    public static Ads getAds() {
        return sAds;
    }

    public static class Ads {

        /** Returns false: no ad is shown. */
        public boolean showInterstitial(Context context) {
            Log.i("AppBrain", "interstitial asked for, none shown");
            return false;
        }
    }
}
