/*
 * Adapts a flow of Normative lists into a flow of Ok results; each collect collects the upstream,
 * routing every list through a NormativaSuccessCollector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Normative
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NormativaSuccessFlow(
    private val upstream: Flow<List<Normative>>, private val service: BaseService<*>
): Flow<Ok<List<Normative>>> {

    override suspend fun collect(collector: FlowCollector<Ok<List<Normative>>>) {
        upstream.collect(NormativaSuccessCollector(collector, service))
    }
}
