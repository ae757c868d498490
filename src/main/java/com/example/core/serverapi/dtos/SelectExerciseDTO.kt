/*
 * Holds one exercise as a data class typed as SelectDTO, referring to its category and tags by
 * IdDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

/**
 * When omitted, alias, info, variation and videoLink default to null, favorite to true and hidden
 * to false.
 */
data class SelectExerciseDTO(
    var id: UUID,
    var key: String,
    var alias: String? = null,
    var category: IdDTO,
    var deleted: Boolean,
    var deprecated: Boolean,
    var derivedFrom: UUID?,
    var distanceThreshold: Double,
    var favorite: Boolean = true,
    var hidden: Boolean = false,
    var impactOptimised: Boolean,
    var inclinationRejection: Boolean,
    var info: String? = null,
    var rm1Coefficient: Double,
    var showTrajectory: Boolean,
    var tags: List<IdDTO>,
    var variation: String? = null,
    var videoLink: String? = null,
): SelectDTO
