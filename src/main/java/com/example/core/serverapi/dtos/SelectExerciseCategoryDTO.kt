/*
 * Holds one exercise category as a data class typed as SelectDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

/**
 * allowedTags alone is read-only and holds IdDTO references; every other field can be reassigned.
 */
data class SelectExerciseCategoryDTO(
    var id: UUID,
    var key: String,
    val allowedTags: List<IdDTO>,
    var deprecated: Boolean,
    var detail: String,
    var minAppVersionAndroid: String,
    var minAppVersionIos: String,
    var minFirmwareApiVersion: String,
    var name: String,
    var rm1Coefficient: Double,
    var type: String,
): SelectDTO
