/*
 * Constructs CoachCalculationWorker from only the run-time context and worker parameters. The
 * factory holds no injected dependencies and has no state, so get, create and newInstance differ
 * only in being instance or static entry points.
 */
package com.welvovel.features.common.domain.coach;

import android.content.Context;

import androidx.work.WorkerParameters;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CoachCalculationWorker_Factory {
  public CoachCalculationWorker_Factory() {
  }

  public CoachCalculationWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams);
  }

  public static CoachCalculationWorker_Factory create() {
    return new CoachCalculationWorker_Factory();
  }

  public static CoachCalculationWorker newInstance(Context appContext,
      WorkerParameters workerParams) {
    return new CoachCalculationWorker(appContext, workerParams);
  }
}
