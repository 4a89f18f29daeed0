// Stand-in for the Chucker HTTP inspector's launcher (the inspector is not in this build).
package com.chuckerteam.chucker.api;

import android.content.Context;
import android.content.Intent;

public final class Chucker {
    private Chucker() {
    }

    /** An intent that opens the app itself, where the inspector's screen would be. */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent != null ? intent : new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
    }
}
