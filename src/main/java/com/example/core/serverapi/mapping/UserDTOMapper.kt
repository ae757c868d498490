/*
 * Specializes the sync mapper for User: relation collections become id lists, and the role list
 * becomes a single role key for the server. The memberIn overloads convert the ToMany of groups to
 * ids and back, element by element, and assignedUsers does the same for linked users. toUpsertDTO
 * routes permissions into assignedRole through the hand-written method at the end of the class.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.KeyDTO
import com.example.core.serverapi.dtos.SelectUserDTO
import com.example.core.serverapi.dtos.UpsertUserDTO
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.User
import io.objectbox.relation.ToMany
import org.mapstruct.InheritInverseConfiguration
import org.mapstruct.Mapper
import org.mapstruct.Mapping

@Mapper(componentModel = "spring", uses = [InstantMapper::class])
abstract class UserDTOMapper : DataSyncDTOMapper<User, SelectUserDTO, UpsertUserDTO>() {

    // ------------ UPDATE/INSERT -------------
    abstract override fun fromUpdateDTO(updateDTO: UpsertUserDTO): User

    @WelvoVelOptDependsOn("memberIn")
    abstract fun memberIn(groups: ToMany<Group>): List<IdDTO>

    @InheritInverseConfiguration(name = "memberIn")
    abstract fun memberIn(tags: List<IdDTO>): List<Group>

    @InheritInverseConfiguration(name = "memberIn")
    abstract fun memberIn(group: Group): IdDTO

    @InheritInverseConfiguration(name = "memberIn")
    abstract fun memberIn(tag: IdDTO): Group

    /**
     * The source permissions is a List<Role> and the target is a KeyDTO?, so MapStruct resolves
     * this conversion with assignedRole.
     */
    @Mapping(target = "assignedRole", source = "permissions")
    abstract override fun toUpsertDTO(domainObject: User): UpsertUserDTO

    @InheritInverseConfiguration(name = "assignedRole")
    abstract override fun fromSelectDTO(selectDTO: SelectUserDTO): User

    /**
     * The generated code maps each linked User through the single-element assignedUsers overload.
     */
    abstract fun assignedUsers(user: ToMany<User>): List<IdDTO>

    @InheritInverseConfiguration(name = "assignedUsers")
    abstract fun assignedUsers(user: User): IdDTO

    // Only the first role is sent to the server
    fun assignedRole(permissions: List<Role>): KeyDTO? {
        // An empty list gives null. For roles [A, B], only A's key is sent, so any further roles
        // are dropped on upload.
        return if (permissions.isNotEmpty()) {
            KeyDTO(permissions.first().key)
        } else {
            null
        }
    }

}
