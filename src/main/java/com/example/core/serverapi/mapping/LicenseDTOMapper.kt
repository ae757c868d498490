/*
 * A MapStruct mapper whose generated Spring bean converts a SelectLicenseDTO into a License
 * entity.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.SelectLicenseDTO
import com.welvovel.database.entities.License
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
)
interface LicenseDTOMapper {
    fun fromDTO(license: SelectLicenseDTO): License
}
