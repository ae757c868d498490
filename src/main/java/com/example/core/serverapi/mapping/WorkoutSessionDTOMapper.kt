/*
 * Specializes the sync mapper for WorkoutSession, with the select conversion and two helpers that
 * reduce the session's ToOne links to server references. The workout item becomes an IdDTO, while
 * the summary becomes an IdKeyDTO that holds the id as text.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.IdKeyDTO
import com.example.core.serverapi.dtos.SelectWorkoutSessionDTO
import com.example.core.serverapi.dtos.UpsertWorkoutSessionDTO
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSummary
import io.objectbox.relation.ToOne
import org.mapstruct.InheritInverseConfiguration
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class WorkoutSessionDTOMapper : DataSyncDTOMapper<WorkoutSession, SelectWorkoutSessionDTO, UpsertWorkoutSessionDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectWorkoutSessionDTO) : WorkoutSession

    //------------ FROM OBJECT BOX ------------

    @InheritInverseConfiguration(name = "fromSelectDTO")
    @WelvoVelOptDependsOn("workoutItem")
    fun workoutItem(toOne: ToOne<WorkoutItem>) : IdDTO?{
        // The target is read without a safe call, so this relies on the item being present. Only a
        // missing serverId gives null.
        return  toOne.target.serverId?.let {IdDTO(it)}
    }

    @WelvoVelOptDependsOn("summary")
    fun summary(toOne: ToOne<WorkoutSummary>) : IdKeyDTO?{
        // The serverId becomes a string key: a summary with serverId 42 yields IdKeyDTO("42"). An
        // absent summary or id yields null.
        return toOne.target?.serverId?.let { IdKeyDTO(it.toString()) }
    }

}
