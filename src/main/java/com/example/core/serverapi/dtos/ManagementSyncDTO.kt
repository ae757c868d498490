/*
 * Holds one management sync payload: an optional account context plus ten entity lists. Each list
 * is mutable and defaults to a new empty list, so callers can append to a default-built instance
 * right away.
 */
package com.example.core.serverapi.dtos

data class ManagementSyncDTO(
    var accountContext: AccountContextDTO? = null,

    val devices: MutableList<SelectDeviceDTO> = mutableListOf(),
    val exerciseCategories: MutableList<SelectExerciseCategoryDTO> = mutableListOf(),
    val exerciseTags: MutableList<SelectExerciseTagDTO> = mutableListOf(),
    val exercises: MutableList<SelectExerciseDTO> = mutableListOf(),
    val groups: MutableList<SelectGroupWithUsersDTO> = mutableListOf(),
    val licenses: MutableList<SelectLicenseDTO> = mutableListOf(),
    val privileges: MutableList<PrivilegeDTO> = mutableListOf(),
    val roles: MutableList<RoleDTO> = mutableListOf(),
    val translations: MutableList<MessageDTO> = mutableListOf(),
    val users: MutableList<SelectUserDTO> = mutableListOf(),

    ) {
    /**
     * Returns true only when the account context is null and all ten lists are empty. A payload
     * that carries only an account context therefore counts as non-empty.
     */
    fun isEmpty(): Boolean {
        return translations.isEmpty()
                && accountContext == null
                && licenses.isEmpty()
                && roles.isEmpty()
                && privileges.isEmpty()
                && groups.isEmpty()
                && users.isEmpty()
                && devices.isEmpty()
                && exerciseCategories.isEmpty()
                && exercises.isEmpty()
                && exerciseTags.isEmpty()
    }
}
