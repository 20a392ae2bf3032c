/*
 * Drives the backup settings screen reached from the main menu. It covers backing up to external
 * storage, the failure when storage is unmounted, restoring a chosen backup file and seeing it on
 * the main screen, and clearing the backup folder. Each action is a tap on a preference row, then
 * the confirmation dialog's positive button, then a result alert whose message result reads.
 */
package com.daldevan.topeleventool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.daldevan.topeleventool.database.PlayerDbHelper;
import com.daldevan.topeleventool.settings.TeamAdmin;
import com.daldevan.topeleventool.settings.preference.SettingsActivity;
import com.daldevan.topeleventool.settings.preference.SettingsActivityLegacy;
import com.daldevan.topeleventool.utilities.BackupUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class SettingsTest extends AppTest {

    /**
     * The backup folder under external storage that files lists.
     */
    private File backups;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs AsyncTask work inline on the calling thread, so a backup or restore has finished
        // and shown its result by the time click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        backups = new File(Environment.getExternalStorageDirectory(), ".tet/backup");
    }

    /** Opens the settings from the main menu and taps its one header, as a user does. */
    private PreferenceFragment openSettings(MainActivity activity) {
        menu(activity, R.id.action_settings);
        // Robolectric records the started intent instead of launching it, so the settings activity
        // is built here from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Item 0 is the one header, which opens BackupFragment.
        settings.getListView().performItemClick(null, 0, 0);
        idle();
        // The platform fragment manager, since PreferenceActivity hosts platform fragments, not
        // support ones.
        for (Fragment fragment : settings.getFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragment) {
                return (PreferenceFragment) fragment;
            }
        }
        throw new AssertionError("no preference fragment");
    }

    /** Taps the preference at the given row of the screen (row 0 is the category). */
    private static AlertDialog tap(PreferenceFragment settings, int row) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // Rows 1, 2 and 3 are backup, restore and clear in the tests below.
        list.performItemClick(null, row, 0);
        return dialog();
    }

    private static String result() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private File[] files() {
        File[] files = backups.listFiles();
        // listFiles returns null when the folder does not exist yet.
        return files == null ? new File[0] : files;
    }

    @Test
    public void settingsShowTheBackupRestoreAndClearPreferences() {
        PreferenceFragment settings = openSettings(start());
        // The legacy screen, built on its own, must offer the same three keys.
        SettingsActivityLegacy legacy = Robolectric.buildActivity(SettingsActivityLegacy.class).setup().get();

        for (String key : new String[] {"backup", "restore", "clear"}) {
            assertNotNull(settings.findPreference(key));
            assertNotNull(legacy.findPreference(key));
        }
    }

    @Test
    public void backupWritesTeamsAndPlayersAndReportsSuccess() throws Exception {
        teams("Reds", "Blues");
        player("Reds", "Rex", 21, "DC|DL", "OS", 10, 10.2, 11);
        MainActivity activity = start();

        click(tap(openSettings(activity), 1), DialogInterface.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.dialog_confirmation_backup_result_success_text), result());
        assertEquals(1, files().length);
        // Exactly one file exists, and it is read as UTF-8 text.
        String xml = new String(Files.readAllBytes(files()[0].toPath()), "UTF-8");
        // Teams are written as one "|"-joined string, and 10.2 comes back as it was stored.
        assertTrue(xml, xml.contains("<teams>Reds|Blues</teams>"));
        assertTrue(xml, xml.contains("<name>Rex</name>"));
        assertTrue(xml, xml.contains("<positions>DC|DL</positions>"));
        assertTrue(xml, xml.contains("<attack>10.2</attack>"));
    }

    @Test
    public void backupWithStorageUnmountedReportsFailure() {
        // Overrides the mounted state set in mountStorage, for this test only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity activity = start();

        click(tap(openSettings(activity), 1), DialogInterface.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.dialog_confirmation_backup_result_failure_text), result());
        assertEquals(0, files().length);
    }

    @Test
    public void restoreReplacesTeamsAndPlayersAndMainScreenShowsThem() {
        teams("Reds");
        player("Reds", "Rex", 21, "DC", "OS", 10, 10, 11);
        // Saves a backup of Reds and Rex, then replaces both with Greys and Gus, so only a working
        // restore can bring Reds back.
        assertTrue(BackupUtils.saveBackup(app));
        TeamAdmin.clearTeams(app);
        PlayerDbHelper.getInstance(app).deleteAll();
        teams("Greys");
        player("Greys", "Gus", 30, "ST", "", 12, 12, 12);
        MainActivity activity = start();

        AlertDialog dialog = tap(openSettings(activity), 2);
        ListView backupList = (ListView) dialog.findViewById(R.id.backupFilenames);
        // The restore dialog lists the backup file names; the one saved above is first.
        assertEquals(files()[0].getName(), backupList.getAdapter().getItem(0));
        backupList.performItemClick(null, 0, 0);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.dialog_confirmation_restore_result_success_text), result());

        // MainActivity reloads its teams on resume when onRestore is set and clears the flag, as
        // the next assert checks.
        main.pause().resume();
        idle();
        assertFalse(SettingsActivity.onRestore);
        assertEquals(1, activity.mViewPager.getAdapter().getCount());
        assertEquals("REDS", activity.mViewPager.getAdapter().getPageTitle(0).toString());
        // Greys is gone entirely, not merged with Reds.
        assertEquals("Reds", TeamAdmin.getRawTeams(app));
        assertEquals(1, PlayerDbHelper.getInstance(app).getAllPlayers().getCount());
        assertEquals(1, list(activity, 0).getAdapter().getCount());
        assertEquals("Rex", text(row(activity, 0, 0), R.id.playerName));
    }

    @Test
    public void clearDeletesTheBackupFiles() throws Exception {
        assertTrue(BackupUtils.saveBackup(app));
        // A second, empty file, so clear must delete more than the one backup.
        new FileOutputStream(new File(backups, "older.xml")).close();
        MainActivity activity = start();

        click(tap(openSettings(activity), 3), DialogInterface.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.dialog_confirmation_clear_result_success_text), result());
        assertEquals(0, files().length);
    }
}
