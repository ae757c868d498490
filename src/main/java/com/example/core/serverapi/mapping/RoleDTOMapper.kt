/*
 * MapStruct conversions from RoleDTO to Role, for a single value and for a list.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.RoleDTO
import com.welvovel.database.entities.Role
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
)
interface RoleDTOMapper {
    fun fromDTO(roleDTO: RoleDTO) : Role
    fun fromDTO(roleDTO: List<RoleDTO>): List<Role>
}
