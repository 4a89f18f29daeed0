package playservices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The state of Google Play services on this device, for the screens that need it (maps).
 */
public final class PlayServicesUtils {

    private static final String GMS_PACKAGE = "com.google.android.gms";

    private PlayServicesUtils() {
    }

    /** The ConnectionResult code for Play services on this device. */
    public static int getStatusCode(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /** Whether the Play services package is on the device. */
    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the installed Play services is at least the version this app was built against. */
    public static boolean isVersionValid(Context context) {
        try {
            long version = context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0).getLongVersionCode();
            return version >= GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether Play services no longer supports this Android version (below 6.0). */
    public static boolean isDeprecated(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
