/*
 * Wraps one string key, the form ImportExerciseDTO uses for category and tag references.
 */
package com.example.core.serverapi.dtos

data class KeyDTO(
    val key: String
)
