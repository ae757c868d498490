/*
 * Dagger factory for HistoryModule, which needs no dependencies: create() always returns one
 * shared factory, while get() builds a new module each call.
 */
package com.welvovel.history;

import dagger.internal.Factory;

public final class HistoryModule_Factory implements Factory<HistoryModule> {
  @Override
  public HistoryModule get() {
    return newInstance();
  }

  public static HistoryModule_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HistoryModule newInstance() {
    return new HistoryModule();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on first use of create().
   */
  private static final class InstanceHolder {
    private static final HistoryModule_Factory INSTANCE = new HistoryModule_Factory();
  }
}
