package playservices;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether the QR code scanner can run: Google Play services must be available, and the device
 * must not be low on storage (the scanner's detector needs room): that case is status -9.
 */
public class PlayServicesChecker {

    public static final int STATUS_LOW_STORAGE = -9;

    /** A ConnectionResult code, or -9 when services are fine but storage is low. */
    public int getStatus(Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS
                && context.registerReceiver(null, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null) {
            return STATUS_LOW_STORAGE;
        }
        return status;
    }

    public boolean isError(int status) {
        return status != ConnectionResult.SUCCESS;
    }
}
