package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO

import java.util.UUID

/**
 * Row of the normative selection; block refers to its owner by id only.
 */
data class SelectNormativeDTO(
    val id: UUID,
    val automatic: Boolean,
    val key: String,
    val order: Int,
    val type: String,
    val unit: String,
    val value: Double,
    val block: IdDTO,
    val deleted: Boolean,
) : SelectDTO
