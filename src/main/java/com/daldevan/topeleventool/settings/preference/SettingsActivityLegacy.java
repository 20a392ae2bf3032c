/*
 * Preference screen built from the settings_backup_legacy XML resource through the deprecated
 * PreferenceActivity API.
 */
package com.daldevan.topeleventool.settings.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.daldevan.topeleventool.R;

@SuppressWarnings("deprecation")
public class SettingsActivityLegacy extends PreferenceActivity {

	/**
	 * Static flag that RestorePreferenceDialog sets to true when it starts a restore.
	 */
	public static boolean onRestore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_backup_legacy);
	}

}
