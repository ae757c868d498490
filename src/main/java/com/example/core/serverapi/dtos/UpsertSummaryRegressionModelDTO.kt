/*
 * Groups one summary regression model's values in a data class that is both a CreateDTO and an
 * UpdateDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Unlike the session model, r2 here is a String, not a Double; ymin and summary may be null.
 */
data class UpsertSummaryRegressionModelDTO(
    val id: UUID,
    val a0: Double,
    val a1: Double,
    val a2: Double,
    val key: String,
    val r2: String,
    val ymin: Double?,
    val summary: IdDTO?,
) : CreateDTO, UpdateDTO
