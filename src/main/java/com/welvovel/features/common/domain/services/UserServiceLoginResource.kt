/*
 * Builds a login request from the given credentials plus a description and type of this device,
 * sends it through the server API and returns the raw response.
 */
package com.welvovel.features.common.domain.services

import android.os.Build
import android.provider.Settings
import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.LoginAttemptDTO
import com.example.core.serverapi.dtos.LoginResponseDTO
import retrofit2.Response

/**
 * The user name and push token may be null; every argument goes into the login body unchanged.
 */
suspend fun UserService.loginResource(
    apiClient: ServerAPI, 
    email: String, 
    password: String, 
    username: String?, 
    firebaseId: String, 
    pushToken: String?
): Response<LoginResponseDTO> {
    
    // Manufacturer, model and the Android ID, joined by single spaces.
    val device = Build.MANUFACTURER + " " + Build.MODEL + " " + Settings.Secure.getString(context.contentResolver, "android_id")
    
    // checkIsTablet chooses between the two fixed labels sent to the server.
    val deviceType = if(checkIsTablet()) "Android-Tablet" else "Android-Phone"
    
    // Values are passed by position, so this order must match the DTO constructor's parameters.
    val loginAttempt = LoginAttemptDTO(
        email,
        password,
        username,
        firebaseId,
        device,
        deviceType,
        pushToken
    )
    return apiClient.login(loginAttempt)
}
