package com.welvovel.features.common.domain.services

import com.example.core.serverapi.SelectDTO
import com.github.michaelbull.result.Result
import com.welvovel.resources.common.ErrorInformation
import java.time.Instant

/**
 * Generic service to allow insert and update entities in database with a server DTO.
 */
interface ApiInsertable<T : SelectDTO> {

    /**
     * The timestamp default is evaluated at each call that omits it, so callers that need several
     * upserts to share one time must pass it explicitly.
     */
    fun upsertFromServer(dto: T, accountId: Long, timestamp: Instant = Instant.now()): Result<Long?, ErrorInformation>

    /**
     * The Unit result reports only success or failure for the whole collection.
     */
    fun upsertFromServer(dtos: Collection<T>, accountId: Long, timestamp: Instant = Instant.now()): Result<Unit, ErrorInformation>

}
