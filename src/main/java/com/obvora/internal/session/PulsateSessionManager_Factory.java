/*
 * Builds PulsateSessionManager instances from three providers, reading the application, data
 * manager and lifecycle manager from them each time an instance is requested.
 */
package com.obvora.internal.session;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;

import uf.a_2;

public final class PulsateSessionManager_Factory implements a_2 {
  private final a_2<Application> applicationProvider;

  private final a_2<PulsateDataManager> pulsateDataManagerProvider;

  private final a_2<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateSessionManager_Factory(a_2<Application> applicationProvider,
      a_2<PulsateDataManager> pulsateDataManagerProvider,
      a_2<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  /**
   * Creates a new manager on every call, and each one sets up its own background subscription in
   * its constructor.
   */
  @Override
  public PulsateSessionManager get() {
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  /**
   * Static entry point that only wraps the three providers in a new factory.
   */
  public static PulsateSessionManager_Factory create(a_2<Application> applicationProvider,
      a_2<PulsateDataManager> pulsateDataManagerProvider,
      a_2<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateSessionManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider);
  }

  /**
   * Builds a manager directly from already resolved dependencies, without providers.
   */
  public static PulsateSessionManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateSessionManager(application, pulsateDataManager, pulsateLifecycleManager);
  }
}
