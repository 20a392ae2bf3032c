/*
 * Shows a caller-supplied title and message with a single button that dismisses the dialog. show()
 * applies them just before displaying, so no separate setup call is needed, and back presses or
 * outside taps cannot close it.
 */
package com.daldevan.topeleventool.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.daldevan.topeleventool.R;

public class ConfirmationResultDialog extends AlertDialog
{
    String mTitle;
    String mMessage;

    public ConfirmationResultDialog(Context context, String title, String message)
    {
        super(context);

        mTitle = title;
        mMessage = message;
    }


    public void show()
    {
        setTitle(mTitle);
        setMessage(mMessage);
        setCancelable(false);

        setButton(BUTTON_NEUTRAL, getContext().getText(R.string.dialog_neutral_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        super.show();
    }

}
