/*
 * Builds the selectable users from a user: that user, their assigned users, and the members of
 * every group they administer, sorted by name. A null user leaves the list unchanged.
 */
package com.welvovel.export.view

import com.welvovel.database.entities.User

suspend fun ExportViewModel.applyUserSelection(user: User?) {
        user?.let { nonNullUser ->
            selectedUsersForInterface = (nonNullUser.assignedUsers + nonNullUser).sortedBy { it.name }.toMutableList()

            // The list is re-sorted and reassigned after each group, so the membership check for a
            // later group also sees members added by earlier groups.
            nonNullUser.adminIn.forEach { group ->
                val myNewList = selectedUsersForInterface.toMutableList()

                group.members.forEach { groupMember ->
                    if (groupMember !in selectedUsersForInterface) {
                        myNewList.add(groupMember!!)
                    }
                }
                selectedUsersForInterface = myNewList.sortedBy { it.name }.toMutableList()
            }
        }
    }
