/*
 * Specializes the sync mapper for Exercise, with generated conversions in both directions and
 * InstantMapper handling the Long and Instant time fields. The generated code can call the
 * hand-written toTagIds wherever a list of ExerciseTag must become a list of IdDTO.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectExerciseDTO
import com.example.core.serverapi.dtos.UpsertExerciseDTO
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseTag
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class ExerciseDTOMapper : DataSyncDTOMapper<Exercise, SelectExerciseDTO, UpsertExerciseDTO>() {
    abstract override fun fromSelectDTO(selectDTO: SelectExerciseDTO) : Exercise
    abstract override fun fromUpdateDTO(updateDTO: UpsertExerciseDTO): Exercise
    abstract override fun toUpsertDTO(domainObject: Exercise): UpsertExerciseDTO

    //You can write mapping yourself
    fun toTagIds(tags: List<ExerciseTag>) : List<IdDTO>{
        // Each tag must already have a serverId, because !! throws a NullPointerException
        // otherwise. Tags with server ids 3 and 7 become [IdDTO(3), IdDTO(7)], and an empty list
        // gives an empty list.
        return tags.map { IdDTO(
            it.serverId!!
        ) }
    }
}
