/*
 * Acts as a transformLatest block: on each settings value it queries WorkoutBlock records whose
 * uncommitted flag is true, sends query-flow errors to WorkoutBlocksErrorHandler, wraps each
 * result list as Ok via WorkoutBlocksSuccessFlow, and emits them all to the collector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutBlock_
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

class UncommittedWorkoutBlocksFlow(val service: BaseService<*>): suspend (FlowCollector<Ok<List<WorkoutBlock>>>, LocalSessionSettings) -> Unit {

    override suspend operator fun invoke(
        collector: FlowCollector<Ok<List<WorkoutBlock>>>, settings: LocalSessionSettings
    ) {
        collector.emitAll(service.boxStore.boxFor<WorkoutBlock>().query {
            equal(WorkoutBlock_.uncommitted, true)
        }.asFlow().catch(WorkoutBlocksErrorHandler(service)).run {
            // emitAll suspends while it collects this wrapped query flow, and the surrounding
            // transformLatest cancels it when new settings arrive.
            WorkoutBlocksSuccessFlow(this, service)
        }
        )
    }
}
