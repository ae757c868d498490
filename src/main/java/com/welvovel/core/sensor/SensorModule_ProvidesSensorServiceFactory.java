package com.welvovel.core.sensor;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for the {@link SensorService}; the component keeps the one service through its singleton scope.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SensorModule_ProvidesSensorServiceFactory implements Factory<SensorService> {
  private final SensorModule module;

  private final Provider<Context> contextProvider;

  public SensorModule_ProvidesSensorServiceFactory(SensorModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SensorService get() {
    return providesSensorService(module, contextProvider.get());
  }

  public static SensorModule_ProvidesSensorServiceFactory create(SensorModule module,
      Provider<Context> contextProvider) {
    return new SensorModule_ProvidesSensorServiceFactory(module, contextProvider);
  }

  // A null service from the module throws here.
  public static SensorService providesSensorService(SensorModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesSensorService(context));
  }
}
