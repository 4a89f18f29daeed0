/*
 * Replaces LocationServices' client factories in host tests. Both ignore the context and return
 * clients reached through DevicePosition.DEVICE, so every caller shares that one position source.
 */
package device;

import android.content.Context;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** This device's Play services location: apps' fused location and geofencing clients reach DevicePosition. */
@Implements(LocationServices.class)
public class PlayServicesLocation {
    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        // The device object itself serves as the geofencing client.
        return DevicePosition.DEVICE;
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return DevicePosition.DEVICE.fusedLocationClient();
    }
}
