/*
 * A MapStruct mapper whose generated Spring bean turns an AccountContextDTO into an Account
 * entity.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.dtos.AccountContextDTO
import com.welvovel.database.entities.Account
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
)
abstract class AccountDTOMapper {
    abstract fun fromDTO(accountContextDTO: AccountContextDTO): Account
}
