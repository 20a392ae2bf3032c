/*
 * Hosts the main screen, which is a pager of team pages backed by TeamsPagerAdapter. Its options
 * menu opens the add, remove and sort dialogs and the settings screen. The activity implements the
 * three dialog listener interfaces, so each dialog's confirmation comes back here and updates
 * TeamAdmin storage, the player database and the pager adapter in that order. When no teams are
 * stored, onCreate lays a first-run overlay over the main content, and mOverlayOpen tracks it
 * until a button or the add-team action removes it. Lifecycle, key and menu callbacks report
 * analytics events, with mThisActivityOpened limiting home-press reports to one per visit.
 */
package com.daldevan.topeleventool;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.appbrain.AppBrain;
import com.appnext.appnextsdk.Appnext;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.daldevan.topeleventool.adapters.TeamsPagerAdapter;
import com.daldevan.topeleventool.database.PlayerDbHelper;
import com.daldevan.topeleventool.fragments.dialogs.AddTeamDialogFragment;
import com.daldevan.topeleventool.fragments.dialogs.RemoveTeamDialogFragment;
import com.daldevan.topeleventool.fragments.dialogs.SortPlayerDialogFragment;
import com.daldevan.topeleventool.settings.TeamAdmin;
import com.daldevan.topeleventool.settings.preference.SettingsActivity;
import com.daldevan.topeleventool.settings.preference.SettingsActivityLegacy;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;
import com.daldevan.topeleventool.utilities.Helpers;

