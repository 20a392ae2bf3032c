/*
 * Base for the Robolectric UI tests. Before each test it clears static state left by earlier
 * tests, and after each test it closes the database. Its helpers start MainActivity, run queued
 * main-looper work, press menu items and dialog buttons, fill fields, and write teams and players
 * straight into storage without the UI. start, menu, dialog and click call idle, so a test sees
 * what a click causes only after the posted work has run.
 */
package com.daldevan.topeleventool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevan.topeleventool.database.PlayerDbHelper;
import com.daldevan.topeleventool.fragments.TeamFragment;
import com.daldevan.topeleventool.settings.TeamAdmin;
import com.daldevan.topeleventool.settings.preference.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Drives the app from MainActivity the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected ActivityController<MainActivity> main;

    @Before
    public void resetStatics() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The helper's singleton is cleared by reflection, so getInstance builds a fresh one bound
        // to this test's application instead of reusing one from an earlier test.
        Field instance = PlayerDbHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        PlayerDbHelper.setSortAlgorithm(null);
        // These statics would otherwise carry a sort choice or a pending restore into the next
        // test.
        SettingsActivity.onRestore = false;
    }

    @After
    public void closeDb() {
        PlayerDbHelper.getInstance(app).close();
    }

    protected static void idle() {
        // Runs every task queued on the paused main looper, such as posted layout or fragment
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    protected static void menu(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected static AlertDialog dialog() {
        idle();
        // Returns the most recently shown dialog, so call it right after the action that opens the
        // dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    protected static void type(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static AlertDialog openAddPlayer(MainActivity activity, String name, String age) {
        // The add-player button sits on the first page. The fields are then filled with fixed
        // numbers (10, 10.4, 11) and the dialog is returned unsubmitted, so a test can change a
        // field before pressing a button.
        page(activity, 0).getView().findViewById(R.id.add_player).performClick();
        AlertDialog dialog = dialog();
        type(dialog, R.id.addPlayerName, name);
        type(dialog, R.id.addPlayerAge, age);
        type(dialog, R.id.addPlayerDefend, "10");
        type(dialog, R.id.addPlayerAttack, "10.4");
        type(dialog, R.id.addPlayerPandm, "11");
        return dialog;
    }

    protected void teams(String... names) {
        for (String name : names) {
            TeamAdmin.saveTeam(app, name, true);
        }
    }

    protected long player(String team, String name, int age, String positions, String speciality,
                          double defence, double attack, double pandm) {
        ContentValues cv = new ContentValues();
        cv.put("team", team);
        cv.put("name", name);
        cv.put("age", age);
        cv.put("positions", positions);
        cv.put("speciality", speciality);
        cv.put("defence", defence);
        cv.put("attack", attack);
        cv.put("pandm", pandm);
        // Returns insertPlayer's result, which tests use as the player's id.
        return PlayerDbHelper.getInstance(app).insertPlayer(cv);
    }

    protected static TeamFragment page(MainActivity activity, int index) {
        // This is the tag a FragmentPagerAdapter gives its pages, so index 1 finds the second
        // team's page.
        return (TeamFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    protected static ListView list(MainActivity activity, int index) {
        return page(activity, index).mPlayerList;
    }

    /** The row of the given page's list at position i, bound by the page's adapter. */
    protected static View row(MainActivity activity, int index, int i) {
        ListView list = list(activity, index);
        // A null convertView makes the adapter inflate and bind a new row, so this works even
        // before the ListView has laid out any children.
        return list.getAdapter().getView(i, null, list);
    }
}
