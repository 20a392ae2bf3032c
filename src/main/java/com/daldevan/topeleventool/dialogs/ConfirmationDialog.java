/*
 * Builds a confirm/cancel alert whose title comes from a string resource and whose message is a
 * fixed confirmation question; the caller supplies only the positive button's action.
 */
package com.daldevan.topeleventool.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.daldevan.topeleventool.R;

public class ConfirmationDialog extends AlertDialog
{
    String mTitle;
    String mMessage;

    public ConfirmationDialog(Context context, int title)
    {
        super(context);

        mTitle = getContext().getString(title);
        mMessage = getContext().getString(R.string.dialog_confirmation_question);
    }

    /**
     * Must run before show(), because the constructor only resolves the strings.
     * setCancelable(false) leaves the two buttons as the only way to close the dialog.
     */
    public void setOptions(DialogInterface.OnClickListener ifTrueListener) {
        setTitle(mTitle);
        setMessage(mMessage);
        setCancelable(false);

        setButton(BUTTON_POSITIVE, getContext().getString(R.string.dialog_neutral_button), ifTrueListener);

        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }
}
