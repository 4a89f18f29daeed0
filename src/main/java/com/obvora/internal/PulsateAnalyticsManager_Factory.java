/*
 * Builds PulsateAnalyticsManager from two javax.inject Providers. Each get() asks both providers
 * for their dependency and calls the constructor, so every call makes a new manager that
 * subscribes to the lifecycle streams again. newInstance builds one directly from dependencies
 * already in hand.
 */
package com.obvora.internal;

import com.obvora.internal.data.room.analytics.PulsateAnalyticsRepo;

import javax.inject.Provider;

public final class PulsateAnalyticsManager_Factory implements Provider<PulsateAnalyticsManager> {

  private final Provider<PulsateAnalyticsRepo> analyticsRepoProvider;

  private final Provider<PulsateLifecycleManager> lifecycleManagerProvider;

  public PulsateAnalyticsManager_Factory(
      Provider<PulsateAnalyticsRepo> analyticsRepoProvider,
      Provider<PulsateLifecycleManager> lifecycleManagerProvider) {
    this.analyticsRepoProvider = analyticsRepoProvider;
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  @Override
  public PulsateAnalyticsManager get() {
    // The repo is fetched before the lifecycle manager. Whether the two providers hand back shared
    // instances depends on the providers passed in.
    return newInstance(analyticsRepoProvider.get(), lifecycleManagerProvider.get());
  }

  public static PulsateAnalyticsManager_Factory create(
      Provider<PulsateAnalyticsRepo> analyticsRepoProvider,
      Provider<PulsateLifecycleManager> lifecycleManagerProvider) {
    return new PulsateAnalyticsManager_Factory(analyticsRepoProvider, lifecycleManagerProvider);
  }

  public static PulsateAnalyticsManager newInstance(
      PulsateAnalyticsRepo pulsateAnalyticsRepo,
      PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateAnalyticsManager(pulsateAnalyticsRepo, pulsateLifecycleManager);
  }
}
