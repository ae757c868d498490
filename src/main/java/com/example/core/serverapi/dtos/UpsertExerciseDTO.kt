/*
 * Groups one exercise's fields in a single data class that is both a CreateDTO and an UpdateDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Every property is a var, so values can change after construction; id and tags must be given.
 */
data class UpsertExerciseDTO(
    var id: UUID,
    var derivedFrom: UUID?,
    var videoLink: String?,
    var favorite: Boolean?,
    var info: String?,
    var variation: String?,
    var alias: String?,
    var tags: List<IdDTO>,
) : CreateDTO, UpdateDTO
