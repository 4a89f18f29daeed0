// Stand-in for the device's position and Play services' location: its fused provider's last location is where the device was moved,
// and its geofencing keeps the geofences an app registers and, on each move, sends each one the device enters or leaves to its
// app's PendingIntent, as Play services does.
package device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DevicePosition implements GeofencingClient {

    /** The one device: what every app's geofencing client talks to. */
    public static final DevicePosition DEVICE = new DevicePosition();

    /** One registered geofence, with where it sends its transitions and whether the device is inside it. */
    private static final class Registered {
        final Geofence geofence;
        final PendingIntent target;
        boolean inside;

        Registered(Geofence geofence, PendingIntent target) {
            this.geofence = geofence;
            this.target = target;
        }
    }

    private final Map<String, Registered> registered = new LinkedHashMap<>();
    private volatile Location position;

    /** The fused location provider: it knows the device's last position (none before the first move). */
    public FusedLocationProviderClient fusedLocationClient() {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
            new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                if (method.getName().equals("getLastLocation") && args == null) {
                    return Tasks.forResult(position == null ? null : new Location(position));
                }
                throw new UnsupportedOperationException(method.getName() + " is not offered by this device");
            });
    }

    @Override
    public synchronized Task<Void> addGeofences(GeofencingRequest request, PendingIntent target) {
        for (Geofence geofence : request.getGeofences()) {
            registered.put(geofence.getRequestId(), new Registered(geofence, target));
        }
        return Tasks.forResult(null);
    }

    @Override
    public synchronized Task<Void> removeGeofences(PendingIntent target) {
        registered.values().removeIf(r -> r.target.equals(target));
        return Tasks.forResult(null);
    }

    @Override
    public synchronized Task<Void> removeGeofences(List<String> requestIds) {
        registered.keySet().removeAll(requestIds);
        return Tasks.forResult(null);
    }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        throw new UnsupportedOperationException("no Play services connection on this device");
    }

    /** The ids of the geofences registered now. */
    public synchronized List<String> registeredIds() {
        return new ArrayList<>(registered.keySet());
    }

    /** Moves the device to (lat, lng): each geofence entered or left gets its transition, in the extras GeofencingEvent.fromIntent reads. */
    public void moveTo(Context context, double lat, double lng) throws PendingIntent.CanceledException {
        Location position = new Location("fused");
        position.setLatitude(lat);
        position.setLongitude(lng);
        this.position = position;
        List<Registered> changed = new ArrayList<>();
        synchronized (this) {
            for (Registered r : registered.values()) {
                float[] distance = new float[1];
                Location.distanceBetween(lat, lng, r.geofence.getLatitude(), r.geofence.getLongitude(), distance);
                boolean inside = distance[0] <= r.geofence.getRadius();
                if (inside != r.inside) {
                    r.inside = inside;
                    changed.add(r);
                }
            }
        }
        for (Registered r : changed) {
            ArrayList<byte[]> geofences = new ArrayList<>();
            Parcel parcel = Parcel.obtain();
            ((Parcelable) r.geofence).writeToParcel(parcel, 0);
            geofences.add(parcel.marshall());
            parcel.recycle();
            r.target.send(context, 0, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition",
                    r.inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", position));
        }
    }
}
