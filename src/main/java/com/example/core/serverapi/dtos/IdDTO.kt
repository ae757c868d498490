/*
 * Wraps a single non-null UUID in the property id.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

data class IdDTO(val id: UUID)
