package com.example.core.serverapi

import com.example.core.serverapi.util.NetworkManager
import com.welvovel.core.datastore.DataStoreManager
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Posts any object as JSON to a path under the v2 base URL, for calls outside the ServerAPI
 * contract. It uses the same Moshi setup and interceptors as the v2 client.
 */
class GenericApiClient @Inject constructor(
    dataStoreManager: DataStoreManager,
    networkManager: NetworkManager,
) {
    @PublishedApi
    internal val moshi = ServerAPI.initMoshi()

    private val client: OkHttpClient = ServerAPI.initOkHttp(dataStoreManager, networkManager)

    /**
     * Sends [body] to [url] and reads a successful answer as R. It blocks the calling thread until
     * the answer is read.
     */
    inline fun <reified T, reified R> postObjectBlocking(url: String, body: T): Response<R> =
        post(url, moshi.adapter(T::class.java).toJson(body), R::class.java)

    @PublishedApi
    internal fun <R> post(url: String, json: String, type: Class<R>): Response<R> {
        val request = Request.Builder()
            .url(ServerAPI.serverAddress + "v2/" + url)
            .post(json.toRequestBody("application/json".toMediaType()))
            .build()
        val response = client.newCall(request).execute()
        return if (response.isSuccessful) {
            Response.success(response.body?.use { moshi.adapter(type).fromJson(it.source()) }, response)
        } else {
            Response.error(response.body!!, response)
        }
    }
}
