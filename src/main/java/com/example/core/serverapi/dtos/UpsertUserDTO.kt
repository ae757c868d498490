/*
 * Holds a user's fields in one data class that is both a CreateDTO and an UpdateDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Fields without defaults must be passed, with null allowed except for id, sessionMax and
 * hasLogin; the var fields can be reassigned after construction.
 */
data class UpsertUserDTO(
    val accessTo: List<IdDTO>?,
    var assignedRole: KeyDTO?,
    val assignedUsers: List<IdDTO>?,
    val id: UUID,
    val memberIn: List<IdDTO>?,
    val name: String?,
    val image: String? = null,
    val bodyHeight: Double? = null,
    val bodyWeight: Double? = null,
    var contactEmail: String? = null,
    var addedWithLicense: String?,
    val gender: String? = null,
    val color: String? = null,
    val pin: String? = null,
    val sessionMax: Int,
    var hasLogin: Boolean,
    var localAccessUsers: List<IdDTO>?,
    var localAccessGroups: List<IdDTO>?,
) : CreateDTO, UpdateDTO
