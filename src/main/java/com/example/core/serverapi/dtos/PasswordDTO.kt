/*
 * Wraps a single password string, compared by value as a data class.
 */
package com.example.core.serverapi.dtos

data class PasswordDTO(
    val password: String,
)
