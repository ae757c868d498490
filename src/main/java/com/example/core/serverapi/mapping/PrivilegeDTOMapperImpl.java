/*
 * Turns PrivilegeDTOs from the server into new Privilege entities, copying only the deleted flag
 * and the key; the set overload maps each element through the single-object one.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.PrivilegeDTO;
import com.welvovel.database.entities.Privilege;

import java.util.HashSet;
import java.util.Set;

public class PrivilegeDTOMapperImpl implements PrivilegeDTOMapper {

    @Override
    public Privilege fromDTO(PrivilegeDTO privilegeDTO) {
        if ( privilegeDTO == null ) {
            return null;
        }

        Privilege privilege = new Privilege();

        privilege.setDeleted( privilegeDTO.getDeleted() );
        privilege.setKey( privilegeDTO.getKey() );

        return privilege;
    }

    @Override
    public Set<Privilege> fromDTO(Set<PrivilegeDTO> privilegeDTO) {
        if ( privilegeDTO == null ) {
            return null;
        }

        // The capacity is size / 0.75 + 1 with a floor of 16, so the set does not rehash while
        // filling: 30 DTOs give 41 and 5 DTOs give 16. Privileges that the entity's equality
        // treats as equal collapse into one entry.
        Set<Privilege> set = new HashSet<Privilege>( Math.max( (int) ( privilegeDTO.size() / .75f ) + 1, 16 ) );
        for ( PrivilegeDTO privilegeDTO1 : privilegeDTO ) {
            set.add( fromDTO( privilegeDTO1 ) );
        }

        return set;
    }
}
