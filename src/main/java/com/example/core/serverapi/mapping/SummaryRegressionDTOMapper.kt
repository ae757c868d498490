/*
 * Specializes the sync mapper for WorkoutSummaryRegressionModel and declares the select mapping
 * here, inheriting the other conversions from the base. The summary method turns the model's ToOne
 * parent WorkoutSummary into the IdDTO the server expects.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectSummaryRegressionModelDTO
import com.example.core.serverapi.dtos.UpsertSummaryRegressionModelDTO
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummaryRegressionModel
import io.objectbox.relation.ToOne
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class SummaryRegressionDTOMapper : DataSyncDTOMapper<WorkoutSummaryRegressionModel, SelectSummaryRegressionModelDTO, UpsertSummaryRegressionModelDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectSummaryRegressionModelDTO) : WorkoutSummaryRegressionModel

    //------------ FROM OBJECT BOX ------------
    fun summary(toOne: ToOne<WorkoutSummary>) : IdDTO{
        // A parent without a serverId aborts the mapping with a RuntimeException, so the summary
        // must be synced before this model is sent. A parent with serverId 5 yields IdDTO(5).
        val parentId = toOne.target.serverId
        return if (parentId == null)
            throw RuntimeException("Parent has no id which is an serious error")
        else{
            IdDTO(parentId)
        }
    }

}
