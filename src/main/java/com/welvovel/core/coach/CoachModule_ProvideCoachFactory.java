package com.welvovel.core.coach;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get(); the component keeps the one Coach through its singleton scope.
 */
public final class CoachModule_ProvideCoachFactory implements Factory<Coach> {
  private final CoachModule module;

  public CoachModule_ProvideCoachFactory(CoachModule module) {
    this.module = module;
  }

  @Override
  public Coach get() {
    return provideCoach(module);
  }

  public static CoachModule_ProvideCoachFactory create(CoachModule module) {
    return new CoachModule_ProvideCoachFactory(module);
  }

  public static Coach provideCoach(CoachModule instance) {
    // A null Coach from the module throws here.
    return Preconditions.checkNotNullFromProvides(instance.provideCoach());
  }
}
