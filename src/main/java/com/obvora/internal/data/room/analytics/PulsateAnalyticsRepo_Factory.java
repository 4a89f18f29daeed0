/*
 * Builds PulsateAnalyticsRepo objects from a DAO provider: create wraps a provider, get makes a
 * new repository on each call, and newInstance takes the DAO directly without any provider.
 */
package com.obvora.internal.data.room.analytics;

public final class PulsateAnalyticsRepo_Factory implements uf.a_2<PulsateAnalyticsRepo> {
  private final uf.a_2<PulsateAnalyticsDao> pulsateAnalyticsDaoProvider;

  public PulsateAnalyticsRepo_Factory(uf.a_2<PulsateAnalyticsDao> pulsateAnalyticsDaoProvider) {
    this.pulsateAnalyticsDaoProvider = pulsateAnalyticsDaoProvider;
  }

  @Override
  public PulsateAnalyticsRepo get() {
    // The provider is asked for the DAO on each call, not once when the factory is built.
    return newInstance(pulsateAnalyticsDaoProvider.get());
  }

  public static PulsateAnalyticsRepo_Factory create(uf.a_2<PulsateAnalyticsDao> pulsateAnalyticsDaoProvider) {
    return new PulsateAnalyticsRepo_Factory(pulsateAnalyticsDaoProvider);
  }

  public static PulsateAnalyticsRepo newInstance(PulsateAnalyticsDao pulsateAnalyticsDao) {
    return new PulsateAnalyticsRepo(pulsateAnalyticsDao);
  }
}
