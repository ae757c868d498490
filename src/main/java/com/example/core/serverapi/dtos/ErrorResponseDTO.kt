/*
 * Holds a message, nullable details and an integer code.
 */
package com.example.core.serverapi.dtos

import com.squareup.moshi.JsonClass

/**
 * Moshi generates a JSON adapter for this class at build time.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponseDTO (
    val message: String,
    val details: String?,
    val applicationCode: Int
)
