/*
 * Supplies the HTTP client from PulsateNetworkModule.provideOkHttpClient, built around an
 * interceptor taken from the held provider.
 */
package com.obvora.internal.dagger.module;

import aj.i0;

import fj.q_2;
import fj.t_2;

import uf.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateNetworkModule_ProvideOkHttpClientFactory implements a_2<t_2> {
  private final PulsateNetworkModule module;

  private final a_2<q_2> interceptorProvider;

  public PulsateNetworkModule_ProvideOkHttpClientFactory(PulsateNetworkModule module,
      a_2<q_2> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public t_2 get() {
    // The interceptor is requested on every call, and each call builds a separate client around
    // it.
    return provideOkHttpClient(module, interceptorProvider.get());
  }

  public static PulsateNetworkModule_ProvideOkHttpClientFactory create(PulsateNetworkModule module,
      a_2<q_2> interceptorProvider) {
    return new PulsateNetworkModule_ProvideOkHttpClientFactory(module, interceptorProvider);
  }

  // Static form used by get(); code that already holds an interceptor can call it without a
  // factory.
  public static t_2 provideOkHttpClient(PulsateNetworkModule instance, q_2 interceptor) {
    t_2 client = instance.provideOkHttpClient(interceptor);
    i0.A0(client);
    return client;
  }
}
