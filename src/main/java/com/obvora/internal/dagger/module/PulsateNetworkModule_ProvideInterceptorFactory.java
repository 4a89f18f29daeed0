/*
 * Supplies the request interceptor from PulsateNetworkModule.provideInterceptor. It wires in the
 * room manager, which holds settings and the token blacklist, and the utils, which generate the
 * access token; both come from providers held by the factory.
 */
package com.obvora.internal.dagger.module;

import aj.i0;

import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.util.PulsateUtils;

import fj.q_2;

import uf.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateNetworkModule_ProvideInterceptorFactory implements a_2<q_2> {
  private final PulsateNetworkModule module;

  private final a_2<PulsateRoomManager> pulsateRoomManagerProvider;

  private final a_2<PulsateUtils> pulsateUtilsProvider;

  public PulsateNetworkModule_ProvideInterceptorFactory(PulsateNetworkModule module,
      a_2<PulsateRoomManager> pulsateRoomManagerProvider,
      a_2<PulsateUtils> pulsateUtilsProvider) {
    this.module = module;
    this.pulsateRoomManagerProvider = pulsateRoomManagerProvider;
    this.pulsateUtilsProvider = pulsateUtilsProvider;
  }

  @Override
  public q_2 get() {
    // Both dependencies are requested from their providers on every get(), and each new
    // interceptor captures the objects returned at that moment.
    return provideInterceptor(module, pulsateRoomManagerProvider.get(), pulsateUtilsProvider.get());
  }

  // Equivalent to the constructor; each call makes a new factory around the given module and
  // providers.
  public static PulsateNetworkModule_ProvideInterceptorFactory create(PulsateNetworkModule module,
      a_2<PulsateRoomManager> pulsateRoomManagerProvider,
      a_2<PulsateUtils> pulsateUtilsProvider) {
    return new PulsateNetworkModule_ProvideInterceptorFactory(module, pulsateRoomManagerProvider, pulsateUtilsProvider);
  }

  // Static form used by get(); code that already holds a room manager and utils can call it
  // without a factory.
  public static q_2 provideInterceptor(PulsateNetworkModule instance,
      PulsateRoomManager pulsateRoomManager, PulsateUtils pulsateUtils) {
    q_2 interceptor = instance.provideInterceptor(pulsateRoomManager, pulsateUtils);
    i0.A0(interceptor);
    return interceptor;
  }
}
