package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version name, as the user agent reports it.
 */
public final class AppVersions {

    private AppVersions() {
    }

    public static String getVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