public class MainActivity extends FragmentActivity
            implements  AddTeamDialogFragment.AddTeamDialogListener,
                        RemoveTeamDialogFragment.RemoveTeamDialogListener,
                        SortPlayerDialogFragment.SortPlayerUpdateListener {

    ViewGroup mRoot;
    ViewPager mViewPager;
    LayoutInflater mInflater;
    TeamsPagerAdapter mTeamsPagerAdapter;
    PlayerDbHelper mPlayerDbHelper;
    /**
     * True while the first-run overlay is attached as the last child of mRoot; the add-team action
     * relies on that position to remove it.
     */
    boolean mOverlayOpen;
    /**
     * Holds the application context from getApplication, not the activity, and is used for
     * inflation, storage, database and analytics calls.
     */
    Context mContext;
    Tracker mTracker;
    // Ensures the home button event is reported only once per visit
    boolean mThisActivityOpened;
    Appnext mAppnext;

    @Override
    protected void onStart()
    {
        super.onStart();

        // Get Easy Tracker primed up for action
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set here and again in onResume, so the first home press after the screen
        // appears is reported.
        mContext = getApplication();
        mThisActivityOpened = true;

        //Start ad service
        AppBrain.init(this);
        // The Appnext instance is kept in a field because OnAddTeamDialogPositiveClick shows its
        // bubble after a team is added.
        mAppnext = new Appnext(this);

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.activity_root);

        mRoot = (ViewGroup) findViewById(R.id.rootLayout);
        // The main layout is inflated into the root container rather than set directly, so an
        // overlay can later be stacked over it in the same parent.
        View mainContent = mInflater.inflate(R.layout.activity_main, mRoot, false);
        mRoot.addView(mainContent);

        // TODO: check if there is stored data instead of this call?
        if(TeamAdmin.getTeams(mContext) == null) {

            boolean hasHardwareMenu = Helpers.hasMenuButton(mContext);
            boolean hasActionBar = Helpers.hasActionBar(mContext);

            final View overlay = mInflater.inflate(getOverlay(hasHardwareMenu, hasActionBar), mRoot, false);
            bindOverlayButton(overlay, hasHardwareMenu, hasActionBar, mRoot);

            // Adding the overlay after mainContent puts it on top and makes it the last child,
            // which the add-team case in onOptionsItemSelected assumes when it removes it.
            mRoot.addView(overlay);
            mOverlayOpen = true;
        }

        // The database helper and adapter are created after the overlay check, so the overlay
        // decision does not depend on them.
        mPlayerDbHelper = PlayerDbHelper.getInstance(mContext);
        mTeamsPagerAdapter = new TeamsPagerAdapter(mContext, getSupportFragmentManager());

        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.setAdapter(mTeamsPagerAdapter);


    }
    private void bindOverlayButton(View overlay, boolean hasHardwareMenu, boolean hasActionBar, final ViewGroup root)
    {
        // Close the view when the buttons are hit
        if(hasHardwareMenu && !hasActionBar){
            Button ok = (Button) overlay.findViewById(R.id.okWithMenu);
            final View v = overlay;
            ok.setOnClickListener(new View.OnClickListener() {

                // If the dialog box is hit
                @Override
                public void onClick(View clicked) {
                    root.removeView(v);
                    mOverlayOpen = false;
                    AnalyticsHelper.RegisterEvent(mContext, AnalyticsEvents.SCREEN_MAIN, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_UNDERSTAND);
                }
            });
        }
    }
    private int getOverlay(boolean hardwareButton, boolean actionBar)
    {
        int layout = -1;

        // The layout choice matches the button binding in bindOverlayButton. For example, hardware
        // menu true and action bar false gives firstrun_overlay_with_menu, and every other
        // combination gives firstrun_overlay_no_menu.
        if(hardwareButton && !actionBar){
            layout = R.layout.firstrun_overlay_with_menu;
        } else{
            //  TODO: finish layout for no button, etc
            layout = R.layout.firstrun_overlay_no_menu;
        }

        return layout;
    }

    @Override
    protected void onResume() {

        mThisActivityOpened = true;

        // Check for changes after settings
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && SettingsActivityLegacy.onRestore) {
            mTeamsPagerAdapter.updateTeams();
            SettingsActivity.onRestore = false;
            SettingsActivityLegacy.onRestore = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && SettingsActivity.onRestore) {
            mTeamsPagerAdapter.updateTeams();
            SettingsActivity.onRestore = false;
            SettingsActivityLegacy.onRestore = false;
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop Easy Tracker for this activity
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before finishing so that the onUserLeaveHint that may follow does
        // not report a back press as a home press.
        mThisActivityOpened = false;
        AppBrain.getAds().showInterstitial(MainActivity.this);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_settings: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    Intent settingsLegacy = new Intent(this, SettingsActivityLegacy.class);
                    // Both branches use the same request code, so either settings screen returns
                    // under one code. Changes are detected through the onRestore flags in
                    // onResume, not through a result here.
                    startActivityForResult(settingsLegacy, 99);
                } else {
                    Intent settings = new Intent(this, SettingsActivity.class);
                    startActivityForResult(settings, 99);
                }
                AnalyticsHelper.RegisterEvent(mContext, AnalyticsEvents.SCREEN_MAIN, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_SETTINGS);
                break;
            }
            case R.id.action_sort_teams: {
                DialogFragment dialogFragment = new SortPlayerDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "SortTeam");
                AnalyticsHelper.RegisterEvent(mContext, AnalyticsEvents.SCREEN_MAIN, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_SORT_TEAM);
                break;
            }
            case R.id.action_add_team: {

                // If the overlay is still up, remove it
                if(mOverlayOpen){
                    // This removes the last child of mRoot, which is the overlay only while
                    // mOverlayOpen is true, since onCreate appended it after the main content.
                    View v = mRoot.getChildAt(mRoot.getChildCount() - 1);
                    mRoot.removeView(v);
                    mOverlayOpen = false;
                }

                DialogFragment addDialogFragment = new AddTeamDialogFragment();
                addDialogFragment.show(getSupportFragmentManager(), "AddTeam");
                AnalyticsHelper.RegisterEvent(mContext, AnalyticsEvents.SCREEN_MAIN, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_ADD_TEAM);
                break;
            }
            case R.id.action_remove_team: {
                DialogFragment removeDialogFragment = new RemoveTeamDialogFragment();
                removeDialogFragment.show(getSupportFragmentManager(), "RemoveTeam");
                AnalyticsHelper.RegisterEvent(mContext, AnalyticsEvents.SCREEN_MAIN, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_REMOVE_TEAM);
                break;
            }
        }

        // Each handled case breaks out and still returns the superclass result, so unhandled items
        // fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Track user events related to the hardware back and menu buttons
        switch(keyCode) {
            // Back button
            case KeyEvent.KEYCODE_BACK: AnalyticsHelper.RegisterEvent(mContext, AnalyticsEvents.SCREEN_MAIN, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_BACK);
                break;

            // Menu button
            case KeyEvent.KEYCODE_MENU: AnalyticsHelper.RegisterEvent(mContext, AnalyticsEvents.SCREEN_MAIN, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_MENU);
                break;

        }

        // The superclass is still called, so a back press goes on to reach onBackPressed after it
        // is recorded here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        // Without this flag, each leave hint would be recorded as a home press; it is set again in
        // onCreate and onResume and cleared here and in onBackPressed.
        if(mThisActivityOpened) {
            AnalyticsHelper.RegisterEvent(mContext, AnalyticsEvents.SCREEN_MAIN, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_HOME);
            mThisActivityOpened = false;
        }
        super.onUserLeaveHint();
    }

    // Called when add-team dialog is ok
    @Override
    public void OnAddTeamDialogPositiveClick(String name) {
        // Empty names are ignored. The pager refreshes only when TeamAdmin.saveTeam, called with
        // true to add, reports success.
        if(!name.equals("")) {
            // Store the added team
            if(TeamAdmin.saveTeam(getApplication(), name, true)) {
                mTeamsPagerAdapter.updateTeams();

                mAppnext.setAppID("YOUR_APPNEXT_APP_ID");
                mAppnext.showBubble();
            }
        }
    }

    // Called when remove-team dialog is ok
    @Override
    public void onRemoveTeamDialogPositiveClick(String name) {
        if(!name.equals("")) {
            // Remove the team from the stored teams
            if(TeamAdmin.saveTeam(getApplication(), name, false)) {

                // Delete players from db
                mPlayerDbHelper.deletePlayers(name);

                mTeamsPagerAdapter.updateTeams(name);
            }
        }
    }

    // Called when 'player list actions' button is hit
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onMoreClick(View v) {
        // Only if below api 11 can we call openContextMenu at this time
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            openContextMenu(v);
        }
    }

    @Override
    public void onSortPlayerUpdate() {
        // Sorting changes only the player order, so the existing fragments are refreshed instead
        // of rebuilding the team list with updateTeams.
        mTeamsPagerAdapter.updateFragments();
    }
}
