/*
 * Specializes the sync mapper for Normative and declares the select mapping here, leaving the
 * other conversions to the generic base. The block method lets the generated code send the parent
 * WorkoutBlock as an IdDTO.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectNormativeDTO
import com.example.core.serverapi.dtos.UpsertNormativeDTO
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.WorkoutBlock
import io.objectbox.relation.ToOne
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class NormativeDTOMapper : DataSyncDTOMapper<Normative, SelectNormativeDTO, UpsertNormativeDTO>() {

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectNormativeDTO) : Normative

    //------------ FROM OBJECT BOX ------------
    fun block(toOne: ToOne<WorkoutBlock>) : IdDTO{
        // The parent block must be synced first. If it has no serverId, the mapping stops with a
        // RuntimeException rather than sending an empty reference. A parent with serverId 5 gives
        // IdDTO(5).
        val parentId = toOne.target.serverId
        return if (parentId == null)
            throw RuntimeException("Parent has no id which is an serious error")
        else{
            IdDTO(parentId)
        }
    }

}
