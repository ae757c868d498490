/*
 * Turns a flow of workout summary lists into a flow of Ok results. Collecting it collects the
 * origin flow, and DeleteUserSelectAllCollector wraps each emission with the service's handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSummary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteUserSelectAllFlow(
  private val originFlow: Flow<List<WorkoutSummary>>,
  private val service: BaseService<*>,
) : Flow<Ok<List<WorkoutSummary>>> {

  override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutSummary>>>) {
    // The origin flow is collected again for each new collector.
    originFlow.collect(DeleteUserSelectAllCollector(collector, service))
  }
}
