/*
 * Stand-in for the Google Analytics v3 SDK's MapBuilder, which no package registry serves.
 * It builds an event hit as a map of its non-null fields.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mHit = new LinkedHashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.put("category", category);
        builder.put("action", action);
        builder.put("label", label);
        builder.put("value", value == null ? null : String.valueOf(value));
        return builder;
    }

    private void put(String key, String value) {
        if (value != null) {
            mHit.put(key, value);
        }
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(mHit);
    }
}
