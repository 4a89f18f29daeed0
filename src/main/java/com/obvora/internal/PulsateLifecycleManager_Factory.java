/*
 * Supplies PulsateLifecycleManager objects: get() and newInstance() build a fresh manager on every
 * call, while create() always hands back one shared factory.
 */
package com.obvora.internal;

import uf.a_2;

public final class PulsateLifecycleManager_Factory implements a_2<PulsateLifecycleManager> {
  @Override
  public PulsateLifecycleManager get() {
    return newInstance();
  }

  public static PulsateLifecycleManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PulsateLifecycleManager newInstance() {
    return new PulsateLifecycleManager();
  }

  public static final class InstanceHolder {
    /**
     * The JVM initializes this field on first access to InstanceHolder, so every create() call
     * returns the same factory.
     */
    private static final PulsateLifecycleManager_Factory INSTANCE = new PulsateLifecycleManager_Factory();

    private InstanceHolder() {}
  }
}
