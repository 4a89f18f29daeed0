/*
 * Supplies PulsateAnalyticsDao objects by asking the held PulsateDataManagerModule to build one
 * from a PulsateAppDatabase taken from the database provider.
 */
package com.obvora.internal.dagger.module;

import aj.i0;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDao;

import uf.a_2;

public final class PulsateDataManagerModule_ProvidePulsateAnalyticsDaoFactory implements a_2<PulsateAnalyticsDao> {
  private final PulsateDataManagerModule module;

  private final a_2<PulsateAppDatabase> appDatabaseProvider;

  public PulsateDataManagerModule_ProvidePulsateAnalyticsDaoFactory(PulsateDataManagerModule module,
      a_2<PulsateAppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateAnalyticsDao get() {
    // The database is requested from its provider on every call, so whether calls share one
    // database depends on that provider.
    return providePulsateAnalyticsDao(module, appDatabaseProvider.get());
  }

  /**
   * Equivalent to the constructor; each call makes a new, independent factory.
   */
  public static PulsateDataManagerModule_ProvidePulsateAnalyticsDaoFactory create(
      PulsateDataManagerModule module, a_2<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateDataManagerModule_ProvidePulsateAnalyticsDaoFactory(module, appDatabaseProvider);
  }

  /**
   * Static form used by get(); code that already has a module and a database can call it without a
   * factory.
   */
  public static PulsateAnalyticsDao providePulsateAnalyticsDao(PulsateDataManagerModule instance,
      PulsateAppDatabase appDatabase) {
    PulsateAnalyticsDao dao = instance.providePulsateAnalyticsDao(appDatabase);
    i0.A0(dao);
    return dao;
  }
}
