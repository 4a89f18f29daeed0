package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepares the check capture screen's launch: the job settings name the side of the check
 * (1001 front, 1002 back), and what a cancelled capture handed back (its tutorial and torch
 * flags) is passed to the next launch.
 */
public final class RdcLauncher {

    public static final String KEY_JOB_SETTINGS = "misnap.miteksystems.com.JobSettings";

    private static Bundle lastCancelExtras;

    private RdcLauncher() {
    }

    public static void launchCapture(Activity activity, Intent intent, int checkSide) {
        try {
            JSONObject settings = new JSONObject();
            settings.put("MiSnapDocumentType", checkSide == 1001 ? "CheckFront" : "CheckBack");
            intent.putExtra(KEY_JOB_SETTINGS, settings.toString());
        } catch (JSONException e) {
            Utils.logMessage("RdcLauncher", e.getMessage());
        }
        if (lastCancelExtras != null) {
            Bundle carried = new Bundle(lastCancelExtras);
            for (String key : lastCancelExtras.keySet()) {
                if (intent.hasExtra(key)) {
                    carried.remove(key);
                }
            }
            intent.putExtras(carried);
        }
    }

    public static void handleCaptureResult(Intent data) {
        lastCancelExtras = data != null ? data.getExtras() : null;
    }

}
