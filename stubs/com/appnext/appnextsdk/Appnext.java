/*
 * Stand-in for the Appnext ad SDK, which no package registry serves. It shows no ad: a bubble
 * that is asked for is only written to the log under the tag "Appnext".
 */
package com.appnext.appnextsdk;

import android.content.Context;
import android.util.Log;

public class Appnext {

    private String mAppId;

    public Appnext(Context context) {
    }

    public void setAppID(String appId) {
        mAppId = appId;
    }

    public void showBubble() {
        Log.i("Appnext", "bubble asked for app " + mAppId + ", none shown");
    }
}
