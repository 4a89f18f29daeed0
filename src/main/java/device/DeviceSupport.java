package device;

import android.content.pm.PackageManager;

import com.banking.bankinglibrary.utils.Utils;

/**
 * The sign-in hardware the device offers, read from the package manager's system features.
 */
public class DeviceSupport {

    private static DeviceSupport instance;

    public static synchronized DeviceSupport getInstance() {
        if (instance == null) {
            instance = new DeviceSupport();
        }
        return instance;
    }

    /** A fingerprint, face or iris sensor. */
    public boolean supportsBiometrics() {
        PackageManager packageManager = Utils.getAppContext().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS);
    }

    public boolean usesFingerprint() {
        return Utils.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }
}
