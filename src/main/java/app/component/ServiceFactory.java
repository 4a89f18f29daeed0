/*
 * Factory whose get() calls the static provideService, which returns module.provideService() and
 * fails through Preconditions.checkNotNullFromProvides if that value is null.
 */
package app.component;

import network.RequestHeaderSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory {
  public static RequestHeaderSource provideService(ServiceModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideService());
  }

  private final ServiceModule module;

  public ServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RequestHeaderSource get() {
    return provideService(module);
  }
}
