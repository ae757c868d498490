/*
 * Defines the fixed title and description texts for the info panels of user creation. Each one is
 * a shared top-level InfoSpaceData value.
 */
package com.welvovel.features.common.views.user.userCreation

import com.example.ui.widgets.InfoSpaceData

/**
 * Uses only the InfoSpaceData defaults, with no title or description given.
 */
val photo = InfoSpaceData()

val information = InfoSpaceData(
    title = "Information",
    description = "The user name is unique."
)

/**
 * Repeats the text of information and adds a sentence about an optional PIN for local login.
 */
val informationYou = InfoSpaceData(
    title = "Information",
    description = "The user name is unique. Use a PIN to secure your optional local login."
)

val assignments = InfoSpaceData(
    title = "Assignments",
    description = "Use assignments to define the membership of a user or group in the organization."
)

/**
 * The description is built from two literals joined with plus, so it forms one string with a space
 * after the first sentence.
 */
val login = InfoSpaceData(
    title = "Login",
    description = "Define if an user can login to this account on another device with his name. " +
            "He can only see and manage his scoped context."
)

val localAccess = InfoSpaceData(
    title = "Local Access",
    description = "Selected users and groups can locally login on this device. They only see their data."
)

/**
 * No description is passed, so the InfoSpaceData default description applies.
 */
val delete = InfoSpaceData(
    title = "Delete",
)
