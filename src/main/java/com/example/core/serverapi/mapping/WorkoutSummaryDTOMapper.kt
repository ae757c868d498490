/*
 * Specializes the sync mapper for WorkoutSummary, with the select conversion and two helpers that
 * reduce the summary's exercise and user ToOne links to IdDTO values for sending.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectWorkoutSummaryDTO
import com.example.core.serverapi.dtos.UpsertWorkoutSummaryDTO
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSummary
import io.objectbox.relation.ToOne
import org.mapstruct.InheritInverseConfiguration
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class WorkoutSummaryDTOMapper : DataSyncDTOMapper<WorkoutSummary, SelectWorkoutSummaryDTO, UpsertWorkoutSummaryDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectWorkoutSummaryDTO) : WorkoutSummary

    //------------ FROM OBJECT BOX ------------

    @InheritInverseConfiguration(name = "fromSelectDTO")
    fun exercise(exercise: ToOne<Exercise>) : IdDTO? {
        // A missing serverId gives null instead of failing. The target itself is read directly, so
        // it must be present.
        return exercise.target.serverId?.let { IdDTO(it) }
    }
    @InheritInverseConfiguration(name = "fromSelectDTO")
    fun user(workoutSession: ToOne<User>) : IdDTO? {
        // Same pattern for the user link: serverId 9 gives IdDTO(9), and no serverId gives null.
        return workoutSession.target.serverId?.let { IdDTO(it) }
    }

}
