/*
 * Groups lists of categories, tags and exercises into one import object.
 */
package com.example.core.serverapi.dtos

data class ImportDTO(
    val categories: List<ImportExerciseCategoryDTO>,
    val tags: List<ImportExerciseTagDTO>,
    val exercises: List<ImportExerciseDTO>
)
