/*
 * Holds the JWT and refresh token returned by login; rosterUploadDone is false when absent.
 */
package com.example.core.serverapi.dtos

data class LoginResponseDTO(
    val jwtToken: String,
    val refreshToken: String,
    val rosterUploadDone: Boolean = false
)
