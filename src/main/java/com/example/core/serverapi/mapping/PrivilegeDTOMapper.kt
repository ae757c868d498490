/*
 * Maps PrivilegeDTO values to Privilege entities, one at a time or as a set. MapStruct builds the
 * set version from the single mapping.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.PrivilegeDTO
import com.welvovel.database.entities.Privilege
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
)
interface PrivilegeDTOMapper {
    fun fromDTO(privilege: PrivilegeDTO): Privilege

    fun fromDTO(privileges: Set<PrivilegeDTO>): Set<Privilege>
}
