/*
 * Fixed English labels, placeholders and descriptions for the group creation screen, kept as
 * internal constants within the module.
 */
package com.welvovel.features.common.views.group.groupCreation

/**
 * Group Creation Strings
 */

internal const val delete: String = "Delete"
/**
 * Shown when a group has no PIN.
 */
internal const val pinNotEntered: String = "No PIN entered"
/**
 * Four bullet characters hide the PIN rather than showing its digits.
 */
internal const val pinEntered: String = "••••"
internal const val viewTitlePlaceholder: String = "Group"
internal const val assignmentSelectionTitle: String = "Athletes"
internal const val assignmentSelectionPlaceholder: String = "No selection"
internal const val colorSelectionTitle: String = "Color"
internal const val nameTextFieldTitle: String = "Name"
/**
 * Placeholder that marks the name field as required.
 */
internal const val nameTextFieldPlaceholder: String = "required"
internal const val pinSelectionTitle: String = "PIN"
internal const val spaceInfoTitle: String = "Information"
internal const val spaceAssignmentsTitle: String = "Assignments"
internal const val spaceAssignmentsDesc: String = "Use assignments to group athletes."
