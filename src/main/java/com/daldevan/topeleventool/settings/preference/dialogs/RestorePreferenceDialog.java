/*
 * Preference dialog that lists backup entries from BackupUtils and restores the one the user
 * tapped. Tapping a row records its name in mSelectedFile. A positive close then starts
 * RestoreTask for that name and sets the static onRestore flags of both settings activities.
 * RestoreTask shows a progress dialog while BackupUtils.loadBackup runs and reports the outcome in
 * a ConfirmationResultDialog.
 */
package com.daldevan.topeleventool.settings.preference.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.dialogs.ConfirmationResultDialog;
import com.daldevan.topeleventool.settings.preference.SettingsActivity;
import com.daldevan.topeleventool.settings.preference.SettingsActivityLegacy;
import com.daldevan.topeleventool.utilities.BackupUtils;

import java.util.ArrayList;

public class RestorePreferenceDialog extends DialogPreference {

	/**
	 * Name of the tapped backup entry; the empty string means nothing has been chosen.
	 */
	private String mSelectedFile = "";
	
	public RestorePreferenceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setDialogLayoutResource(R.layout.dialogpreference_restore_list);
	}

	/**
	 * The root of dialogpreference_restore_list is cast to ListView, so the layout must keep a
	 * ListView as its root. With no entries the list gets no adapter, nothing can be tapped and OK
	 * restores nothing.
	 */
	@Override
	protected void onBindDialogView(View view) {
		final ArrayList<String> files = BackupUtils.getBackupEntries();
		
		if (files != null && files.size() > 0) {
			ListView list = (ListView)view;
			
			list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, files));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Only records the choice; nothing is restored until the dialog closes positively.
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mSelectedFile = files.get(position);
		        }
			});
		}
		
		super.onBindDialogView(view);
	}

    /**
     * A positive close with no entry tapped starts no task and sets no flag.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        if (positiveResult) {
        	if (!mSelectedFile.equals("")) {
        		new RestoreTask(getContext(), mSelectedFile).execute();
        		
        		//Flag the settings screens that a restore was started
        		SettingsActivity.onRestore = true;
        		SettingsActivityLegacy.onRestore = true;
        	}
        	
        	// Cleared after a positive close so the next opening does not reuse the previous
        	// choice.
        	mSelectedFile = "";
        }
    }
    
    /**
     * Carries the context and file name captured at close time, so later changes to mSelectedFile
     * do not affect a running restore.
     */
    private class RestoreTask extends AsyncTask<Void, Void, Boolean>
    {
    	Context mContext;
    	String mFileName;
    	ProgressDialog dialog;
    	
    	public RestoreTask(Context context, String fileName) {
    		mContext = context;
    		mFileName = fileName;
    	}

		/**
		 * publishProgress runs first so the progress dialog shows on the UI thread while
		 * loadBackup reads the chosen file here.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			//Set text to progress
			publishProgress();
			
			//Do the actual restore
			return BackupUtils.loadBackup(mContext, mFileName);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			//Show progress dialog
			dialog = ProgressDialog.show(getContext(), "",
			        getContext().getText(R.string.dialog_process_text), true, false);
			super.onProgressUpdate(values);
		}
		
		/**
		 * Dismisses the dialog opened in onProgressUpdate; the Boolean from loadBackup chooses the
		 * success or failure text.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			//Dismiss the progress dialog
			dialog.dismiss();
			
            if (result) {
            	new ConfirmationResultDialog(getContext(), getContext().getString(R.string.dialog_confirmation_result_success), getContext().getString(R.string.dialog_confirmation_restore_result_success_text)).show();
            } else {
            	new ConfirmationResultDialog(getContext(), getContext().getString(R.string.dialog_confirmation_result_failure), getContext().getString(R.string.dialog_confirmation_restore_result_failure_text)).show();
            }
		}
    }
}
