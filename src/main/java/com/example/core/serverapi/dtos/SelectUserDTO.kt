package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

/**
 * SelectDTO für User
 */
data class SelectUserDTO(
    val id: UUID,

    var accessTo: List<IdDTO>,

    var account: IdDTO,

    val addedWithLicense: String?,

    var assignedRole: KeyDTO,

    var assignedUsers: List<IdDTO>,

    val bodyHeight: Double?,

    val bodyWeight: Double?,

    val color: String?,

    var contactEmail: String? = null,

    val deleted: Boolean,

    val email: String?,

    val gender: String?,

    var hasLogin: Boolean,

    val image: String?,

    var localAccessGroups: List<IdDTO>?,

    var localAccessUsers: List<IdDTO>?,

    var memberIn: List<IdDTO>,

    val name: String,

    val pin: String?,

    val sessionMax: Int
) : SelectDTO
