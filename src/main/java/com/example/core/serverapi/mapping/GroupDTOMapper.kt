/*
 * Specializes the sync mapper for Group: server DTOs become Group entities, and the group's ToMany
 * of users becomes a plain id list for the server. The users overloads form a chain: the
 * collection methods map each element through the single User or IdDTO overload, and the annotated
 * overloads reuse that configuration in reverse.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.CreateOrUpdateGroupDTO
import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.SelectGroupWithUsersDTO
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import io.objectbox.relation.ToMany
import org.mapstruct.InheritInverseConfiguration
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
, uses = [InstantMapper::class])
abstract class GroupDTOMapper : DataSyncDTOMapper<Group, SelectGroupWithUsersDTO, CreateOrUpdateGroupDTO>(){

    //------------ TO OBJECT BOX ------------
    abstract override fun fromSelectDTO(selectDTO: SelectGroupWithUsersDTO): Group
    abstract override fun fromUpdateDTO(createOrUpdateDTO: CreateOrUpdateGroupDTO): Group

    //------------ FROM OBJECT BOX ------------

    @WelvoVelOptDependsOn("id")
    abstract fun users(user: ToMany<User>) : List<IdDTO>

    /**
     * The reverse of the ToMany overload: a list of ids becomes a list of User entities, one
     * element at a time.
     */
    @InheritInverseConfiguration(name = "users")
    abstract fun users(user: List<IdDTO>) : List<User>

    @InheritInverseConfiguration(name = "users")
    abstract fun users(user: User) : IdDTO

    @InheritInverseConfiguration(name = "users")
    abstract fun users(user: IdDTO) : User


}
