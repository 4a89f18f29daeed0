/*
 * Builds PulsateInAppManager instances for dependency injection. create stores three providers,
 * and each get() pulls current values from them and passes them to newInstance. newInstance runs
 * the constructor, so every manager it returns has already subscribed to the lifecycle resume and
 * pause subjects.
 */
package com.obvora.internal.messaging.inapp;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;

import providers.Provider;

public final class PulsateInAppManager_Factory implements Provider<PulsateInAppManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateInAppManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateInAppManager get() {
    // Nothing is cached here: each call constructs a new manager, and each one adds its own
    // lifecycle subscriptions.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateInAppManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateInAppManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider);
  }

  /**
   * Static path for callers that already hold the three dependencies; it goes straight to the
   * constructor without touching any provider.
   */
  public static PulsateInAppManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateInAppManager(application, pulsateDataManager, pulsateLifecycleManager);
  }
}
