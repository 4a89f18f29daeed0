/*
 * Builds PulsateDebugManager from four providers: the application, the debug data manager, the
 * request manager and the data manager. The constructor and create only store the providers. Only
 * get calls them, once per provider on each call, in that order. newInstance skips the providers
 * and takes the four objects directly, in the same order as the manager's constructor.
 */
package com.obvora.internal.debug;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;

public final class PulsateDebugManager_Factory implements uf.a_2<PulsateDebugManager> {
  /**
   * The four provider fields are set once in the constructor and never reassigned.
   */
  private final uf.a_2<Application> mApplicationProvider;

  private final uf.a_2<PulsateDebugDataManager> mPulsateDebugDataManagerProvider;

  private final uf.a_2<PulsateRequestManager> mPulsateRequestManagerProvider;

  private final uf.a_2<PulsateDataManager> mPulsateDataManagerProvider;

  public PulsateDebugManager_Factory(uf.a_2<Application> mApplicationProvider,
      uf.a_2<PulsateDebugDataManager> mPulsateDebugDataManagerProvider,
      uf.a_2<PulsateRequestManager> mPulsateRequestManagerProvider,
      uf.a_2<PulsateDataManager> mPulsateDataManagerProvider) {
    this.mApplicationProvider = mApplicationProvider;
    this.mPulsateDebugDataManagerProvider = mPulsateDebugDataManagerProvider;
    this.mPulsateRequestManagerProvider = mPulsateRequestManagerProvider;
    this.mPulsateDataManagerProvider = mPulsateDataManagerProvider;
  }

  @Override
  public PulsateDebugManager get() {
    // Every call asks all four providers again, so whether the manager shares its dependencies
    // with other objects depends on what each provider returns.
    return newInstance(mApplicationProvider.get(), mPulsateDebugDataManagerProvider.get(), mPulsateRequestManagerProvider.get(), mPulsateDataManagerProvider.get());
  }

  /**
   * Only stores the providers; nothing is fetched or built until get is called.
   */
  public static PulsateDebugManager_Factory create(uf.a_2<Application> mApplicationProvider,
      uf.a_2<PulsateDebugDataManager> mPulsateDebugDataManagerProvider,
      uf.a_2<PulsateRequestManager> mPulsateRequestManagerProvider,
      uf.a_2<PulsateDataManager> mPulsateDataManagerProvider) {
    return new PulsateDebugManager_Factory(mApplicationProvider, mPulsateDebugDataManagerProvider, mPulsateRequestManagerProvider, mPulsateDataManagerProvider);
  }

  /**
   * The argument order must match the manager's constructor: application, debug data manager,
   * request manager, data manager.
   */
  public static PulsateDebugManager newInstance(Application application,
      PulsateDebugDataManager debugDataManager, PulsateRequestManager pulsateRequestManager,
      PulsateDataManager pulsateDataManager) {
    return new PulsateDebugManager(application, debugDataManager, pulsateRequestManager, pulsateDataManager);
  }
}
