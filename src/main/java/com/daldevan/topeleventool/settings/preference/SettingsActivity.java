package com.daldevan.topeleventool.settings.preference;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.daldevan.topeleventool.R;

import java.util.List;

/**
 * Settings for API 11 and up: the headers of xml/pref_headers, each opening BackupFragment.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Set to true by RestorePreferenceDialog when a restore is started; MainActivity reloads its
	 * teams on resume and clears it.
	 */
	public static boolean onRestore = false;

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return BackupFragment.class.getName().equals(fragmentName);
	}

	/**
	 * The backup, restore and clear preferences of xml/settings_backup.
	 */
	public static class BackupFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings_backup);
		}
	}

}
