/*
 * Shows the stored teams as a single-choice list and remembers the tapped index in mSelectedTeam.
 * On the positive button it sends the chosen team name in a ContentValues under "team", together
 * with the "playerid" argument, to the target fragment set by getInstance. The caller must set
 * that argument before the dialog is shown. Cancel and the back key cancel the dialog, and every
 * exit records an analytics button event.
 */
package com.daldevan.topeleventool.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.settings.TeamAdmin;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;

/**
 * Lets the user choose the team that the player in the "playerid" argument moves to, and reports
 * the new team to its target fragment, which must implement MovePlayerDialogListener.
 */
public class MovePlayerDialogFragment extends DialogFragment {

	/**
	 * Index of the tapped row in the teams array; -1 means nothing is chosen yet, matching the -1
	 * checked item passed to setSingleChoiceItems.
	 */
	private int mSelectedTeam = -1;

	public interface MovePlayerDialogListener {
		public void onMovePlayerPositiveClick(ContentValues values, int playerId);
	}

	/**
	 * The listener must be a Fragment, because it is stored as the target fragment.
	 */
	public static MovePlayerDialogFragment getInstance(MovePlayerDialogListener listener) {
		MovePlayerDialogFragment fragmentDialog = new MovePlayerDialogFragment();
		// Storing the listener as the target fragment lets the dialog reach it after the fragments
		// are recreated; 1234 is the request code.
		fragmentDialog.setTargetFragment((Fragment) listener, 1234);
		return fragmentDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		String[] storedTeams = TeamAdmin.getTeams(getActivity());
		// A null result from TeamAdmin becomes an empty array, so the dialog opens with no rows
		// and the positive button moves nothing.
		final String[] teams = (storedTeams != null) ? storedTeams : new String[0];

		builder
		.setTitle(getString(R.string.dialog_move_player_title))
		.setSingleChoiceItems(teams, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list holds every stored team, the player's current one included; with Reds
				// and Blues stored, tapping row 1 sets this to 1 and the positive button sends
				// team=Blues.
				mSelectedTeam = which;
			}
		})
		.setPositiveButton(R.string.dialog_move_player_move_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a chosen team nothing moves.
				if (mSelectedTeam >= 0) {
					ContentValues values = new ContentValues();
					values.put("team", teams[mSelectedTeam]);
					((MovePlayerDialogListener) getTargetFragment()).onMovePlayerPositiveClick(values, getArguments().getInt("playerid"));
				}
				AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_OK);
			}
		})
		.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MovePlayerDialogFragment.this.getDialog().cancel();
				AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CANCEL);
			}
		});

		builder.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				boolean handled = false;

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					MovePlayerDialogFragment.this.getDialog().cancel();
					handled = true;
					AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_BACK);
				}
				return handled;
			}
		});

		return builder.create();
	}
}
