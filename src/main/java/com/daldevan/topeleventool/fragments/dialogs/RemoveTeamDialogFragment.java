/*
 * Offers a single-choice list of stored teams and passes the chosen team's name to the host
 * activity when the remove button is pressed. onAttach binds the host as the listener, and a click
 * on a list item only records its index in mSelectedTeam until the positive button reads it. With
 * no stored teams the dialog shows a message and a neutral button instead of the list. Every
 * button press, and the back key in the list layout, logs an analytics event.
 */
package com.daldevan.topeleventool.fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.settings.TeamAdmin;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;

public class RemoveTeamDialogFragment extends DialogFragment {

    private RemoveTeamDialogListener mListener;
    /**
     * Index of the checked item in the teams array; -1 means none is checked, matching the -1
     * passed to setSingleChoiceItems.
     */
    private int mSelectedTeam = -1;

	public interface RemoveTeamDialogListener {
		public void onRemoveTeamDialogPositiveClick(String selectedTeam);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the RemoveTeamDialogListener so we can send events to the host
            mListener = (RemoveTeamDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement RemoveTeamDialogListener");
        }
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		String[] teams;
		// A null result from TeamAdmin is treated like an empty list, which selects the message
		// layout below.
		if (TeamAdmin.getTeams(getActivity()) != null) {
			teams = TeamAdmin.getTeams(getActivity());
		}
		else {
			teams = new String[0];
		}

		if (teams.length > 0) {

			builder
			.setTitle(getString(R.string.dialog_remove_team_title))
			.setSingleChoiceItems(teams, -1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSelectedTeam = which;
				}
			})
			.setPositiveButton(R.string.dialog_remove_team_remove_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The index is looked up in a fresh call to getTeams. This assumes the list
					// has not changed since the dialog was built. Without a chosen team nothing
					// is removed.
					if (mSelectedTeam >= 0)
						mListener.onRemoveTeamDialogPositiveClick(TeamAdmin.getTeams(getActivity())[mSelectedTeam]); 
					AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_OK);
				}
			})
			.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RemoveTeamDialogFragment.this.getDialog().cancel();
					AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CANCEL); 
				}
			});
			

			// Back cancels the dialog and returns true so the key is consumed; other keys are left
			// unhandled.
			builder.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					boolean handled = false;

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						RemoveTeamDialogFragment.this.getDialog().cancel();
						handled = true;
						AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_BACK);
					}
					return handled;
				}
			});
		}
		else {
			// Only a neutral button is offered here, so mListener is never called in this layout.
			builder
			.setTitle(getString(R.string.dialog_remove_team_title))
			.setMessage(R.string.dialog_remove_team_no_teams)
			.setNeutralButton(R.string.dialog_neutral_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RemoveTeamDialogFragment.this.getDialog().cancel();
					AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CONFIRMATION); 
				}
			});
		}
		
		return builder.create();
	}
}
