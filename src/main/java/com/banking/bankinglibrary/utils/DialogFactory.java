/*
 * Builds the app's AlertDialogs from a numeric dialog id. createDialog makes one
 * AlertDialog.Builder per call and passes it to a builder method for a logout confirmation (101),
 * a progress dialog (102), a single-button message (103) or the institution's phone number with
 * Call and Cancel (106). Each button handler reports the user's choice through the
 * NavigationListener field, which is read when the button is pressed, so setListener must run
 * before the user taps. A later setListener also redirects taps on dialogs that are already
 * showing. The result of the latest createDialog call is kept in the dialog field, and a shared
 * instance comes from getInstance.
 */
package com.banking.bankinglibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;

import app.analytics.AnalyticsTracker;
import config.ConfigLoader;
import app.model.NavigationListener;

/**
 * Class:           DialogFactory
 *
 * Description: Creates the commonly used dialogs in the application.
 */
public class DialogFactory {

    /**
     * Created on the first getInstance call and reused after that; the field is public, so
     * assigning it elsewhere replaces the shared object.
     */
    public static DialogFactory instance;

    /**
     * Receives onTab and onBack from the button handlers; each handler checks it for null, so with
     * no listener a tap only closes the dialog.
     */
    public NavigationListener listener;
    /**
     * Overwritten by each createDialog call, including with null when the id is not handled or the
     * message dialog declines to build.
     */
    public Dialog dialog;

    /**
     * Singleton Pattern
     *
     * @return instance of DialogFactory object
     */
    public static DialogFactory getInstance() {
        if (instance == null) {
            instance = new DialogFactory();
        }

        return instance;
    }

    /**
     * @param dialogId (dialog type)
     * @param title (alert title)
     * @param message (alert message)
     * @param messageId (progress message)
     * @param buttonLabelId (alert button Label)
     * @param logout (for logout alert)
     * @param imageViewId (alert icon)
     * @param contex (Context Needed For Alerts)
     * @return the created dialog, or null
     */
    public Dialog createDialog(int dialogId, String title, String message, int messageId, int buttonLabelId, boolean logout, int imageViewId, Context contex) {
        // Stays null for any id other than 101, 102, 103 and 106, and null is what the caller gets
        // back.
        Dialog returnDialog = null;
        Context context = PlatformUtils.asContext(contex);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Only the 103 case uses title, message, buttonLabelId, logout and imageViewId; the 102
        // case uses only messageId, and 101 and 106 use none of them.
        switch (dialogId) {
            case 101:
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_LOGOUT_CONFIRMATION);
                returnDialog = createLogoutDialog(builder);
                break;
            case 102:
                // A messageId of zero or less falls back to the Please_wait string, so callers
                // pass 0 for the default text.
                if (messageId > 0) {
                    returnDialog = createProgressDialog(builder, Utils.getResourceString(messageId), context);
                } else {
                    returnDialog = createProgressDialog(builder, Utils.getResourceString(R.string.Please_wait), context);
                }
                break;
            case 103:
                returnDialog = createMessageDialog(builder, message, title, buttonLabelId, imageViewId, logout);
                break;
            case 106:
                returnDialog = createCallDialog(builder,context);
                break;
            default:
                break;
        }
        dialog = returnDialog;

        return returnDialog;
    }

    /**
     * Creates a message dialog with a single button.
     *
     * @return the dialog, or null if the message is empty
     */
    public final Dialog createMessageDialog(AlertDialog.Builder builder, String message, String title, int buttonLabelId, int imageViewId, final boolean logout) {
        // Returns null for a null or empty message, and the builder is left unconfigured, so
        // callers that show the result must check for null.
        Dialog returnDialog = null;
        if (message != null && message.length() != 0 ) {
            int defaultButtonLabelId = R.string.AlertButton_OK;
            // A value of -1 keeps the OK label; any other value is used directly as a string
            // resource id.
            if (buttonLabelId != -1) {
                defaultButtonLabelId = buttonLabelId;
            }
            builder.setMessage(message).setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton(defaultButtonLabelId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

			    // The tab code tells the listener whether this was a logout alert (101) or a plain
			    // message (103), and onBack follows in both cases.
			    if (listener != null) {
				if (logout) {
				    listener.onTab(101);
				} else {
				    listener.onTab(103);
				}

				listener.onBack();
			    }

			}
		    });
	    // A value of -1 means no icon; any other id is resolved to a drawable through Utils.
	    if (imageViewId != -1) {
		builder.setIcon(Utils.getDrawableById(imageViewId));
	    }
	    returnDialog = builder.create();
	}
	return returnDialog;
    }

    public final Dialog createLogoutDialog(AlertDialog.Builder builder) {
        // No cancelable flag is set here, so the builder's default applies, unlike the message and
        // progress dialogs, which cannot be cancelled.
        builder.setMessage(Utils.getResourceString(R.string.Exit_confirmation_temp))
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Confirmation))
                .setPositiveButton(R.string.AlertButton_Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The Yes tap is logged to analytics before the listener is checked, so it
                        // is recorded even when no listener is set.
                        AnalyticsTracker.logAppEvent(IfsAppEvent.LOGOUT_CONFIRMATION);
                        if (listener != null) {
			    listener.onTab(101);
			    listener.onBack();
			}
		    }
		})
		.setNegativeButton(R.string.AlertButton_No, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			// No calls only onBack, without a tab code, so the listener can tell the two answers
			// apart.
			if (listener != null) {
			    listener.onBack();
			}
		    }
		});

	return builder.create();
    }

    public Dialog createProgressDialog(AlertDialog.Builder builder, String message, Context context) {
        // create a new progress dialog
        if (message == null) {
            // Only null is replaced with the default; an empty string is shown as it is.
            message = Utils.getResourceString(R.string.Please_wait);
        }

        builder.setCancelable(false);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.progress_layout, null);
        builder.setView(dialogLayout);
        TextView txtMessage = (TextView) dialogLayout.findViewById(R.id.txt_message);

        // If progress_layout has no txt_message view, the dialog is still created, just without
        // its text.
        if (txtMessage != null) {
            txtMessage.setText(message);
        }

        return builder.create();
    }

    public final Dialog createCallDialog(AlertDialog.Builder builder ,Context context) {
        // Shows the institution's phone number with Cancel and Call buttons
        TextView contactView = new TextView(context);
        contactView.setGravity(1);

        // The number is read from the FI-specific configuration each time this dialog is built, so
        // a changed configuration shows on the next call.
        String callPhone  = ConfigLoader.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();

        contactView.setText(callPhone);
        contactView.setTextSize(18);
        contactView.setMinimumWidth(220);
        builder.setView(contactView);
        builder.setNegativeButton(Utils.getResourceString(R.string.ActionSheetButton_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
		    listener.onBack();
		}
	    }
	})
		.setPositiveButton(Utils.getResourceString(R.string.ActionSheetButton_Call), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			// Call runs onBack first and then onTab(106), the same code as this dialog's id in
			// createDialog.
			if (listener != null) {
			    listener.onBack();
			    listener.onTab(106);
			}
		    }
		});
	return builder.create();
    }

    /**
     * Also affects dialogs created earlier, because their click handlers read this field when the
     * user taps.
     */
    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }
}
