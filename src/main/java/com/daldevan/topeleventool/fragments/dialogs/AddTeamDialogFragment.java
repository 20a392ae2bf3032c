/*
 * Shows a dialog with one text field for a team name. On the positive button it passes the typed
 * text to the host activity through AddTeamDialogListener, which onAttach captures before the
 * dialog is built. The cancel button and the back key both cancel the dialog. Each of the three
 * exits records its own analytics button event. The name is passed as typed, with no check here,
 * so empty text goes through as well.
 */
package com.daldevan.topeleventool.fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;

/**
 * Asks for the name of a new team and hands it to the host activity, which decides whether it is
 * stored.
 */
public class AddTeamDialogFragment extends DialogFragment {

    /**
     * The host activity cast in onAttach; the positive button calls it.
     */
    private AddTeamDialogListener mListener;

	public interface AddTeamDialogListener {
		public void OnAddTeamDialogPositiveClick(String name);
	}

    /**
     * The host activity must implement AddTeamDialogListener, or attaching this fragment fails
     * with ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (AddTeamDialogListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity, so the crash shows which host lacks the
            // interface.
            throw new ClassCastException(activity.toString()
                    + " must implement AddTeamDialogListener");
        }
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Inflated without a parent; setView below places it in the dialog, and the positive
		// button later reads the name from this same view.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_team, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder
		.setTitle(getString(R.string.dialog_add_team_title))
		.setView(view)
		.setPositiveButton(R.string.dialog_add_team_add_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Read at click time, so the listener gets whatever text the field holds when the
				// button is pressed.
				TextView teamName = (TextView) view.findViewById(R.id.tvTeamName);
				mListener.OnAddTeamDialogPositiveClick(teamName.getText().toString());
				AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_OK);
			}
		})
		.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AddTeamDialogFragment.this.getDialog().cancel();
				AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CANCEL);
			}
		});

		builder.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				boolean handled = false;

				// Returning true for the back key stops the dialog's own back handling, so the
				// cancel and the analytics event come from this listener.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					AddTeamDialogFragment.this.getDialog().cancel();
					handled = true;
					AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_BACK);
				}
				return handled;
			}
		});

		return builder.create();
	}
}
