/*
 * Hands out one shared factory from create() through a nested holder class, so the factory is
 * built on first use. get and newInstance still build a new PulsateDebugDataManager on every call.
 */
package com.obvora.internal.debug;

public final class PulsateDebugDataManager_Factory implements uf.a_2<PulsateDebugDataManager> {
  @Override
  public PulsateDebugDataManager get() {
    return newInstance();
  }

  public static PulsateDebugDataManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PulsateDebugDataManager newInstance() {
    return new PulsateDebugDataManager();
  }

  public static final class InstanceHolder {
    private static final PulsateDebugDataManager_Factory INSTANCE = new PulsateDebugDataManager_Factory();

    private InstanceHolder() {}
  }
}
