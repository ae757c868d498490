/*
 * Text for the group selection screen, including the empty-state title and description.
 */
package com.welvovel.features.common.views.group.groupSelection

/**
 * Group Selection Strings
 */
internal const val viewTitle: String = "Groups"
internal const val addFirstTitle: String = "Add first group"
/**
 * Joined from literals with +, and each later piece starts with a space so the words stay apart.
 */
internal const val addFirstDesc: String = "Training groups are used to group athletes" +
    " together for quick selection and can be managed by multiple coaches. Groups can" +
    " als be given a local login in the You section."
