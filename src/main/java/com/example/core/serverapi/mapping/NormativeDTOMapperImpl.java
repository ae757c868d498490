/*
 * Converts between Normative database entities and the server API's select and upsert DTOs, in
 * both directions. Incoming SelectNormativeDTO or UpsertNormativeDTO objects become new Normative
 * instances. An outgoing Normative becomes an UpsertNormativeDTO, with its block relation turned
 * into an IdDTO by the inherited block method. Each list overload hands every element to the
 * single-object overload of the same name, so null handling and field rules live only in the
 * single-object methods.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectNormativeDTO;
import com.example.core.serverapi.dtos.UpsertNormativeDTO;
import com.welvovel.database.entities.Normative;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NormativeDTOMapperImpl extends NormativeDTOMapper {

    @Override
    public List<Normative> fromSelectDTO(List<? extends SelectNormativeDTO> selectNormativeDTO) {
        // A null list yields null rather than an empty list, and an empty list yields an empty
        // list. A null element becomes a null entry, because the single-object overload returns
        // null for it.
        if ( selectNormativeDTO == null ) {
            return null;
        }

        // The list is presized to the input size so it never grows while filling, and the output
        // order matches the input order.
        List<Normative> list = new ArrayList<Normative>( selectNormativeDTO.size() );
        for ( SelectNormativeDTO selectNormativeDTO1 : selectNormativeDTO ) {
            list.add( fromSelectDTO( selectNormativeDTO1 ) );
        }

        return list;
    }

    @Override
    public Normative fromUpdateDTO(UpsertNormativeDTO upsertNormativeDTO) {
        if ( upsertNormativeDTO == null ) {
            return null;
        }

        // A new entity is built on each call, so it has no local database identity; only the
        // server id links it to a stored row.
        Normative normative = new Normative();

        normative.setServerId( upsertNormativeDTO.getId() );
        normative.setAutomatic( upsertNormativeDTO.getAutomatic() );
        normative.setKey( upsertNormativeDTO.getKey() );
        // A null order or value skips its setter, leaving whatever a new Normative starts with
        // instead of passing null through.
        if ( upsertNormativeDTO.getOrder() != null ) {
            normative.setOrder( upsertNormativeDTO.getOrder() );
        }
        normative.setType( upsertNormativeDTO.getType() );
        normative.setUnit( upsertNormativeDTO.getUnit() );
        if ( upsertNormativeDTO.getValue() != null ) {
            normative.setValue( upsertNormativeDTO.getValue() );
        }

        return normative;
    }

    @Override
    public List<Normative> fromUpdateDTO(List<? extends UpsertNormativeDTO> upsertNormativeDTO) {
        if ( upsertNormativeDTO == null ) {
            return null;
        }

        List<Normative> list = new ArrayList<Normative>( upsertNormativeDTO.size() );
        for ( UpsertNormativeDTO upsertNormativeDTO1 : upsertNormativeDTO ) {
            list.add( fromUpdateDTO( upsertNormativeDTO1 ) );
        }

        return list;
    }

    @Override
    public UpsertNormativeDTO toUpsertDTO(Normative normative) {
        if ( normative == null ) {
            return null;
        }

        UUID id = null;
        Boolean automatic = null;
        String key = null;
        Integer order = null;
        String type = null;
        String unit = null;
        Double value = null;

        id = normative.getServerId();
        automatic = normative.getAutomatic();
        key = normative.getKey();
        order = normative.getOrder();
        type = normative.getType();
        unit = normative.getUnit();
        value = normative.getValue();

        // The block relation is the only field not copied directly; the inherited block method
        // decides how it becomes an IdDTO.
        IdDTO block = block( normative.getBlock() );

        // The arguments are positional and must follow the UpsertNormativeDTO constructor's order,
        // with block last.
        UpsertNormativeDTO upsertNormativeDTO = new UpsertNormativeDTO( id, automatic, key, order, type, unit, value, block );

        return upsertNormativeDTO;
    }

    @Override
    public List<UpsertNormativeDTO> toUpsertDTO(List<? extends Normative> normative) {
        if ( normative == null ) {
            return null;
        }

        List<UpsertNormativeDTO> list = new ArrayList<UpsertNormativeDTO>( normative.size() );
        for ( Normative normative1 : normative ) {
            list.add( toUpsertDTO( normative1 ) );
        }

        return list;
    }

    @Override
    public Normative fromSelectDTO(SelectNormativeDTO selectNormativeDTO) {
        if ( selectNormativeDTO == null ) {
            return null;
        }

        Normative normative = new Normative();

        // Unlike fromUpdateDTO, this copies the deleted flag and sets order and value without null
        // checks.
        normative.setServerId( selectNormativeDTO.getId() );
        normative.setDeleted( selectNormativeDTO.getDeleted() );
        normative.setAutomatic( selectNormativeDTO.getAutomatic() );
        normative.setKey( selectNormativeDTO.getKey() );
        normative.setOrder( selectNormativeDTO.getOrder() );
        normative.setType( selectNormativeDTO.getType() );
        normative.setUnit( selectNormativeDTO.getUnit() );
        normative.setValue( selectNormativeDTO.getValue() );

        return normative;
    }
}
