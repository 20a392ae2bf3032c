/*
 * Answers device-capability questions from the API level read once when the class loads, plus a
 * small string check.
 */
package com.daldevan.topeleventool.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;

public class Helpers {
	
	private static int currentApiLevel = Build.VERSION.SDK_INT;
	private static int api10 = Build.VERSION_CODES.GINGERBREAD_MR1;
	private static int api11 = Build.VERSION_CODES.HONEYCOMB;
	private static int api13 = Build.VERSION_CODES.HONEYCOMB_MR2;
	
	/**
	 * Menu key is false on API 11 to 13, asked of ViewConfiguration from API 14 on, and true at
	 * API 10 and below; e.g. API 12 gives false without consulting the device.
	 */
	@SuppressLint("NewApi")
	public static boolean hasMenuButton(Context ctx) {
		
		boolean hasMenuButton = false;
		//actionbar is on the device
		if((currentApiLevel >= api11 && currentApiLevel <= api13)){
			//no menu button
			hasMenuButton = false;
		}
		//later or equal than ICS
		else if((currentApiLevel > api13 && ViewConfiguration.get(ctx).hasPermanentMenuKey())){
			hasMenuButton = true;
		}
		//lower or equal then gingerbread
		else if((currentApiLevel <= api10)){
			hasMenuButton = true;
		}
		
		return hasMenuButton;
	}
	
	/**
	 * True for any API level 11 or higher; the context is not used.
	 */
	public static boolean hasActionBar(Context ctx) {
		if (currentApiLevel >= api11 && currentApiLevel >= api11) {
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Null, empty and whitespace-only strings such as "  " all give false.
	 */
	public static boolean hasText(String s) {
	    return (s != null && s.trim().length() > 0);
	}

}
