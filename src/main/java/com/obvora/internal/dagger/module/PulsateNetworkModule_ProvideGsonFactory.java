/*
 * Supplies the Gson converter built by PulsateNetworkModule.provideGson. Nothing is cached here,
 * so each get() builds a new converter with all its adapters.
 */
package com.obvora.internal.dagger.module;

import aj.i0;

import uc.i_2;

import uf.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateNetworkModule_ProvideGsonFactory implements a_2<i_2> {
  private final PulsateNetworkModule module;

  public PulsateNetworkModule_ProvideGsonFactory(PulsateNetworkModule module) {
    this.module = module;
  }

  @Override
  public i_2 get() {
    return provideGson(module);
  }

  public static PulsateNetworkModule_ProvideGsonFactory create(PulsateNetworkModule module) {
    return new PulsateNetworkModule_ProvideGsonFactory(module);
  }

  // Static form used by get(); code that already holds a module can call it without a factory.
  public static i_2 provideGson(PulsateNetworkModule instance) {
    i_2 gson = instance.provideGson();
    i0.A0(gson);
    return gson;
  }
}
