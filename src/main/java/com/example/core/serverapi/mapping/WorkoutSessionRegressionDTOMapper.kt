/*
 * Specializes the sync mapper for WorkoutSessionRegressionModel, with select and update
 * conversions and a helper that turns the parent WorkoutSession link into an IdDTO.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectSessionRegressionModelDTO
import com.example.core.serverapi.dtos.UpsertSessionRegressionModelDTO
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRegressionModel
import io.objectbox.relation.ToOne
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class WorkoutSessionRegressionDTOMapper : DataSyncDTOMapper<WorkoutSessionRegressionModel, SelectSessionRegressionModelDTO, UpsertSessionRegressionModelDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectSessionRegressionModelDTO) : WorkoutSessionRegressionModel
    abstract override fun fromUpdateDTO(updateDTO: UpsertSessionRegressionModelDTO) : WorkoutSessionRegressionModel

    //------------ FROM OBJECT BOX ------------
    fun exercise(toOne: ToOne<WorkoutSession>) : IdDTO?{
        // Expects the session target to be present. A session whose serverId is still null yields
        // a null IdDTO, and serverId 3 yields IdDTO(3).
        return  toOne.target.serverId?.let {IdDTO(it)}
    }



}
