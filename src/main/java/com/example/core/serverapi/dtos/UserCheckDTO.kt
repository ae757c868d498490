/*
 * Data holder pairing an optional email with a required user name.
 */
package com.example.core.serverapi.dtos

data class UserCheckDTO(
    val email: String?,
    val userName: String
)
