/*
 * Adds auth, device and context headers to outgoing requests, reading the session settings
 * synchronously first. Requests with an "auth" path segment pass through without these headers,
 * and URLs containing "refresh_key" carry the renewal token instead of the JWT.
 */
package com.example.core.serverapi.interceptors

import com.welvovel.core.datastore.DataStoreManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class CustomHeaderInterceptor(
    private val dataStoreManager: DataStoreManager

) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {


        var request = chain.request()

        // Token and context header injection; refresh requests carry the renewal token
        runBlocking {
            // runBlocking holds the calling thread until the settings flow emits once.
            val sessionSettings = dataStoreManager.sessionSettings.first()
            val jwtToken =  (if (request.url.toString().contains("refresh_key"))  sessionSettings.renewalToken else sessionSettings.jwtToken) ?: ""
            val scopedId =  sessionSettings.scopedEntityServerId

            // Context is sent only for a scoped id other than the user's own, e.g. scoped "A" with
            // user "B" sends "A", while equal ids send an empty value.
            val contextUserId = if(scopedId.isNotEmpty() && scopedId != sessionSettings.serverUserId )
                scopedId else ""

            if(!request.url.pathSegments.contains("auth")) {
                request =request.newBuilder().addHeader("Authorization", "Bearer $jwtToken")
                    .addHeader("Accept-Encoding","gzip")
                    .addHeader("device-id",dataStoreManager.sessionSettings.map { it.localDeviceId }.first())
                    .addHeader("context",contextUserId)
                    .addHeader("Content-Type","application/json")
                    .build()
            }
        }

        return chain.proceed(request)
    }
}
