/*
 * Defines each management entry as an enum constant that bundles a display title, an icon and a
 * navigation string. Most navigation strings join a ManagementScreens base route with path
 * segments taken from the Intention, destination and source enums, separated by "/". Entries use
 * different numbers of segments. The route pattern of each target screen has to expect the same
 * segments in the same order as built here, or navigation will not match.
 */
package com.welvovel.management

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountTree
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.List
import androidx.compose.material.icons.outlined.LocalOffer
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.ui.graphics.vector.ImageVector

import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.data.WorkoutSelectionSource
import com.welvovel.features.common.navigation.ManagementScreens

/**
 * The navigation string is built once, when the enum is initialised, from the base route and
 * segment values of the other enums.
 */
enum class ManagementItems(val title: String, val icon: ImageVector, val navigation: String) {
    Scope("Scope", Icons.Outlined.AccountTree, ""),
    /**
     * Reuses the user-creation screen with the Update intention and the You destination, which
     * gives a base route plus two segments.
     */
    You("You", Icons.Rounded.Person, ManagementScreens.UserCreation.route + "/" + Intention.Update.value + "/" + UserCreationDestination.You.value),
    /**
     * Admins, Coaches and Athletes share the user-selection route and differ only in the
     * destination segment. All three end with the Management source segment.
     */
    Admins("Admins", Icons.Outlined.Person, ManagementScreens.UserSelection.route + "/" + Intention.Update.value + "/" + UserSelectionDestination.Admins.value + "/" + UserSelectionSource.Management.value),
    Coaches("Coaches", Icons.Outlined.Group, ManagementScreens.UserSelection.route + "/" + Intention.Update.value + "/" + UserSelectionDestination.Coaches.value + "/" + UserSelectionSource.Management.value),
    Athletes("Athletes", Icons.Outlined.Groups, ManagementScreens.UserSelection.route + "/" + Intention.Update.value + "/" + UserSelectionDestination.Athletes.value + "/" + UserSelectionSource.Management.value),
    /**
     * Groups and Schedule append only the Update intention to their base route.
     */
    Groups("Groups", Icons.Outlined.LocalOffer, ManagementScreens.GroupSelection.route + "/" + Intention.Update.value),
    /**
     * Exercises adds a Management source segment after the intention, which gives two segments.
     */
    Exercises("Exercises", Icons.Outlined.List, ManagementScreens.ExerciseSelection.route + "/" + Intention.Update.value + "/" + ExerciseSelectionSource.Management.value),
    /**
     * Workouts has no Intention segment, only the source, so its route is one segment shorter than
     * the Exercises route.
     */
    Workouts("Workouts", Icons.Outlined.Description, ManagementScreens.WorkoutSelection.route + "/" + WorkoutSelectionSource.Management.value),
    Schedule("Schedule", Icons.Outlined.DateRange, ManagementScreens.ScheduleSelection.route + "/" + Intention.Update.value),
    /**
     * Devices uses its base route unchanged, with no extra segments.
     */
    Devices("Devices", Icons.Rounded.PhoneAndroid, ManagementScreens.Devices.route)
}
