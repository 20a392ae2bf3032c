/*
 * Builds a message-only alert with a single neutral button that closes it and records a
 * confirmation analytics event; nothing is returned to any caller.
 */
package com.daldevan.topeleventool.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;

/**
 * Tells the user that the player form has an empty or invalid field. The form stays open behind
 * it.
 */
public class EmptyFieldDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder
		.setTitle(getString(R.string.dialog_empty_fields_title))
		.setMessage(R.string.dialog_empty_fields_message)
		.setNeutralButton(R.string.dialog_neutral_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// dismiss, not cancel, so the dialog closes without running any cancel listener.
				EmptyFieldDialogFragment.this.getDialog().dismiss();
				AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CONFIRMATION);
			}
		});

		return builder.create();
	}
}
