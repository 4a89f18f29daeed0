/*
 * Supplies PulsateAnalyticsRepo objects by asking the held PulsateDataManagerModule to wrap a
 * PulsateAnalyticsDao taken from the DAO provider.
 */
package com.obvora.internal.dagger.module;

import aj.i0;

import com.obvora.internal.data.room.analytics.PulsateAnalyticsDao;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsRepo;

import uf.a_2;

public final class PulsateDataManagerModule_ProvidePulsateAnalyticsRepoFactory implements a_2<PulsateAnalyticsRepo> {
  private final PulsateDataManagerModule module;

  private final a_2<PulsateAnalyticsDao> analyticsDaoProvider;

  public PulsateDataManagerModule_ProvidePulsateAnalyticsRepoFactory(PulsateDataManagerModule module,
      a_2<PulsateAnalyticsDao> analyticsDaoProvider) {
    this.module = module;
    this.analyticsDaoProvider = analyticsDaoProvider;
  }

  @Override
  public PulsateAnalyticsRepo get() {
    // The DAO is requested from its provider on every call, so each repo gets whatever DAO that
    // provider returns at that moment.
    return providePulsateAnalyticsRepo(module, analyticsDaoProvider.get());
  }

  /**
   * Equivalent to the constructor; each call makes a new, independent factory.
   */
  public static PulsateDataManagerModule_ProvidePulsateAnalyticsRepoFactory create(
      PulsateDataManagerModule module, a_2<PulsateAnalyticsDao> analyticsDaoProvider) {
    return new PulsateDataManagerModule_ProvidePulsateAnalyticsRepoFactory(module, analyticsDaoProvider);
  }

  /**
   * Static form used by get(); code that already holds a module and a DAO can call it without a
   * factory.
   */
  public static PulsateAnalyticsRepo providePulsateAnalyticsRepo(PulsateDataManagerModule instance,
      PulsateAnalyticsDao analyticsDao) {
    PulsateAnalyticsRepo repo = instance.providePulsateAnalyticsRepo(analyticsDao);
    i0.A0(repo);
    return repo;
  }
}
