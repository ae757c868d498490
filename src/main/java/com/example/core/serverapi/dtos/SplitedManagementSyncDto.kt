/*
 * Pairs the deleted and kept portions of a ManagementSyncDTO; either side may be null.
 */
package com.example.core.serverapi.dtos

data class SplitedManagementSyncDto(
    val deletedManagementSyncDTO: ManagementSyncDTO?,
    val keptManagementSyncDTO: ManagementSyncDTO?
)
