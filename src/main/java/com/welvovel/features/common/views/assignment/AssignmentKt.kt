/*
 * Shows a scrolling, sectioned list of users and groups that can be picked for assignment, with an
 * info card above the first section. Assignments walks the view model's sortedEntities.
 * AssignmentSection draws each entry as a group or user row, sending clicks to the view model and
 * reading the selected state back from it. InfoCard picks its title and text from the view model's
 * source and, for user creation, from the assignable's userSource. All state lives in the view
 * model, and these composables only read it and forward selection clicks.
 */
package com.welvovel.features.common.views.assignment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.example.ui.data.Coloring
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.IconSize
import com.example.ui.theming.outerPadding
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.InfoSpace
import com.example.ui.widgets.InfoSpaceData
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Icon
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.AssignmentSource
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.widgets.GroupListItem
import com.welvovel.features.common.widgets.UserListItem

@Composable
fun Assignments(viewModel: AssignmentViewModel, modifier: Modifier = Modifier) {

    // When sortedEntities is empty nothing is emitted at all, not even the info card.
    if (viewModel.sortedEntities.isNotEmpty()) {
        LazyColumn(modifier) {
            val groups = viewModel.sortedEntities
            items(groups) { group ->
                // the info card is shown above the first section only
                if (group == viewModel.sortedEntities.first() && viewModel.source != AssignmentSource.EventCreation) {
                    // InfoCard throws for EventCreation, so the source check above keeps that
                    // branch from ever being reached. Because first() is compared with ==, a later
                    // section equal to the first would also get a card.
                    InfoCard(viewModel)
                }
                // The caller's modifier goes to the LazyColumn, while each section gets its own
                // bottom padding of outerPadding.
                AssignmentSection(group, viewModel, modifier = Modifier.padding(bottom = outerPadding))
            }
        }
    }
}

@Composable
private fun AssignmentSection(entities: DisplayedEntities, model: AssignmentViewModel, modifier: Modifier = Modifier) {
    // The section heading is looked up from the entity type's key, so every entity type needs a
    // matching key.
    InfoSpace(data = InfoSpaceData(entities.entityType.key), modifier = modifier) {
        Column {
            entities.entities.forEach {
               // Only Group and User entries are drawn, and any other entity throws a
               // RuntimeException, so sortedEntities may hold nothing else. Each row's selected
               // flag is read from isInEntitiesSelected, so a click only shows once
               // onEntitySelected changes that state and the list recomposes. isLastEntry is true
               // only for the section's final row, found by comparing with last().
               when(it) {
                   is Group -> GroupListItem(it, onClick = { model.onEntitySelected(it as LocalAccessEntity) }, isTablet = model.isTablet(), selection = true, initSelected = model.isInEntitiesSelected(it as LocalAccessEntity), last = it == entities.entities.last())
                   is User -> UserListItem(user = it, onClick = { model.onEntitySelected(it as LocalAccessEntity) }, getGroups = { model.getGroupsOfUser(it as User) }, selection = true, initSelected = model.isInEntitiesSelected(it as LocalAccessEntity), isTablet = model.isTablet(), last = it == entities.entities.last())
                   else -> throw RuntimeException("Wrong entity")
               }
            }
        }
    }
}

@Composable
private fun InfoCard(model: AssignmentViewModel) {
    val description = when (model.source) {
        AssignmentSource.UserCreation -> {
            // A null assignable throws a NullPointerException, so user creation requires the view
            // model to have an assignable set before this is drawn.
            when (model.assignable?.userSource) {
                UserCreationDestination.Admin -> TitleDescriptionIcon(
                    "Assignments",
                    "You can assign coaches, athletes and groups to be managed by this administrator."
                )

                UserCreationDestination.Coach -> TitleDescriptionIcon(
                    "Assignments",
                    "You can assign athletes and groups to be managed by this coach. The coach gets all the rights to view and modify the athletes and their related workouts."
                )

                UserCreationDestination.Athlete -> TitleDescriptionIcon(
                    "Assignments",
                    "You can assign this athlete to several groups, which speeds up the selection and represents the membership."
                )

                // Only the You destination changes the title, here to a text about local login
                // instead of assignment.
                UserCreationDestination.You -> TitleDescriptionIcon(
                    "Grant local access",
                    "Users and groups can log in locally to the locked app and have access only to heir data. The app can be locked and any time via the lock in the main menu. Each user can create their own PIN for security."
                )

                UserCreationDestination.Unknown, null -> throw NullPointerException("Value can't be null.")
            }
        }

        // Any other source, such as EventCreation, falls to the else branch and throws an
        // IllegalStateException.
        AssignmentSource.GroupCreation -> TitleDescriptionIcon(
            "Group athletes",
            "Create groups of athletes for quick filtering and local access to the app. One athlete can be in multiple groups at the same time. This way subgroups can be creates."
        )

        else -> throw IllegalStateException("We don't have an information box for event creation")
    }
    // The card spans the full width, is padded vertically by outerPadding and is clipped to the
    // theme's medium shape.
    VMP_Card(
        //frame the information with a card
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = outerPadding)
            .clip(MaterialTheme.shapes.medium)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingXL),
            verticalAlignment = Alignment.Top
        ) {
            VMP_Icon(icon = Icons.Rounded.Info,
                size = IconSize.M,
                colors = Coloring(contentColor = MaterialTheme.colors.primary, Color.Black),
                isTablet = model.isTablet())

           // The horizontal padding keeps the text away from the icon; the title is semi-bold in
           // the primary color and the description is in the secondary color.
           Column(Modifier
               .fillMaxWidth()
               .padding(horizontal = paddingXL)) {
               Text(description.title, color = MaterialTheme.colors.primary, style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.SemiBold))
               Text(description.description.orEmpty(), color = MaterialTheme.colors.secondary, style = MaterialTheme.typography.subtitle1)
           }
        }
    }
}
