/*
 * Maps server SelectDeviceDTOs to new Device entities, one at a time or as a list. The list
 * overload delegates each element to the single-item overload.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.SelectDeviceDTO;
import com.welvovel.database.entities.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceDTOMapperImpl implements DeviceDTOMapper {

    @Override
    public List<Device> fromDTO(List<SelectDeviceDTO> dto) {
        if ( dto == null ) {
            return null;
        }

        // Presized to the input length. Order is kept, and a null element becomes a null Device
        // because the single-item overload returns null for null.
        List<Device> list = new ArrayList<>( dto.size() );
        for (SelectDeviceDTO selectDeviceDTO : dto) {
            list.add(fromDTO(selectDeviceDTO));
        }

        return list;
    }

    @Override
    public Device fromDTO(SelectDeviceDTO dto) {
        if ( dto == null ) {
            return null;
        }

        Device device = new Device();

        // The DTO id is stored as serverId; no local id is set here.
        device.setServerId( dto.getId() );
        device.setDeleted( dto.getDeleted() );
        device.setDeviceName( dto.getDeviceName() );
        device.setDeviceType( dto.getDeviceType() );
        device.setDeviceId( dto.getDeviceId() );
        device.setWeight( dto.getWeight() );

        return device;
    }
}
