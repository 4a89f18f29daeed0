package device;

import android.content.ContentResolver;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/** The host's secure settings with the ANDROID_ID every device has (Robolectric's has none until a test puts one). */
@Implements(Settings.Secure.class)
public class DeviceId extends ShadowSettings.ShadowSecure {
    public static final String ANDROID_ID = "5eed0c0ffee0a11c";

    @Implementation
    protected static String getString(ContentResolver cr, String name) {
        String value = ShadowSettings.ShadowSecure.getString(cr, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
