/*
 * Builds PulsateLogsRepo instances for Dagger from five DAO providers: the general, geofence,
 * beacon and job log DAOs and a NewRelic DAO. The constructor only keeps the providers, and
 * nothing is resolved until get() is called. Each get() then asks every provider for a value and
 * hands all five to newInstance in the repository's constructor order. Whether those DAOs are
 * shared or new on each call is decided by the providers, not here.
 */
package com.obvora.internal.data.room.logs;

import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PulsateLogsRepo_Factory implements Factory<PulsateLogsRepo> {
  // A Provider is kept rather than a DAO, so the DAO is looked up on each get() instead of when
  // the factory is built.
  private final Provider<PulsateLogsDao> mPulsateLogsDaoProvider;

  private final Provider<PulsateGeofenceLogsDao> mPulsateGeofenceLogsDaoProvider;

  private final Provider<PulsateBeaconLogsDao> mPulsateBeaconLogsDaoProvider;

  private final Provider<PulsateJobLogsDao> mPulsateJobLogsDaoProvider;

  private final Provider<PulsateNewRelicDao> mPulsateNewRelicDaoProvider;

  // Stores the providers without calling them, so building the graph never opens a DAO early.
  public PulsateLogsRepo_Factory(Provider<PulsateLogsDao> mPulsateLogsDaoProvider,
      Provider<PulsateGeofenceLogsDao> mPulsateGeofenceLogsDaoProvider,
      Provider<PulsateBeaconLogsDao> mPulsateBeaconLogsDaoProvider,
      Provider<PulsateJobLogsDao> mPulsateJobLogsDaoProvider,
      Provider<PulsateNewRelicDao> mPulsateNewRelicDaoProvider) {
    this.mPulsateLogsDaoProvider = mPulsateLogsDaoProvider;
    this.mPulsateGeofenceLogsDaoProvider = mPulsateGeofenceLogsDaoProvider;
    this.mPulsateBeaconLogsDaoProvider = mPulsateBeaconLogsDaoProvider;
    this.mPulsateJobLogsDaoProvider = mPulsateJobLogsDaoProvider;
    this.mPulsateNewRelicDaoProvider = mPulsateNewRelicDaoProvider;
  }

  @Override
  public PulsateLogsRepo get() {
    // The provider order here must match the newInstance parameters; swapping two entries of the
    // same type would wire the wrong DAO silently.
    return newInstance(mPulsateLogsDaoProvider.get(), mPulsateGeofenceLogsDaoProvider.get(), mPulsateBeaconLogsDaoProvider.get(), mPulsateJobLogsDaoProvider.get(), mPulsateNewRelicDaoProvider.get());
  }

  // Static entry point used to wire the factory; it is equivalent to calling the constructor.
  public static PulsateLogsRepo_Factory create(Provider<PulsateLogsDao> mPulsateLogsDaoProvider,
      Provider<PulsateGeofenceLogsDao> mPulsateGeofenceLogsDaoProvider,
      Provider<PulsateBeaconLogsDao> mPulsateBeaconLogsDaoProvider,
      Provider<PulsateJobLogsDao> mPulsateJobLogsDaoProvider,
      Provider<PulsateNewRelicDao> mPulsateNewRelicDaoProvider) {
    return new PulsateLogsRepo_Factory(mPulsateLogsDaoProvider, mPulsateGeofenceLogsDaoProvider, mPulsateBeaconLogsDaoProvider, mPulsateJobLogsDaoProvider, mPulsateNewRelicDaoProvider);
  }

  // Lets callers that already hold the five DAOs build the repository without any providers.
  public static PulsateLogsRepo newInstance(PulsateLogsDao mPulsateLogsDao,
      PulsateGeofenceLogsDao mPulsateGeofenceLogsDao, PulsateBeaconLogsDao mPulsateBeaconLogsDao,
      PulsateJobLogsDao mPulsateJobLogsDao, PulsateNewRelicDao mPulsateNewRelicDao) {
    return new PulsateLogsRepo(mPulsateLogsDao, mPulsateGeofenceLogsDao, mPulsateBeaconLogsDao, mPulsateJobLogsDao, mPulsateNewRelicDao);
  }
}
