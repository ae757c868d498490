/*
 * Maps groups between the local Group entity and the server's group DTOs. Reads from
 * SelectGroupWithUsersDTO and from CreateOrUpdateGroupDTO produce new Group objects with scalar
 * fields only; admins and members are not filled in that direction. Outgoing upserts reduce each
 * ToMany<User> relation to a list of IdDTOs carrying server ids through the users overloads, which
 * also turn IdDTOs back into bare User objects. List methods keep order and turn null elements
 * into null entries.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.CreateOrUpdateGroupDTO;
import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectGroupWithUsersDTO;
import com.welvovel.database.entities.Group;
import com.welvovel.database.entities.User;

import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupDTOMapperImpl extends GroupDTOMapper {

    @Override
    public List<Group> fromSelectDTO(List<? extends SelectGroupWithUsersDTO> dto) {
        if ( dto == null ) {
            return null;
        }

        List<Group> list = new ArrayList<Group>( dto.size() );
        for ( SelectGroupWithUsersDTO selectGroupWithUsersDTO : dto ) {
            list.add( fromSelectDTO( selectGroupWithUsersDTO ) );
        }

        return list;
    }

    @Override
    public List<Group> fromUpdateDTO(List<? extends CreateOrUpdateGroupDTO> dto) {
        if ( dto == null ) {
            return null;
        }

        List<Group> list = new ArrayList<Group>( dto.size() );
        for ( CreateOrUpdateGroupDTO createOrUpdateGroupDTO : dto ) {
            list.add( fromUpdateDTO( createOrUpdateGroupDTO ) );
        }

        return list;
    }

    @Override
    public CreateOrUpdateGroupDTO toUpsertDTO(Group group) {
        if ( group == null ) {
            return null;
        }

        // Values are collected into locals because the DTO is built through its constructor in one
        // call.
        UUID id = null;
        List<IdDTO> admins = null;
        List<IdDTO> members = null;
        String name = null;
        String color = null;
        String pin = null;
        boolean hasLocalLogin = false;

        id = group.getServerId();
        // Admins and members become lists of IdDTO holding only each User's serverId. A null
        // relation gives a null list.
        admins = users( group.getAdmins() );
        members = users( group.getMembers() );
        name = group.getName();
        color = group.getColor();
        pin = group.getPin();
        hasLocalLogin = group.getHasLocalLogin();

        // The constructor order differs from the order of the locals above: name, color, pin and
        // hasLocalLogin come before admins and members.
        CreateOrUpdateGroupDTO createOrUpdateGroupDTO = new CreateOrUpdateGroupDTO( id, name, color, pin, hasLocalLogin, admins, members );

        return createOrUpdateGroupDTO;
    }

    @Override
    public List<CreateOrUpdateGroupDTO> toUpsertDTO(List<? extends Group> group) {
        if ( group == null ) {
            return null;
        }

        List<CreateOrUpdateGroupDTO> list = new ArrayList<CreateOrUpdateGroupDTO>( group.size() );
        for ( Group group1 : group ) {
            list.add( toUpsertDTO( group1 ) );
        }

        return list;
    }

    @Override
    public IdDTO users(User user) {
        if ( user == null ) {
            return null;
        }

        UUID id = null;

        id = user.getServerId();

        IdDTO idDTO = new IdDTO( id );

        return idDTO;
    }

    @Override
    public List<IdDTO> users(ToMany<User> toMany) {
        if ( toMany == null ) {
            return null;
        }

        List<IdDTO> list = new ArrayList<IdDTO>( toMany.size() );
        // Each related user becomes an IdDTO via users(User), in the relation's iteration order.
        for ( User user : toMany ) {
            list.add( users( user ) );
        }

        return list;
    }

    @Override
    public User users(IdDTO idDTO) {
        if ( idDTO == null ) {
            return null;
        }

        // Produces a User that carries only serverId, with every other field at a new User's
        // defaults. It stands as a reference, not as a full user record.
        User user = new User();

        user.setServerId( idDTO.getId() );

        return user;
    }

    @Override
    public List<User> users(List<IdDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<User> list1 = new ArrayList<User>( list.size() );
        for ( IdDTO idDTO : list ) {
            list1.add( users( idDTO ) );
        }

        return list1;
    }

    @Override
    public Group fromUpdateDTO(CreateOrUpdateGroupDTO dto) {
        if ( dto == null ) {
            return null;
        }

        Group group = new Group();

        // Unlike fromSelectDTO, deleted is not copied here, and admins and members stay unset.
        group.setServerId( dto.getId() );
        group.setPin( dto.getPin() );
        group.setHasLocalLogin( dto.getHasLocalLogin() );
        group.setName(dto.getName());
        group.setColor( dto.getColor() );

        return group;
    }

    @Override
    public Group fromSelectDTO(SelectGroupWithUsersDTO dto) {
        if ( dto == null ) {
            return null;
        }

        Group group = new Group();

        group.setServerId( dto.getId() );
        group.setDeleted( dto.getDeleted() );
        group.setPin( dto.getPin() );
        // hasLocalLogin is applied only when the DTO has a value, so an absent field leaves the
        // new Group's default.
        if ( dto.getHasLocalLogin() != null ) {
            group.setHasLocalLogin( dto.getHasLocalLogin() );
        }
        group.setName( dto.getName() );
        group.setColor( dto.getColor() );

        return group;
    }
}
