/*
 * Builds PulsatePolygonRepo instances for Dagger, resolving the polygon DAO from its provider each
 * time get() is called.
 */
package com.obvora.internal.data.room.polygon;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PulsatePolygonRepo_Factory implements Factory<PulsatePolygonRepo> {
  // The provider is kept rather than the DAO, so lookup waits until get().
  private final Provider<PulsatePolygonDao> mPulsatePolygonDaoProvider;

  public PulsatePolygonRepo_Factory(Provider<PulsatePolygonDao> mPulsatePolygonDaoProvider) {
    this.mPulsatePolygonDaoProvider = mPulsatePolygonDaoProvider;
  }

  @Override
  public PulsatePolygonRepo get() {
    // Whether every repository shares one DAO depends on how the provider is scoped.
    return newInstance(mPulsatePolygonDaoProvider.get());
  }

  public static PulsatePolygonRepo_Factory create(
      Provider<PulsatePolygonDao> mPulsatePolygonDaoProvider) {
    return new PulsatePolygonRepo_Factory(mPulsatePolygonDaoProvider);
  }

  // Lets callers that already hold a DAO build the repository directly.
  public static PulsatePolygonRepo newInstance(PulsatePolygonDao mPulsatePolygonDao) {
    return new PulsatePolygonRepo(mPulsatePolygonDao);
  }
}
