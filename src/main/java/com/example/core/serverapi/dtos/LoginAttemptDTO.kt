/*
 * Carries login credentials with the device's id, name and type; only userName and pushToken may
 * be null.
 */
package com.example.core.serverapi.dtos

data class LoginAttemptDTO(
    var email: String,
    val password: String,
    val userName: String?,
    val deviceId: String,
    val deviceName: String,
    val deviceType: String,
    val pushToken: String?
)
