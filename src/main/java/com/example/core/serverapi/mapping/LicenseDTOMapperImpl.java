/*
 * Builds a License from a SelectLicenseDTO by copying key, name and both limits; null in gives
 * null out.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.SelectLicenseDTO;
import com.welvovel.database.entities.License;

public class LicenseDTOMapperImpl implements LicenseDTOMapper {

    @Override
    public License fromDTO(SelectLicenseDTO dto) {
        if ( dto == null ) {
            return null;
        }

        License license = new License();

        // Unlike the other mappers, no server id is set; key is the only identifier copied.
        license.setKey( dto.getKey() );
        license.setName( dto.getName() );
        license.setMaxAthletes( dto.getMaxAthletes() );
        license.setMaxDevices( dto.getMaxDevices() );

        return license;
    }
}
