/*
 * Privilege record that carries a deletion flag and a mutable set of linked role keys.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO

data class PrivilegeDTO(
    val key: String,
    val deleted: Boolean,
    val roles: MutableSet<KeyDTO>
) : SelectDTO
