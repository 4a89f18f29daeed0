package com.banking.bankinglibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.banking.bankinglibrary.R;

public class DialogUtils
{

    /**
     * Shows an alert dialog with a 'OK' button.
     *
     * @param context  {@link Context}
     * @param titleId  title string resource id
     * @param messageId message string resource id
     */
    public static void showAlert(Context context, int titleId, int messageId)
    {
        // A null context shows nothing and raises no error.
        if (context == null)
        {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        // The dialog stays cancelable, so back or an outside tap also closes it.
        builder.show();
    }

    /**
     * Shows a non-cancelable dialog with an 'OK' button that calls the given listener.
     * Falls back to {@link #showAlert} when no listener is given.
     *
     * @param context  {@link Context}
     * @param titleId  title string resource id
     * @param messageId message string resource id
     * @param onOkClicked {@link DialogInterface.OnClickListener}
     */
    public static void showConfirm(Context context, int titleId, int messageId, DialogInterface.OnClickListener onOkClicked)
    {
        if (context == null)
        {
            return;
        }

        // Without a listener, the plain cancelable alert is shown instead.
        if (onOkClicked == null)
        {
            showAlert(context, titleId, messageId);
        }
        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(titleId);
            builder.setCancelable(false); // only the OK button closes the dialog
            builder.setMessage(messageId);
            // An AlertDialog button dismisses the dialog after the listener runs, so the listener
            // need not dismiss it.
            builder.setPositiveButton(R.string.AlertButton_OK, onOkClicked);
            builder.show();
        }
    }
}
