package com.example.core.serverapi.util

import com.example.core.serverapi.dtos.ErrorResponseDTO
import com.squareup.moshi.Moshi
import retrofit2.Response

object HttpUtils {

    // ErrorResponseDTO is read through its generated adapter.
    private val errorResponseAdapter = Moshi.Builder().build().adapter(ErrorResponseDTO::class.java)

    /**
     * The server's error body of [response]; null when there is none or it is not an
     * ErrorResponseDTO.
     */
    fun <V> extractErrorResponse(response: Response<V>): ErrorResponseDTO? =
        try {
            response.errorBody()?.source()?.let { errorResponseAdapter.fromJson(it) }
        } catch (e: Exception) {
            null
        }
}
