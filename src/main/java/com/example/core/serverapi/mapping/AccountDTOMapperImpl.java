/*
 * Converts a server AccountContextDTO into a new Account entity field by field, turning the three
 * long timestamp fields into Instants through InstantMapper. A null DTO yields null.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.AccountContextDTO;
import com.welvovel.database.entities.Account;

import org.mapstruct.factory.Mappers;

public class AccountDTOMapperImpl extends AccountDTOMapper {

    /**
     * Obtained once per mapper through MapStruct's Mappers.getMapper, which loads the
     * InstantMapper implementation class.
     */
    private final InstantMapper instantMapper = Mappers.getMapper( InstantMapper.class );

    @Override
    public Account fromDTO(AccountContextDTO dto) {
        if ( dto == null ) {
            return null;
        }

        Account account = new Account();

        account.setServerId(dto.getId() );
        account.setName( dto.getName() );
        account.setImportDone( dto.getImportDone() );
        account.setBetaTester( dto.getBetaTester() );
        // The handling of a null or zero long is decided by longToInstant, not here.
        account.setNextPayment( instantMapper.longToInstant( dto.getNextPayment() ) );
        account.setLicenseEnd( instantMapper.longToInstant( dto.getLicenseEnd() ) );
        account.setTrialEnd( instantMapper.longToInstant( dto.getTrialEnd() ) );
        account.setEmail( dto.getEmail() );

        return account;
    }
}
