/*
 * Wraps a single string identifier in the property id.
 */
package com.example.core.serverapi.dtos

data class IdKeyDTO(val id: String)
