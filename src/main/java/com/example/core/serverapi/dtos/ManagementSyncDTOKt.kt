/*
 * Builds empty sync payloads and splits a payload into deleted and kept parts by each entity's
 * deleted flag. It also logs the list sizes of a split result. The split relies on the empty
 * builder returning fresh mutable lists, because it appends straight into them. Both parts receive
 * references to the source's elements, and the source payload is left unchanged.
 */
@file:JvmName("ManagementSyncDTOKt")

package com.example.core.serverapi.dtos

import android.content.ContentValues
import android.util.Log

/**
 * Passes every field explicitly, which gives the same result as the data class defaults: a null
 * context and ten new empty lists.
 */
fun getEmptyManagementSyncObject(): ManagementSyncDTO {
    val managementSyncObject = ManagementSyncDTO(
        accountContext = null,
        users = mutableListOf(),
        licenses = mutableListOf(),
        roles = mutableListOf(),
        devices = mutableListOf(),
        exerciseCategories = mutableListOf(),
        exercises = mutableListOf(),
        exerciseTags = mutableListOf(),
        translations = mutableListOf(),
        privileges = mutableListOf(),
        groups = mutableListOf(),
    )
    return managementSyncObject
}

/**
 * Walks each source list once and appends each item to the deleted or kept part according to its
 * deleted flag, keeping source order. For example, three users flagged false, true, false yield
 * one deleted user and two kept users, in their original order.
 */
fun ManagementSyncDTO.splitByDeletedState(): SplitedManagementSyncDto {
    val deletedManagementSyncDTO = getEmptyManagementSyncObject()
    val keptManagementSyncDTO = getEmptyManagementSyncObject()

    // Both parts carry the same account context reference, so neither half loses it.
    deletedManagementSyncDTO.accountContext = this.accountContext
    keptManagementSyncDTO.accountContext = this.accountContext

    for (exerciseTag in this.exerciseTags) {
        if (exerciseTag.deleted) {
            deletedManagementSyncDTO.exerciseTags.add(exerciseTag)
        } else {
            keptManagementSyncDTO.exerciseTags.add(exerciseTag)
        }
    }

    for (device in this.devices) {
        if (device.deleted) {
            deletedManagementSyncDTO.devices.add(device)
        } else {
            keptManagementSyncDTO.devices.add(device)
        }
    }

    // Categories get no deleted check and always go to the kept part. The deleted part's category
    // list therefore stays empty.
    for (exerciseCategory in this.exerciseCategories) {
        keptManagementSyncDTO.exerciseCategories.add(exerciseCategory)
    }

    for (exercise in this.exercises) {
        if (exercise.deleted) {
            deletedManagementSyncDTO.exercises.add(exercise)
        } else {
            keptManagementSyncDTO.exercises.add(exercise)
        }
    }

    for (group in this.groups) {
        if (group.deleted) {
            deletedManagementSyncDTO.groups.add(group)
        } else {
            keptManagementSyncDTO.groups.add(group)
        }
    }

    // Licenses likewise always land in the kept part, whatever their state.
    for (license in this.licenses) {
        keptManagementSyncDTO.licenses.add(license)
    }

    for (privilege in this.privileges) {
        if (privilege.deleted) {
            deletedManagementSyncDTO.privileges.add(privilege)
        } else {
            keptManagementSyncDTO.privileges.add(privilege)
        }
    }

    for (role in this.roles) {
        if (role.deleted) {
            deletedManagementSyncDTO.roles.add(role)
        } else {
            keptManagementSyncDTO.roles.add(role)
        }
    }

    // Translations are all kept too, so the deleted part never holds translations.
    for (translation in this.translations) {
        keptManagementSyncDTO.translations.add(translation)
    }

    for (user in this.users) {
        if (user.deleted) {
            deletedManagementSyncDTO.users.add(user)
        } else {
            keptManagementSyncDTO.users.add(user)
        }
    }

    return SplitedManagementSyncDto(
        deletedManagementSyncDTO = deletedManagementSyncDTO,
        keptManagementSyncDTO = keptManagementSyncDTO,
    )
}


/**
 * Logs at debug level under ContentValues.TAG. It writes the seven lists the split can fill in the
 * deleted part first, then all ten lists of the kept part.
 */
fun logSplitedManagementSyncDtoSizes(splitedManagementSyncDto: SplitedManagementSyncDto) {
    Log.d(ContentValues.TAG, "Deleted Management Sync DTO:")
    // Categories, licenses and translations are not logged for the deleted part, since the split
    // always leaves those lists empty.
    splitedManagementSyncDto.deletedManagementSyncDTO.let { deletedDto ->
        Log.d(ContentValues.TAG, "Exercise Tags: ${deletedDto?.exerciseTags?.size}")
        Log.d(ContentValues.TAG, "Devices: ${deletedDto?.devices?.size}")
        Log.d(ContentValues.TAG, "Exercises: ${deletedDto?.exercises?.size}")
        Log.d(ContentValues.TAG, "Groups: ${deletedDto?.groups?.size}")
        Log.d(ContentValues.TAG, "Privileges: ${deletedDto?.privileges?.size}")
        Log.d(ContentValues.TAG, "Roles: ${deletedDto?.roles?.size}")
        Log.d(ContentValues.TAG, "Users: ${deletedDto?.users?.size}")
    }

    Log.d(ContentValues.TAG, "Kept Management Sync DTO:")
    splitedManagementSyncDto.keptManagementSyncDTO.let { keptDto ->
        Log.d(ContentValues.TAG, "Exercise Tags: ${keptDto?.exerciseTags?.size}")
        Log.d(ContentValues.TAG, "Devices: ${keptDto?.devices?.size}")
        Log.d(ContentValues.TAG, "Exercise Categories: ${keptDto?.exerciseCategories?.size}")
        Log.d(ContentValues.TAG, "Exercises: ${keptDto?.exercises?.size}")
        Log.d(ContentValues.TAG, "Groups: ${keptDto?.groups?.size}")
        Log.d(ContentValues.TAG, "Licenses: ${keptDto?.licenses?.size}")
        Log.d(ContentValues.TAG, "Privileges: ${keptDto?.privileges?.size}")
        Log.d(ContentValues.TAG, "Roles: ${keptDto?.roles?.size}")
        Log.d(ContentValues.TAG, "Translations: ${keptDto?.translations?.size}")
        Log.d(ContentValues.TAG, "Users: ${keptDto?.users?.size}")
    }
}
