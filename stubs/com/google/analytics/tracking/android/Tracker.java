/*
 * Stand-in for the Google Analytics v3 SDK's tracker type, which no package registry serves.
 * Only the member that the app calls is here.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {

    void send(Map<String, String> hit);
}
