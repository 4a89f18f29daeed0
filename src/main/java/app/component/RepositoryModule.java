/*
 * Factory whose get() calls the static provideRepository, which returns module.provideTracker()
 * and fails through Preconditions.checkNotNullFromProvides if that value is null.
 */
package app.component;

import app.navigation2.AppNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule implements Factory {

  public static AppNavigator provideRepository(ServiceModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideTracker());
  }

  private final ServiceModule module;

  public RepositoryModule(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppNavigator get() {
    return provideRepository(module);
  }
}
