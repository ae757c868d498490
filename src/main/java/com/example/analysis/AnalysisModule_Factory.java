/*
 * Supplies AnalysisModule instances to Dagger: get() and newInstance() each construct a new
 * module, while create() hands out one shared factory held lazily in InstanceHolder.
 */
package com.example.analysis;

import dagger.internal.Factory;

public final class AnalysisModule_Factory implements Factory<AnalysisModule> {
  @Override
  public AnalysisModule get() {
    return newInstance();
  }

  public static AnalysisModule_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AnalysisModule newInstance() {
    return new AnalysisModule();
  }

  private static final class InstanceHolder {
    private static final AnalysisModule_Factory INSTANCE = new AnalysisModule_Factory();
  }
}
