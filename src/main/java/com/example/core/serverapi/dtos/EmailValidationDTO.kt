/*
 * Pairs a success flag with a list of KeyDTO values.
 */
package com.example.core.serverapi.dtos

data class EmailValidationDTO(
    val success: Boolean,
    val usersCanLogin: List<KeyDTO>
)
