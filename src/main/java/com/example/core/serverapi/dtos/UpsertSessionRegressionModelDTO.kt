/*
 * Groups one session regression model's values in a data class that is both a CreateDTO and an
 * UpdateDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * a0, a1, a2 and r2 are non-null Doubles; only ymin and workoutSession may be null.
 */
data class UpsertSessionRegressionModelDTO(
    val id: UUID,
    val a0: Double,
    val a1: Double,
    val a2: Double,
    val key: String,
    val r2: Double,
    val ymin: Double?,
    val workoutSession: IdDTO?,
) : CreateDTO, UpdateDTO
