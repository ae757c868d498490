/*
 * Converts one SelectExerciseCategoryDTO into an ExerciseCategory entity through a Spring bean
 * that MapStruct generates.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.SelectExerciseCategoryDTO
import com.welvovel.database.entities.ExerciseCategory
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
)
interface ExerciseCategoryDTOMapper {
    fun fromDTO(exercise: SelectExerciseCategoryDTO) : ExerciseCategory
}
