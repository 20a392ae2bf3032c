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
import com.daldevan.topeleventool.utilities.AnalyticsHelper;

/**
 * Dialog that lets the user pick a player sort order and tells the host activity once one is
 * chosen.
 */
public class SortPlayerDialogFragment extends DialogFragment {
	
	SortPlayerUpdateListener mListener;
	
	public interface SortPlayerUpdateListener {		
		public void onSortPlayerUpdate();
	}
	
	/**
	 * The host activity must implement SortPlayerUpdateListener. The cast failure is rethrown with
	 * a message naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		try {
			mListener = (SortPlayerUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SortPlayerUpdateListener");
		}
	
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String sortNames[] = new String[3];
		
		sortNames[0] = getString(R.string.sort_by_position);
		sortNames[1] = getString(R.string.sort_by_quality);
		sortNames[2] = getString(R.string.sort_by_remaining_cones);
		
		// Each entry is an SQL ordering fragment. Its index must match the label at the same index
		// in sortNames, because the click index picks from both arrays.
		final String sortTypes[] = new String[3];
		
		// Maps each stored position string to a rank, from 0 for GK up to 12 for ST. Matching is
		// exact, so the order of a combined value ('DC|DL' or 'DL|DC') needs its own WHEN. Any
		// string not listed falls through to NULL.
		sortTypes[0] = "CASE positions " +
			"WHEN 'GK' THEN 0 " +
			"WHEN 'ST' THEN 12 " +
			"WHEN 'DC' THEN 1 " +
			"WHEN 'DL' THEN 1 " +
			"WHEN 'DR' THEN 1 " +
			"WHEN 'DC|DL' THEN 1 " +
			"WHEN 'DC|DR' THEN 1 " +
			"WHEN 'DL|DC' THEN 1 " +
			"WHEN 'DR|DC' THEN 1 " +
			"WHEN 'DL|DR' THEN 1 " +
			"WHEN 'DR|DL' THEN 1 " +
			"WHEN 'DL|DC|DR' THEN 1 " +
			"WHEN 'DL|DR|DC' THEN 1 " +
			"WHEN 'DR|DC|DL' THEN 1 " +
			"WHEN 'DR|DL|DC' THEN 1 " +
			"WHEN 'DC|DL|DR' THEN 1 " +
			"WHEN 'DC|DR|DL' THEN 1 " +
			"WHEN 'DC|DMC' THEN 2 " +
			"WHEN 'DMC|DC' THEN 2 " +
			"WHEN 'DMC' THEN 3 " +
			"WHEN 'DML' THEN 3 " +
			"WHEN 'DMR' THEN 3 " +
			"WHEN 'DL|DML' THEN 3 " +
			"WHEN 'DR|DMR' THEN 3 " +
			"WHEN 'DML|DL' THEN 3 " +
			"WHEN 'DMR|DR' THEN 3 " +
			"WHEN 'DML|DMC' THEN 3 " +
			"WHEN 'DMC|DML' THEN 3 " +
			"WHEN 'DMR|DMC' THEN 3 " +
			"WHEN 'DMC|DMR' THEN 3 " +
			"WHEN 'DML|DMR' THEN 3 " +
			"WHEN 'DMR|DML' THEN 3 " +
			"WHEN 'DML|DMC|DMR' THEN 3 " +
			"WHEN 'DML|DMR|DMC' THEN 3 " +
			"WHEN 'DMR|DMC|DML' THEN 3 " +
			"WHEN 'DMR|DML|DMC' THEN 3 " +
			"WHEN 'DMC|DML|DMR' THEN 3 " +
			"WHEN 'DMC|DMR|DML' THEN 3 " +
			"WHEN 'DML|ML' THEN 4 " +
			"WHEN 'DMR|MR' THEN 4 " +
			"WHEN 'ML|DML' THEN 4 " +
			"WHEN 'MR|DMR' THEN 4 " +
			"WHEN 'MC' THEN 5 " +
			"WHEN 'DMC|MC' THEN 5 " +
			"WHEN 'MC|DMC' THEN 5 " +
			"WHEN 'ML' THEN 6 " +
			"WHEN 'MR' THEN 6 " +
			"WHEN 'AML' THEN 6 " +
			"WHEN 'AMR' THEN 6 " +
			"WHEN 'ML|MR' THEN 6 " +
			"WHEN 'MR|ML' THEN 6 " +
			"WHEN 'AML|AMR' THEN 6 " +
			"WHEN 'AMR|AML' THEN 6 " +
			"WHEN 'AML|AMC|AMR' THEN 7 " +
			"WHEN 'AML|AMR|AMC' THEN 7 " +
			"WHEN 'AMR|AMC|AML' THEN 7 " +
			"WHEN 'AMR|AML|AMC' THEN 7 " +
			"WHEN 'AMC|AML|AMR' THEN 7 " +
			"WHEN 'AMC|AMR|AML' THEN 7 " +
			"WHEN 'AML|ML' THEN 8 " +
			"WHEN 'AMR|MR' THEN 8 " +
			"WHEN 'ML|AML' THEN 8 " +
			"WHEN 'MR|AMR' THEN 8 " +
			"WHEN 'AML|AMC' THEN 9 " +
			"WHEN 'AMR|AMC' THEN 9 " +
			"WHEN 'AMC|AML' THEN 9 " +
			"WHEN 'AMC|AMR' THEN 9 " +
			"WHEN 'AMC' THEN 10 " +
			"WHEN 'AMC|ST' THEN 11 " +
			"WHEN 'ST|AMC' THEN 11 " +
			"END";
		
		// Highest combined defence, attack and pandm first.
		sortTypes[1] = "(defence + attack + pandm) DESC";
		// Floors the mean of the three stats, scales the gap to 0.2 steps, and sorts ascending.
		// Example: 1.0, 1.2 and 1.4 give 3*(1/0.2) - (5+6+7) = 15 - 18 = -3.
		sortTypes[2] = "((3*(cast(((attack+defence+pandm)/3.0) as int)/0.2)) - ((attack/0.2)+(defence/0.2)+(pandm/0.2))) ASC";
		
		if (sortTypes.length > 0) {
			builder.setTitle(getString(R.string.dialog_sort_teams_title))
				   .setSingleChoiceItems(sortNames, -1, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int typeSelected) {
						   // The 'typeSelected' argument contains the index position
						   // of the selected item
						   
						   PlayerDbHelper.setSortAlgorithm(sortTypes[typeSelected]);
						   mListener.onSortPlayerUpdate();
						   
						   SortPlayerDialogFragment.this.getDialog().dismiss();
						   
						   AnalyticsHelper.RegisterEvent(getActivity(), "screen_dialog", "button_press", "button_single_choice");
					   }
				   });
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result = false;
					// Consumes the back key after cancelling so the dialog does not handle it
					// again.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getDialog().cancel();
						result = true;
						
						AnalyticsHelper.RegisterEvent(getActivity(), "screen_dialog", "button_press", "button_back");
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
						   
						   AnalyticsHelper.RegisterEvent(getActivity(), "screen_dialog", "button_press", "button_confirmation");
					   }
				   });
		}

		return builder.create();
	}

}
