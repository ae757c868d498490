/*
 * Describes a group that refers to its account, admins and members by IdDTO and to its role by
 * KeyDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO

/**
 * Only assignedRole is read-only.
 */
data class SelectGroupWithUsersDTO(
  var id: java.util.UUID,
  var account: IdDTO,
  var admins: kotlin.collections.List<IdDTO>?,
  val assignedRole: KeyDTO,
  var color: kotlin.String?,
  var deleted: kotlin.Boolean,
  var hasLocalLogin: kotlin.Boolean?,
  var members: kotlin.collections.List<IdDTO>?,
  var name: kotlin.String,
  var pin: kotlin.String?
): SelectDTO
