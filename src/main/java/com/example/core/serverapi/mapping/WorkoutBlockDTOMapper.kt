/*
 * Specializes the sync mapper for WorkoutBlock with select, update and upsert conversions. The
 * workoutItem and session methods reduce the block's ToOne relations to IdDTO values for
 * toUpsertDTO, and InstantMapper handles the time fields.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectWorkoutBlockDTO
import com.example.core.serverapi.dtos.UpsertWorkoutBlockDTO
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSession
import io.objectbox.relation.ToOne
import org.mapstruct.InheritInverseConfiguration
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class WorkoutBlockDTOMapper : DataSyncDTOMapper<WorkoutBlock, SelectWorkoutBlockDTO, UpsertWorkoutBlockDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectWorkoutBlockDTO) : WorkoutBlock
    abstract override fun fromUpdateDTO(upsertDTO: UpsertWorkoutBlockDTO) : WorkoutBlock

    //------------ FROM OBJECT BOX ------------
    abstract override fun toUpsertDTO(domainObject: WorkoutBlock): UpsertWorkoutBlockDTO

    @InheritInverseConfiguration(name = "toUpsertDTO")
    fun workoutItem(toOne: ToOne<WorkoutItem>?) : IdDTO?{
        // A missing link gives null rather than an error: a null ToOne, an empty target or a
        // target without a serverId all return null. A target with serverId 12 gives IdDTO(12).
        return toOne?.target?.serverId?.let { IdDTO(it) }
    }

    @InheritInverseConfiguration(name = "toUpsertDTO")
    fun session(toOne: ToOne<WorkoutSession>?) : IdDTO?{
        // Same null rule as workoutItem, applied to the owning session link.
        return toOne?.target?.serverId?.let { IdDTO(it) }
    }



}
