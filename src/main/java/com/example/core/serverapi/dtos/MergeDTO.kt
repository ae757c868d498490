/*
 * Pairs a source UUID with a target UUID as mutable properties.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

data class MergeDTO(
    var from: UUID,
    var to: UUID
)
