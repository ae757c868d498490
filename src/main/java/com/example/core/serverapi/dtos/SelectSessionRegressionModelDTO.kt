/*
 * Row of a session regression model selection; workoutSession refers to its owner by id only and
 * may be null.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO

import java.util.UUID

data class SelectSessionRegressionModelDTO(
    val id: UUID,
    val a0: Double,
    val a1: Double,
    val a2: Double,
    val key: String,
    val r2: Double,
    val ymin: Double?,
    val deleted: Boolean,
    val workoutSession: IdDTO?,
) : SelectDTO
