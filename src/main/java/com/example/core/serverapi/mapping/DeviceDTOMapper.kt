/*
 * Maps device DTOs from the server into Device entities, one at a time or as a list. MapStruct
 * builds the list version from the single mapping.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.SelectDeviceDTO
import com.welvovel.database.entities.Device
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
)
interface DeviceDTOMapper {
    fun fromDTO(device: SelectDeviceDTO) : Device
    fun fromDTO(device: List<SelectDeviceDTO>) : List<Device>
}
