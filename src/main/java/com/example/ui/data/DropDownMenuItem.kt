/*
 * Defines the fixed set of menu entries as singleton objects of a sealed class, each with a string
 * id, a display title and optional icons. Because the class is sealed, a when over an item can
 * cover every object exhaustively. Items without an icon, such as GetSupport, Logout and
 * PasswordForgot, leave both icon fields null. The properties are var, so changing one on an
 * object changes it everywhere that singleton is used.
 */
package com.example.ui.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.RadioButtonChecked
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.GroupAdd
import androidx.compose.material.icons.rounded.List
import androidx.compose.material.icons.rounded.SaveAlt
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * onToggleIconImageVector is set only by ShowAllReps; every other object leaves it null.
 */
sealed class DropDownMenuItem(
    var iconImageVector: ImageVector? = null,
    var onToggleIconImageVector: ImageVector? = null,
    var id: String,
    var title: String
) {

    object GetSupport: DropDownMenuItem(
        id = "getSupport",
        title = "Get support"
    )
    object Logout: DropDownMenuItem(
        id = "logout",
        title = "Logout"
    )

    /**
     * Its id is addAthletes, not editAthletes, so code comparing ids must use this string.
     */
    object EditAthletes: DropDownMenuItem(
        iconImageVector = Icons.Rounded.GroupAdd,
        id = "addAthletes",
        title = "Edit athletes"
    )
    object EditWorkout: DropDownMenuItem(
        iconImageVector = Icons.Rounded.Edit,
        id = "editWorkout",
        title = "Edit workout"
    )
    object RemoveWorkout: DropDownMenuItem(
        iconImageVector = Icons.Rounded.Delete,
        id = "removeWorkout",
        title = "Remove workout"
    )
    object SaveAsTemplate: DropDownMenuItem(
        iconImageVector = Icons.Rounded.SaveAlt,
        id = "saveAsTemplate",
        title = "Save as template"
    )

    object PasswordForgot: DropDownMenuItem(
        id = "forgotPassword",
        title = "Forgot password"
    )

    // Toggleable item: the second icon is shown while the toggle is on
    object ShowAllReps: DropDownMenuItem(
        iconImageVector = Icons.Outlined.RadioButtonUnchecked,
        onToggleIconImageVector = Icons.Outlined.RadioButtonChecked,
        id = "showAllReps",
        title = "Show all reps"
    )

    object ChangeExercise: DropDownMenuItem(
        iconImageVector = Icons.Rounded.List,
        id = "changeExercise",
        title = "Change exercise"
    )
    object Remove: DropDownMenuItem(
        iconImageVector = Icons.Outlined.Delete,
        id = "remove",
        title = "Remove"
    )
    /**
     * Carries the same id and title as Remove; only the rounded versus outlined delete icon tells
     * them apart.
     */
    object DeleteExercise: DropDownMenuItem(
        iconImageVector = Icons.Rounded.Delete,
        id = "remove",
        title = "Remove"
    )

}
