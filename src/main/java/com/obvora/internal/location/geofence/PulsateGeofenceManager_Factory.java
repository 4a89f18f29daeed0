/*
 * Supplies PulsateGeofenceManager objects through inject.Provider. It keeps providers for the
 * Application and for PulsateDataManager. On each get it reads one value from each provider and
 * hands the pair to newInstance, which calls the manager's constructor.
 */
package com.obvora.internal.location.geofence;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;

import inject.Provider;

public final class PulsateGeofenceManager_Factory implements Provider<PulsateGeofenceManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  public PulsateGeofenceManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
  }

  /**
   * No instance is kept between calls; each get reads both providers afresh and constructs a new
   * manager.
   */
  @Override
  public PulsateGeofenceManager get() {
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get());
  }

  public static PulsateGeofenceManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    return new PulsateGeofenceManager_Factory(applicationProvider, pulsateDataManagerProvider);
  }

  /**
   * Builds a manager from values already in hand, so both providers are bypassed.
   */
  public static PulsateGeofenceManager newInstance(Application mApplication,
      PulsateDataManager mPulsateDataManager) {
    return new PulsateGeofenceManager(mApplication, mPulsateDataManager);
  }
}
