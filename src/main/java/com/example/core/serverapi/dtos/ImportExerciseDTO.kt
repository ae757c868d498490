/*
 * Holds one exercise's flags, threshold and coefficient, plus its category and tag keys wrapped in
 * KeyDTO; tags default to an empty list.
 */
package com.example.core.serverapi.dtos

data class ImportExerciseDTO(
    var key: String,
    var inclinationRejection: Boolean,
    var impactOptimised: Boolean,
    var showTrajectory: Boolean,
    var distanceThreshold: Double,
    var rm1Coefficient: Double,
    val category: KeyDTO,
    val tags: List<KeyDTO> = mutableListOf()
)
