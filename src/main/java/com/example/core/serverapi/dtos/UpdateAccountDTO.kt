/*
 * Carries an optional new name and surname, each defaulting to null when omitted.
 */
package com.example.core.serverapi.dtos

data class UpdateAccountDTO(
    val name: String? = null,
    val surname: String? = null
)
