/*
 * Sends one event per call to Google Analytics through the EasyTracker instance for the given
 * context, with an optional label and the event value always left null.
 */
package com.daldevan.topeleventool.utilities;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AnalyticsHelper {
	
	public static void RegisterEvent(Context context, String category, String action, String label)
	{
		try
		{
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			easyTracker.send(MapBuilder.createEvent(category, action, label, null).build());
		}
		catch(Exception ex)
		{
			// Any failure is logged as a warning and swallowed, so callers never see an exception
			// from reporting.
			Log.w("Analytics", "Could not register event to google analytics: " + ex.getMessage());
		}
	}	
	
	/**
	 * Same as the four-argument form, with the label left null.
	 */
	public static void RegisterEvent(Context context, String category, String action)
	{
		try
		{
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			easyTracker.send(MapBuilder.createEvent(category, action, null, null).build());
		}
		catch(Exception ex)
		{
			Log.w("Analytics", "Could not register event to google analytics: " + ex.getMessage());
		}
	}

}
