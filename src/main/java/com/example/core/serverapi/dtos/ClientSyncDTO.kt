package com.example.core.serverapi.dtos

/**
 * One push of local changes: the entities to create or update and the ids to delete travel
 * together.
 */
data class ClientSyncDTO(
    val upsert: UpsertClientSyncDTO,
    val delete: DeleteClientSyncDTO
)
