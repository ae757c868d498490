/*
 * Specializes the sync mapper for WorkoutSessionSet, with select and update conversions and a
 * toIdDTO helper that turns the owning session link into an IdDTO.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectWorkoutSetDTO
import com.example.core.serverapi.dtos.UpsertWorkoutSetDTO
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionSet
import io.objectbox.relation.ToOne
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class WorkoutSetDTOMapper : DataSyncDTOMapper<WorkoutSessionSet, SelectWorkoutSetDTO, UpsertWorkoutSetDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectWorkoutSetDTO) : WorkoutSessionSet
    abstract override fun fromUpdateDTO(updateDTO: UpsertWorkoutSetDTO) : WorkoutSessionSet

    //------------ FROM OBJECT BOX ------------

    fun toIdDTO(workoutSession: ToOne<WorkoutSession>) : IdDTO {
        // Unlike the nullable helpers in the other mappers, this one is strict: the session must
        // be loaded and synced, because a null serverId makes !! throw a NullPointerException.
        return IdDTO(workoutSession.target.serverId!!)
    }

}
