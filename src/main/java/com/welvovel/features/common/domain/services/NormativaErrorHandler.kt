/*
 * Serves as a catch handler for flows of Normative lists, passing any upstream error to the
 * service's database response handler without emitting.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Normative
import kotlinx.coroutines.flow.FlowCollector

class NormativaErrorHandler(
    private val service: BaseService<*>
): suspend (FlowCollector<List<Normative>>, Throwable) -> Unit {

    override suspend operator fun invoke(collector: FlowCollector<List<Normative>>, e: Throwable) {
        service.databaseResponseHandler.handleException(e)
    }
}
