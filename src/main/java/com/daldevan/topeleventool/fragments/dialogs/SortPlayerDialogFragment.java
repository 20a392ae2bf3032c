/*
 * Shows a single-choice list of three player sort orders; picking one stores the matching sorting
 * algorithm through PlayerDbHelper, tells the hosting activity through SortPlayerUpdateListener,
 * closes the dialog and logs an analytics event. The host activity must implement
 * SortPlayerUpdateListener, because onAttach casts it before onCreateDialog builds the dialog. The
 * Back key is handled by cancelling the dialog and logging a separate analytics event.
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
import com.daldevan.topeleventool.database.PlayerDbHelper;
import com.daldevan.topeleventool.database.schema.SortingAlgorithms;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;

public class SortPlayerDialogFragment extends DialogFragment {
	
	/**
	 * Set in onAttach to the hosting activity and called once each time the user picks a sort
	 * order.
	 */
	SortPlayerUpdateListener mListener;
	
	public interface SortPlayerUpdateListener {		
		public void onSortPlayerUpdate();
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		// A host that does not implement the interface fails at attach time with a message naming
		// the activity, not later on the first click.
		try {
			mListener = (SortPlayerUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SortPlayerUpdateListener");
		}
	
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// sortNames and sortTypes are parallel arrays: the index the list reports for a label
		// picks the algorithm at the same index, so both must keep the same order and length.
		String sortNames[] = new String[3];
		
		sortNames[0] = getString(R.string.sort_by_position);
		sortNames[1] = getString(R.string.sort_by_quality);
		sortNames[2] = getString(R.string.sort_by_remaining_cones);
		
		final String sortTypes[] = new String[3];
		
		sortTypes[0] = SortingAlgorithms.SORT_BY_POSITIONS;
		
		sortTypes[1] = SortingAlgorithms.SORT_BY_QUALITY;
		sortTypes[2] = SortingAlgorithms.SORT_BY_REMAINING_CONES;
		
		if (sortTypes.length > 0) {
			// Passing -1 as the checked item leaves no entry preselected, so every pick arrives as
			// a click with index 0 to 2.
			builder.setTitle(getString(R.string.dialog_sort_teams_title))
				   .setSingleChoiceItems(sortNames, -1, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int typeSelected) {
						   // The 'typeSelected' argument contains the index position
						   // of the selected item
						   
						   PlayerDbHelper.setSortAlgorithm(sortTypes[typeSelected]);
						   // The algorithm is stored before the listener runs, so it is already
						   // set when the host is notified.
						   mListener.onSortPlayerUpdate();
						   
						   SortPlayerDialogFragment.this.getDialog().dismiss();
						   
						   AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_SINGLE_CHOICE);
					   }
				   });
			// Back cancels the dialog and returns true so the key is consumed; any other key
			// returns false and gets default handling.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getDialog().cancel();
						result = true;
						
						AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_BACK);
					}
					return result;
				}
			});
		} else {
			builder.setTitle(getString(R.string.dialog_sort_teams_title))
				   .setMessage(R.string.dialog_sort_teams_no_message)
				   .setNeutralButton(R.string.dialog_neutral_button, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   SortPlayerDialogFragment.this.getDialog().cancel();
						   
						   AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CONFIRMATION);
					   }
				   });
		}

		return builder.create();
	}

}
