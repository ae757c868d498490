/*
 * Converts User entities to and from the server's select and upsert DTOs, and maps the user's
 * Group and User relations to lists of IdDTO that carry only server ids. Incoming DTOs become new
 * User entities with scalar fields only. toUpsertDTO gathers the scalar fields plus the relation
 * fields (admin groups, role, local access users and groups, assigned users and member groups)
 * before calling the UpsertUserDTO constructor. The memberIn and assignedUsers overloads serve
 * every relation that holds groups or users, so changing one of them changes each field it feeds.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.KeyDTO;
import com.example.core.serverapi.dtos.SelectUserDTO;
import com.example.core.serverapi.dtos.UpsertUserDTO;
import com.welvovel.database.entities.Group;
import com.welvovel.database.entities.User;

import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserDTOMapperImpl extends UserDTOMapper {

    @Override
    public List<User> fromSelectDTO(List<? extends SelectUserDTO> selectUserDTO) {
        // A null list gives null, a null element gives a null entry, and the input order is kept.
        if ( selectUserDTO == null ) {
            return null;
        }

        List<User> list = new ArrayList<User>( selectUserDTO.size() );
        for ( SelectUserDTO selectUserDTO1 : selectUserDTO ) {
            list.add( fromSelectDTO( selectUserDTO1 ) );
        }

        return list;
    }

    @Override
    public List<User> fromUpdateDTO(List<? extends UpsertUserDTO> upsertUserDTO) {
        if ( upsertUserDTO == null ) {
            return null;
        }

        List<User> list = new ArrayList<User>( upsertUserDTO.size() );
        for ( UpsertUserDTO upsertUserDTO1 : upsertUserDTO ) {
            list.add( fromUpdateDTO( upsertUserDTO1 ) );
        }

        return list;
    }

    @Override
    public List<UpsertUserDTO> toUpsertDTO(List<? extends User> user) {
        if ( user == null ) {
            return null;
        }

        List<UpsertUserDTO> list = new ArrayList<UpsertUserDTO>( user.size() );
        for ( User user1 : user ) {
            list.add( toUpsertDTO( user1 ) );
        }

        return list;
    }

    @Override
    public IdDTO memberIn(Group group) {
        // Only the group's server id is carried over. A group whose server id is null yields an
        // IdDTO holding null rather than being skipped.
        if ( group == null ) {
            return null;
        }

        UUID id = null;

        id = group.getServerId();

        IdDTO idDTO = new IdDTO( id );

        return idDTO;
    }

    @Override
    public List<IdDTO> memberIn(ToMany<Group> toMany) {
        if ( toMany == null ) {
            return null;
        }

        // ToMany is a list, so its size presizes the result and iteration follows the relation's
        // order. A null group in it would give a null entry.
        List<IdDTO> list = new ArrayList<IdDTO>( toMany.size() );
        for ( Group group : toMany ) {
            list.add( memberIn( group ) );
        }

        return list;
    }

    @Override
    public Group memberIn(IdDTO idDTO) {
        if ( idDTO == null ) {
            return null;
        }

        // Builds a new stub Group holding only the server id, with no lookup in the local
        // database. It therefore carries no other fields and no local identity.
        Group group = new Group();

        group.setServerId( idDTO.getId() );

        return group;
    }

    @Override
    public List<Group> memberIn(List<IdDTO> idDTO) {
        if ( idDTO == null ) {
            return null;
        }

        List<Group> list = new ArrayList<Group>( idDTO.size() );
        for ( IdDTO idDTO1 : idDTO ) {
            list.add( memberIn( idDTO1 ) );
        }

        return list;
    }

    @Override
    public IdDTO assignedUsers(User user) {
        if ( user == null ) {
            return null;
        }

        // Same pattern as memberIn(Group): only the user's server id goes into the IdDTO.
        UUID id = null;

        id = user.getServerId();

        IdDTO idDTO = new IdDTO( id );

        return idDTO;
    }

    @Override
    public List<IdDTO> assignedUsers(ToMany<User> toMany) {
        if ( toMany == null ) {
            return null;
        }

        List<IdDTO> list = new ArrayList<IdDTO>( toMany.size() );
        for ( User user : toMany ) {
            list.add( assignedUsers( user ) );
        }

        return list;
    }

    @Override
    public User fromUpdateDTO(UpsertUserDTO upsertUserDTO) {
        if ( upsertUserDTO == null ) {
            return null;
        }

        User user = new User();

        // The DTO's hasLogin flag is stored as the entity's hasLocalLogin. Deleted and email are
        // set only by fromSelectDTO.
        user.setServerId( upsertUserDTO.getId() );
        user.setHasLocalLogin( upsertUserDTO.getHasLogin() );
        user.setPin( upsertUserDTO.getPin() );
        user.setName( upsertUserDTO.getName() );
        user.setImage( upsertUserDTO.getImage() );
        user.setBodyHeight( upsertUserDTO.getBodyHeight() );
        user.setBodyWeight( upsertUserDTO.getBodyWeight() );
        user.setContactEmail( upsertUserDTO.getContactEmail() );
        user.setGender( upsertUserDTO.getGender() );
        user.setColor( upsertUserDTO.getColor() );
        user.setAddedWithLicense( upsertUserDTO.getAddedWithLicense() );
        user.setSessionMax( upsertUserDTO.getSessionMax() );

        return user;
    }

    @Override
    public User fromSelectDTO(SelectUserDTO selectUserDTO) {
        if ( selectUserDTO == null ) {
            return null;
        }

        User user = new User();

        // Copies every field that fromUpdateDTO copies, plus deleted and email; relations are left
        // unset on both paths.
        user.setServerId( selectUserDTO.getId() );
        user.setHasLocalLogin( selectUserDTO.getHasLogin() );
        user.setDeleted( selectUserDTO.getDeleted() );
        user.setPin( selectUserDTO.getPin() );
        user.setName( selectUserDTO.getName() );
        user.setEmail( selectUserDTO.getEmail() );
        user.setImage( selectUserDTO.getImage() );
        user.setBodyHeight( selectUserDTO.getBodyHeight() );
        user.setBodyWeight( selectUserDTO.getBodyWeight() );
        user.setContactEmail( selectUserDTO.getContactEmail() );
        user.setGender( selectUserDTO.getGender() );
        user.setColor( selectUserDTO.getColor() );
        user.setAddedWithLicense( selectUserDTO.getAddedWithLicense() );
        user.setSessionMax( selectUserDTO.getSessionMax() );

        return user;
    }

    @Override
    public UpsertUserDTO toUpsertDTO(User user) {
        if ( user == null ) {
            return null;
        }

        UUID id = null;
        boolean hasLogin = false;
        String name = null;
        String image = null;
        Double bodyHeight = null;
        Double bodyWeight = null;
        String contactEmail = null;
        String gender = null;
        String color = null;
        String pin = null;
        int sessionMax = 0;

        id = user.getServerId();
        hasLogin = user.getHasLocalLogin();
        name = user.getName();
        image = user.getImage();
        bodyHeight = user.getBodyHeight();
        bodyWeight = user.getBodyWeight();
        contactEmail = user.getContactEmail();
        gender = user.getGender();
        color = user.getColor();
        pin = user.getPin();
        sessionMax = user.getSessionMax();

        // Group relations go through memberIn(ToMany) and user relations through
        // assignedUsers(ToMany), each turning entities into server-id IdDTOs. The role goes
        // through the inherited assignedRole method, which yields a KeyDTO.
        List<IdDTO> adminIn = memberIn( user.getAdminIn() );
        KeyDTO role = assignedRole( user.getPermissions() );
        String addedWithLicense = user.getAddedWithLicense();
        List<IdDTO> localAccessUsers = assignedUsers( user.getLocalAccessUsers() );
        List<IdDTO> localAccessGroups = memberIn( user.getLocalAccessGroups() );
        List<IdDTO> assignedUsers = assignedUsers( user.getAssignedUsers() );
        List<IdDTO> memberIn = memberIn( user.getMemberIn() );

        // The arguments are positional and do not follow the order of the local variables above.
        // adminIn, role and assignedUsers come first and localAccessUsers and localAccessGroups
        // come last, so any reordering must track the UpsertUserDTO constructor exactly.
        UpsertUserDTO upsertUserDTO = new UpsertUserDTO( adminIn, role, assignedUsers, id, memberIn, name, image, bodyHeight, bodyWeight, contactEmail, addedWithLicense, gender, color, pin, sessionMax, hasLogin, localAccessUsers, localAccessGroups );

        return upsertUserDTO;
    }
}
