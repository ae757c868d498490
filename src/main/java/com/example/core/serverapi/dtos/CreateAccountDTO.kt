package com.example.core.serverapi.dtos

/**
 * Registration of a new free account; username names the account's owner.
 */
data class CreateAccountDTO(
    val email: String,
    val username: String,
    val password: String
)
