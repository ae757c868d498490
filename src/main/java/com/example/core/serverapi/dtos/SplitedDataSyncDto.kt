/*
 * Pairs the deleted and kept portions of a DataSyncDTO; either side may be null.
 */
package com.example.core.serverapi.dtos

data class SplitedDataSyncDto(
    val deletedDataSyncDTO: DataSyncDTO?,
    val keptDataSyncDTO: DataSyncDTO?
)
