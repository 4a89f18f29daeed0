/*
 * Supplies PulsateLocationManager instances for dependency injection and holds one provider per
 * constructor argument. create wraps the four providers in a factory. get pulls a value from each
 * provider and passes them to newInstance, which calls the constructor directly, so callers can
 * also build an instance without providers.
 */
package com.obvora.internal.location;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;

import javax.inject.Provider;

public final class PulsateLocationManager_Factory implements Provider {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateBeaconManager> pulsateBeaconManagerProvider;

  private final Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  public PulsateLocationManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateBeaconManager> pulsateBeaconManagerProvider,
      Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateBeaconManagerProvider = pulsateBeaconManagerProvider;
    this.pulsateGeofenceManagerProvider = pulsateGeofenceManagerProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
  }

  @Override
  public PulsateLocationManager get() {
    // Each call reads all four providers and builds a new PulsateLocationManager; this factory
    // caches nothing itself.
    return newInstance(applicationProvider.get(), pulsateBeaconManagerProvider.get(), pulsateGeofenceManagerProvider.get(), pulsateDataManagerProvider.get());
  }

  public static PulsateLocationManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateBeaconManager> pulsateBeaconManagerProvider,
      Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    return new PulsateLocationManager_Factory(applicationProvider, pulsateBeaconManagerProvider, pulsateGeofenceManagerProvider, pulsateDataManagerProvider);
  }

  /**
   * The argument order matches the PulsateLocationManager constructor: application, beacon
   * manager, geofence manager, data manager.
   */
  public static PulsateLocationManager newInstance(Application application,
      PulsateBeaconManager pulsateBeaconManager, PulsateGeofenceManager pulsateGeofenceManager,
      PulsateDataManager pulsateDataManager) {
    return new PulsateLocationManager(application, pulsateBeaconManager, pulsateGeofenceManager, pulsateDataManager);
  }
}
