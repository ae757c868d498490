/*
 * Turns RoleDTOs from the server into new Role entities, copying deleted, key, name, order and
 * both minimum app version fields. The list overload keeps the input order and maps each element
 * through the single-object method.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.RoleDTO;
import com.welvovel.database.entities.Role;

import java.util.ArrayList;
import java.util.List;

public class RoleDTOMapperImpl implements RoleDTOMapper {

    @Override
    public Role fromDTO(RoleDTO roleDTO) {
        if ( roleDTO == null ) {
            return null;
        }

        Role role = new Role();

        role.setDeleted( roleDTO.getDeleted() );
        role.setKey( roleDTO.getKey() );
        role.setName( roleDTO.getName() );
        role.setOrder( roleDTO.getOrder() );
        role.setMinAppVersionIos( roleDTO.getMinAppVersionIos() );
        role.setMinAppVersionAndroid( roleDTO.getMinAppVersionAndroid() );

        return role;
    }

    @Override
    public List<Role> fromDTO(List<RoleDTO> roleDTO) {
        // A null list returns null, and a null element becomes a null entry in the result.
        if ( roleDTO == null ) {
            return null;
        }

        List<Role> list = new ArrayList<Role>( roleDTO.size() );
        for ( RoleDTO roleDTO1 : roleDTO ) {
            list.add( fromDTO( roleDTO1 ) );
        }

        return list;
    }
}
