/*
 * Passes an error from a user list flow to the service's database response handler. Nothing is
 * emitted to the given collector.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.FlowCollector

class ScopedUserDbSelectCatch(
    private val service: BaseService<*>
) {

    suspend operator fun invoke(
        collector: FlowCollector<List<User>>, e: Throwable
    ) {
        service.databaseResponseHandler.handleException(e)

    }


}
