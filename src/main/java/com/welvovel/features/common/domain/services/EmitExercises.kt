/*
 * Streams the stored exercise whose serverId matches a given UUID. The text is compared
 * case-insensitively, and the result passes through DbSelectSingleFlow to a collector of a
 * nullable exercise.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Exercise_
import com.welvovel.resources.common.defer
import io.objectbox.kotlin.boxFor
import io.objectbox.query.QueryBuilder
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Exercise?>.emitExercises(settings: LocalSessionSettings, service: BaseService<*>, derivedExerciseUUID: UUID){
    // UUID.toString() yields lowercase hex, so the case-insensitive match also finds serverIds
    // stored in uppercase. Query errors go to DbSelectExceptionHandler, which is invoked with this
    // collector and the error.
    emitAll(
        (DbSelectSingleFlow(service.boxStore.boxFor<Exercise>().query().equal(Exercise_.serverId, derivedExerciseUUID.toString(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().asFlow().catch { DbSelectExceptionHandler(service)(this, it) }, service)).defer()
    )
}
