package helpers;

import android.app.Activity;
import android.content.Intent;

import requests.OfferRequestTask;

/** What an error dialog's OK does on a rewards screen, beside leaving it: opens the next screen, if one is given. */
public final class ConfirmationHandler {

    private ConfirmationHandler() {
    }

    public static void doOkAction(OfferRequestTask pendingRequest, Activity activity, Intent next) {
        if (next != null && activity != null) {
            activity.startActivity(next);
        }
    }
}
