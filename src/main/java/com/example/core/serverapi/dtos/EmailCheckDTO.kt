/*
 * Wraps a single email value, which may be null.
 */
package com.example.core.serverapi.dtos

data class EmailCheckDTO(
    val email: String?
)
