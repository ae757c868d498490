/*
 * A MapStruct mapper that turns a SelectExerciseTagDTO into an ExerciseTag, plus a list-typed
 * overload whose element mapping MapStruct generates.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.SelectExerciseTagDTO
import com.welvovel.database.entities.ExerciseTag
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
)
interface ExerciseTagDTOMapper {
    fun fromDTO(exerciseTag: SelectExerciseTagDTO): ExerciseTag
    fun fromDTO(exerciseTags: List<ExerciseTag>): List<ExerciseTag>
}
