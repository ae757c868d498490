/*
 * Specializes the sync mapper for Workout and reduces its relations to server ids on the way out.
 * Each participant in the ToMany of users goes through participant, the owner ToOne goes through
 * owner, and InstantMapper handles the time fields.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectWorkoutDTO
import com.example.core.serverapi.dtos.UpsertWorkoutDTO
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import org.mapstruct.InheritInverseConfiguration
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class WorkoutDTOMapper : DataSyncDTOMapper<Workout, SelectWorkoutDTO, UpsertWorkoutDTO>() {

    //------------ TO OBJECT BOX ------------

    abstract override fun fromSelectDTO(selectDTO: SelectWorkoutDTO) : Workout
    abstract override fun fromUpdateDTO(upsertDTO: UpsertWorkoutDTO) : Workout

    //------------ FROM OBJECT BOX ------------

    @WelvoVelOptDependsOn("participants")
    abstract fun participants(user: ToMany<User>) : List<IdDTO>
    @InheritInverseConfiguration(name = "participants")
    fun participant(user: User) : IdDTO{
        // Every participant must already have a serverId. One without it makes !! throw a
        // NullPointerException, and the whole workout mapping fails.
        return IdDTO(user.serverId!!)
    }

    abstract override fun toUpsertDTO(domainObject: Workout): UpsertWorkoutDTO

    fun owner(toOne: ToOne<User>?) : IdDTO?{
        // Unlike participant, a missing owner, target or serverId yields a null IdDTO instead of
        // failing.
        return toOne?.target?.serverId?.let { IdDTO(it) }
    }
}
