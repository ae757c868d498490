/*
 * Specializes the sync mapper for WorkoutSessionRep with select and update conversions. The set
 * method reduces the parent set link to an id.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectWorkoutRepDTO
import com.example.core.serverapi.dtos.UpsertWorkoutRepDTO
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import io.objectbox.relation.ToOne
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class WorkoutRepDTOMapper : DataSyncDTOMapper<WorkoutSessionRep, SelectWorkoutRepDTO, UpsertWorkoutRepDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromUpdateDTO(updateDTO: UpsertWorkoutRepDTO) : WorkoutSessionRep
    abstract override fun fromSelectDTO(selectDTO: SelectWorkoutRepDTO) : WorkoutSessionRep


    //------------ FROM OBJECT BOX ------------

    fun set(toOne: ToOne<WorkoutSessionSet>) : IdDTO?{
        // Returns null when the set is not loaded or has no serverId yet, leaving the reference
        // empty instead of throwing.
        return  toOne.target?.serverId?.let {IdDTO(it)}
    }

}
