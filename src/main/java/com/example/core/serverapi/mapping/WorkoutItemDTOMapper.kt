/*
 * Specializes the sync mapper for WorkoutItem: server DTOs become items, and when sending, the
 * item's exercise and workout ToOne links become IdDTO values. Both helpers follow the same
 * null-tolerant pattern.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectWorkoutItemDTO
import com.example.core.serverapi.dtos.UpsertWorkoutItemDTO
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import io.objectbox.relation.ToOne
import org.mapstruct.InheritInverseConfiguration
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class WorkoutItemDTOMapper : DataSyncDTOMapper<WorkoutItem, SelectWorkoutItemDTO, UpsertWorkoutItemDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectWorkoutItemDTO) : WorkoutItem
    abstract override fun fromUpdateDTO(updateDTO: UpsertWorkoutItemDTO) : WorkoutItem

    //------------ FROM OBJECT BOX ------------


    @WelvoVelOptDependsOn("exercise")
    fun exercise(toOne: ToOne<Exercise>) : IdDTO?{
        // An unset target, or a target without a serverId, gives null, so the item can still be
        // mapped while its exercise is unsynced. A serverId of 8 gives IdDTO(8).
        return  toOne.target?.serverId?.let {IdDTO(it)}
    }

    @InheritInverseConfiguration(name = "exercise")
    @WelvoVelOptDependsOn("workout")
    fun workout(toOne: ToOne<Workout>) : IdDTO?{
        // Same rule as exercise, applied to the parent workout link.
        return  toOne.target?.serverId?.let {IdDTO(it)}
    }

}
