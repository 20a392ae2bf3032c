/*
 * Preference that, after a positive close of its confirmation dialog, clears the stored backups on
 * a background thread. It shows a non-cancelable progress dialog while BackupUtils.clearBackups
 * runs, then reports success or failure in a ConfirmationResultDialog.
 */
package com.daldevan.topeleventool.settings.preference.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.dialogs.ConfirmationResultDialog;
import com.daldevan.topeleventool.utilities.BackupUtils;

public class ClearPreferenceDialog extends DialogPreference {

	public ClearPreferenceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        if (positiveResult) {
        	 new ClearTask().execute();
        }
    }
    
    private class ClearTask extends AsyncTask<Void, Void, Boolean>
    {
    	ProgressDialog dialog;
    	
    	public ClearTask() {}

		/**
		 * publishProgress is called before the work, so the progress dialog appears on the UI
		 * thread while clearBackups runs here.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			//Set text to progress
			publishProgress();
			
			//Do the actual logic
			return BackupUtils.clearBackups();
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			//Show progress dialog
			dialog = ProgressDialog.show(getContext(), "",
			        getContext().getText(R.string.dialog_process_text), true, false);
			super.onProgressUpdate(values);
		}
		
		/**
		 * Dismisses the dialog opened in onProgressUpdate; the Boolean returned by clearBackups
		 * chooses the success or failure text.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			//Dismiss the progress dialog
			dialog.dismiss();
			
            if (result) {
            	new ConfirmationResultDialog(getContext(), getContext().getString(R.string.dialog_confirmation_result_success), getContext().getString(R.string.dialog_confirmation_clear_result_success_text)).show();
            } else {
            	new ConfirmationResultDialog(getContext(), getContext().getString(R.string.dialog_confirmation_result_failure), getContext().getString(R.string.dialog_confirmation_clear_result_failure_text)).show();
            }
		}
    }
}
