/*
 * Supplies PulsateBeaconManager objects through inject.Provider. It holds one provider for the
 * Application and one for PulsateDataManager. Each get call takes a value from both and passes
 * them to newInstance, which calls the manager's constructor.
 */
package com.obvora.internal.location.beacon;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;

import inject.Provider;

public final class PulsateBeaconManager_Factory implements Provider<PulsateBeaconManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  public PulsateBeaconManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
  }

  /**
   * Nothing is cached here, so every call asks both providers again and builds a new manager.
   */
  @Override
  public PulsateBeaconManager get() {
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get());
  }

  public static PulsateBeaconManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    return new PulsateBeaconManager_Factory(applicationProvider, pulsateDataManagerProvider);
  }

  /**
   * Builds a manager straight from the two given values, without going through the providers.
   */
  public static PulsateBeaconManager newInstance(Application mApplication,
      PulsateDataManager mPulsateDataManager) {
    return new PulsateBeaconManager(mApplication, mPulsateDataManager);
  }
}
