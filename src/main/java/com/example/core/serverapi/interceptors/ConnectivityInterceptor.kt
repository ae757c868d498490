/*
 * Fails each request before it is sent whenever the network manager reports offline; otherwise
 * passes it on unchanged.
 */
package com.example.core.serverapi.interceptors

import com.example.core.serverapi.util.NetworkManager
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val networkManager: NetworkManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        if (!networkManager.isOnline())
            // Thrown as an IOException, so callers see it as an ordinary I/O failure.
            throw NoConnectivityException()


        return chain.proceed(chain.request())
    }
}
