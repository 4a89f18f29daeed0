/*
 * Reads versionName from the PackageManager for the app's own package. A NameNotFoundException is
 * rethrown as an AppPropertyException that carries it as the cause.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.di.mobilesdk.exceptions.AppPropertyException;

/**
 * The installed app's version name, as the user agent reports it.
 */
public final class AppVersions {

    /**
     * Never instantiated; only the static getter is used.
     */
    private AppVersions() {
    }

    public static String getVersion(Context context) throws AppPropertyException {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AppPropertyException("version name", e);
        }
    }
}
