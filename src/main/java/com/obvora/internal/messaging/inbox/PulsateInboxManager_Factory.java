/*
 * Dependency-injection factory that builds a PulsateInboxManager from three injected a_2 holders
 * for the application, data manager and lifecycle manager. Each get() reads all three holders and
 * constructs a new manager, so every call also runs the constructor's lifecycle subscriptions
 * again. create() only wraps the holders, and newInstance() builds a manager directly from the
 * three values without any holder.
 */
package com.obvora.internal.messaging.inbox;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;

import uf.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateInboxManager_Factory implements a_2<PulsateInboxManager> {
  // Read on every get() call, never cached by this factory.
  private final a_2<Application> applicationProvider;

  private final a_2<PulsateDataManager> pulsateDataManagerProvider;

  private final a_2<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateInboxManager_Factory(a_2<Application> applicationProvider,
      a_2<PulsateDataManager> pulsateDataManagerProvider,
      a_2<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateInboxManager get() {
    // Builds a fresh manager on every call instead of reusing an earlier one.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateInboxManager_Factory create(a_2<Application> applicationProvider,
      a_2<PulsateDataManager> pulsateDataManagerProvider,
      a_2<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateInboxManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider);
  }

  // Direct construction path that skips the holders and passes the three values straight to the
  // constructor.
  public static PulsateInboxManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateInboxManager(application, pulsateDataManager, pulsateLifecycleManager);
  }
}
