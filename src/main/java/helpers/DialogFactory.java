package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** The rewards screens' message dialog (shown while a request runs). */
public class DialogFactory {

    public Dialog createCancelable(AlertDialog.Builder builder, String message, Activity activity) {
        return builder.setMessage(message).create();
    }
}
