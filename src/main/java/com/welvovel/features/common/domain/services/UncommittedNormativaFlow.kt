/*
 * Acts as a transformLatest block: on each settings value it queries Normative records whose
 * uncommitted flag is true, sends query-flow errors to NormativaErrorHandler, wraps each result
 * list as Ok via NormativaSuccessFlow, and emits all of them to the collector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Normative_
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

class UncommittedNormativaFlow(val service: BaseService<*>): suspend (FlowCollector<Ok<List<Normative>>>, LocalSessionSettings) -> Unit {

    override suspend operator fun invoke(
        collector: FlowCollector<Ok<List<Normative>>>, settings: LocalSessionSettings
    ) {
        collector.emitAll(service.boxStore.boxFor<Normative>().query {
            equal(Normative_.uncommitted, true)
        }.asFlow().catch(NormativaErrorHandler(service)).run {
            NormativaSuccessFlow(this, service)
        }
        )
    }
}
