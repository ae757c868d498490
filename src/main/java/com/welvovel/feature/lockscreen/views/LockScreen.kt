/*
 * Draws a lock screen that lists users and groups as cards, two per row, and opens a PIN dialog
 * for the one picked. All state lives in LockScreenViewModel: entities, showDialog,
 * selectedEntity, pin, pinError and userRoles are read here. Taps go back to it through
 * onEntitySelected, logout, setDialogVisible and onPINChanged. LockScreenItem and PinInputDialog
 * accept only a User or a Group and throw for any other entity. The dialog needs selectedEntity to
 * be set whenever showDialog is true.
 */
package com.welvovel.feature.lockscreen.views

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Pending
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.ui.R
import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.Avatar
import com.example.ui.widgets.AvatarSize
import com.example.ui.widgets.IconDropDownMenu
import com.example.ui.widgets.IconInformation
import com.example.ui.widgets.PINTextField
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.GroupColors
import com.welvovel.features.common.utils.convertBase64ToImageBitmap

/**
 * Stacks its layers in one Box, which draws children in order: the optional menu, the dots
 * background, the scrolling list, then the PIN dialog last so it covers the rest. The modifier
 * parameter is applied only to the LazyColumn, not to the outer Box.
 */
@Composable
fun LockScreen(
    viewModel: LockScreenViewModel,
    modifier: Modifier = Modifier
) {
    // Holds whether the drop-down is open; remember keeps it across recompositions only. The
    // MutableState itself is handed to IconDropDownMenu so that widget can open and close it.
    val isMenuOpen = remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxSize()) {
        // The logout menu is composed only while checkAvailability() returns true; otherwise the
        // top-end corner stays empty.
        if (viewModel.checkAvailability()) {
            IconDropDownMenu(
                isTablet = viewModel.isTablet(),
                showMenu = isMenuOpen,
                iconInfo = IconInformation(
                    Icons.Outlined.Pending,
                    MaterialTheme.colors.tint,
                    if (viewModel.isTablet()) IconSize.L.sizeTablet else IconSize.L.sizePhone
                ),
                menuItems = listOf(
                    DropDownMenuItems(standardDropDownMenuItem = DropDownMenuItem.Logout, onClick = { viewModel.logout() })
                ),
                modifier = Modifier.align(Alignment.TopEnd),
            )
        }


        // Picks the light or dark dots drawable from the theme's isLight flag and draws it at half
        // opacity, pinned to the bottom behind the list.
        Image(
            painter = painterResource(
                id = if (MaterialTheme.colors.isLight) R.drawable.background_dots_light else R.drawable.background_dots_dark
            ),
            contentDescription = "Background Dots",
            modifier = Modifier.align(Alignment.BottomCenter),
            alpha = 0.5f
        )

        // The list takes 90% of the screen width and is centred at the top, so the cards keep a
        // margin on both sides.
        LazyColumn(
            modifier = modifier.fillMaxWidth(0.9f).align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A single lazy item holds the whole page, so the logo, texts and every card scroll
            // together as one block; the cards inside are composed eagerly, not lazily.
            items(1) {
                Image(
                    painter = painterResource(id = R.drawable.enode_logo2),
                    contentDescription = "Enode-Logo",
                    modifier = Modifier.size(150.dp).padding(vertical = paddingXL).offset(y = (-30).dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
                )

                // The negative offset moves this column up by 90 dp when drawn, without shrinking
                // the space it takes in layout. The logo above is likewise moved up by 30 dp.
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .offset(y = (-90).dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "The app is locked",
                        modifier = Modifier.padding(bottom = paddingM),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.SemiBold)
                    )

                    Text(
                        text = "Select your user or group to get your scheduled workouts or your scoped environment.",
                        modifier = Modifier.padding(bottom = paddingXL),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal),
                        textAlign = TextAlign.Center
                    )
                    // Entities are laid out two per row
                    viewModel.entities.forEachIndexed { i, _ ->
                        if (i % 2 == 0) {
                            // A Row is started only at even indices; it shows entity i on the left
                            // and entity i+1 on the right. With 5 entities, rows start at i = 0, 2
                            // and 4, and the last row holds entity 4 plus an empty filler.
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                                modifier = Modifier.padding(bottom = paddingM)
                            ) {
                                // weight(1f) on both slots splits the row into equal halves. The
                                // end and start paddings of paddingS each leave a gap of twice
                                // paddingS between the two cards.
                                LockScreenItem(
                                    entity = viewModel.entities[i],
                                    model = viewModel,
                                    onClick = { viewModel.onEntitySelected(viewModel.entities[i]) },
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(end = paddingS)
                                )
                                // Guards the right slot when the list has an odd length, so
                                // entities[i + 1] is never read past the end.
                                if (i + 1 < viewModel.entities.size) {
                                    LockScreenItem(
                                        entity = viewModel.entities[i + 1],
                                        model = viewModel,
                                        onClick = { viewModel.onEntitySelected(viewModel.entities[i + 1]) },
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = paddingS)
                                    )
                                }
                                else {
                                    // An empty weighted Box keeps a lone last card at half width
                                    // instead of letting it stretch across the row.
                                    Box(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }
            }
        }
        // Composed last in the outer Box, so the dialog and its scrim draw over the menu and the
        // list.
        if (viewModel.showDialog) {
            // The !! makes selectedEntity non-null a precondition while showDialog is true; if it
            // is null, composition fails with a NullPointerException.
            PinInputDialog(viewModel.selectedEntity!!, viewModel)
        }
    }
}

/**
 * Builds one card: a user avatar or a coloured group badge, then the name, then a short role
 * label. The whole card forwards taps to onClick. Any entity that is neither User nor Group throws
 * a RuntimeException during composition.
 */
@Composable
private fun LockScreenItem(
    entity: AbstractSynchronizableEntity,
    model: LockScreenViewModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    VMP_Card(
        modifier = modifier,
        shape = RoundedCornerShape(12),
        onClick = onClick
    ) {
        val isUser = entity is User
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // User avatars use the Medium size; the Base64 image is decoded only when user.image
            // is non-null, otherwise Avatar gets a null bitmap.
            if (isUser) {
                val user = entity as User
                Avatar(
                    modifier = Modifier.padding(vertical = paddingM),
                    name = user.name,
                    size = AvatarSize.Medium,
                    isTablet = model.isTablet(),
                    imageBitmap = user.image?.convertBase64ToImageBitmap()
                )
            }
            else if (entity is Group) {
                // Draws the group badge as a square of the Medium avatar size. Its corner radius
                // is a third of the side, so a 60 dp side would give about 19.8 dp corners. The
                // fill is the group colour at 20% alpha, while the icon uses the same colour at
                // full alpha; light or dark variants follow the theme.
                Box(
                    modifier = Modifier
                        .padding(vertical = paddingM)
                        .requiredSize(if (model.isTablet()) AvatarSize.Medium.sizeTablet else AvatarSize.Medium.sizePhone)
                        .background(
                            color = if (MaterialTheme.colors.isLight) GroupColors.fromKey(entity.color).colorLight.copy(alpha = 0.2f) else GroupColors.fromKey(entity.color).colorDark.copy(alpha = 0.2f),
                            shape = RoundedCornerShape((if (model.isTablet()) AvatarSize.Medium.sizeTablet else AvatarSize.Medium.sizePhone).times(0.33f))
                        ),
                ) {
                    Icon(
                        modifier = Modifier.size(if (model.isTablet()) IconSize.L.sizeTablet else IconSize.L.sizePhone).align(Alignment.Center),
                        imageVector = Icons.Rounded.Groups,
                        contentDescription = "Group Icon",
                        tint = if (MaterialTheme.colors.isLight) GroupColors.fromKey(entity.color).colorLight else GroupColors.fromKey(entity.color).colorDark
                    )
                }
            }
            else {
                // Reached for any subclass other than User or Group; the name and role expressions
                // below repeat the same three-way check.
                throw RuntimeException("Wrong entity")
            }

            val nameText = if (isUser) (entity as User).name else if (entity is Group) entity.name else throw RuntimeException("Wrong entity")

            // Long names are cut to one line with an ellipsis so every card keeps the same height.
            Text(
                text = nameText,
                color = MaterialTheme.colors.tint,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body2
            )

            val roleText = if (isUser) {
                // Only the first permission decides the role. If the permissions list is empty or
                // that key matches no entry in userRoles, the label
                // falls back to the athlete role.
                val role = model.userRoles.firstOrNull { it.key == (entity as User).permissions.firstOrNull()?.key }?.key ?: RoleDefinition.ATHLETE_ROLE.type
                // The lookup above yields the permission's own key when userRoles has a match,
                // otherwise the athlete type, and that key is mapped to a role definition for its
                // display name.
                val text = RoleDefinition.fromKey(role).roleName
                // Only the text before the first space is kept, so a role name such as "Team
                // Manager" shows as "Team". A one-word name is kept whole.
                if (text.contains(" ")) {
                    text.substring(0, text.indexOf(" "))
                }
                else {
                    text
                }
            } else if (entity is Group) "Group" else throw RuntimeException("Wrong entity")

            Text(
                text = roleText,
                modifier = Modifier.padding(bottom = paddingM),
                color = MaterialTheme.colors.secondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }

}

/**
 * Shows the picked entity in a centred card over a full-screen scrim, with a larger avatar or
 * badge, the full role name and the PIN field. Tapping the scrim calls setDialogVisible on the
 * view model. Like the card, it throws for any entity that is neither User nor Group.
 */
@Composable
private fun PinInputDialog(
    entity: AbstractSynchronizableEntity,
    model: LockScreenViewModel
) {
    // The scrim fills the screen with the theme background at 90% opacity and carries the
    // no-ripple tap handler. RoundedCornerShape(0) gives it square corners.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .noRippleClickable { model.setDialogVisible() }
            .background(MaterialTheme.colors.background.copy(alpha = 0.9f), RoundedCornerShape(0))
    ) {
        // The dialog card is sized to its content, centred, then drawn 48 dp above centre, with
        // the card background colour and 12% rounded corners.
        Column(
            modifier = Modifier
                .offset(y = (-48).dp)
                .wrapContentSize()
                .align(Alignment.Center)
                .background(MaterialTheme.colors.cardBackground, RoundedCornerShape(12))
                .padding(paddingXL),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val isUser = entity is User
            if (isUser) {
                val user = entity as User
                Avatar(
                    modifier = Modifier.padding(bottom = paddingM, top = paddingXL),
                    name = user.name,
                    size = AvatarSize.Large,
                    isTablet = model.isTablet(),
                    imageBitmap = user.image?.convertBase64ToImageBitmap()
                )
            }
            else if (entity is Group) {
                // The same badge as in the list card, but at the Large avatar size, so its square
                // side and one-third corner radius both grow with it.
                Box(
                    modifier = Modifier
                        .requiredSize(if (model.isTablet()) AvatarSize.Large.sizeTablet else AvatarSize.Large.sizePhone)
                        .background(
                            color = if (MaterialTheme.colors.isLight) GroupColors.fromKey(entity.color).colorLight.copy(alpha = 0.2f) else GroupColors.fromKey(entity.color).colorDark.copy(alpha = 0.2f),
                            shape = RoundedCornerShape((if (model.isTablet()) AvatarSize.Large.sizeTablet else AvatarSize.Large.sizePhone).times(0.33f))
                        ),
                ) {
                    Icon(
                        modifier = Modifier.size(if (model.isTablet()) IconSize.L.sizeTablet else IconSize.L.sizePhone).align(Alignment.Center),
                        imageVector = Icons.Rounded.Groups,
                        contentDescription = "Tag Icon",
                        tint = if (MaterialTheme.colors.isLight) GroupColors.fromKey(entity.color).colorLight else GroupColors.fromKey(entity.color).colorDark
                    )
                }
            }
            else {
                throw RuntimeException("Wrong entity")
            }

            val nameText = if (isUser) (entity as User).name else if (entity is Group) entity.name else throw RuntimeException("Wrong entity")

            Text(
                text = nameText,
                color = MaterialTheme.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.h4
            )

            // The role is looked up the same way as on the card: the first permission's key,
            // falling back to the athlete role.
            val roleText = if (isUser) {
                val role = model.userRoles.firstOrNull { it.key == (entity as User).permissions.firstOrNull()?.key }?.key ?: RoleDefinition.ATHLETE_ROLE.type
                val text = RoleDefinition.fromKey(role).roleName
                // Unlike the card, the full role name is shown here, spaces included, with no cut
                // to the first word.
                text
            } else if (entity is Group) "Group" else throw RuntimeException("Wrong entity")

            Text(
                text = roleText,
                modifier = Modifier.padding(bottom = paddingM),
                color = MaterialTheme.colors.secondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal)
            )

            // The field is controlled: it shows model.pin and sends each edit to onPINChanged, so
            // typed digits appear only once the view model updates pin. pinError comes from the
            // view model and is passed straight through for display.
            PINTextField(
                text = model.pin,
                onTextValueChange = { model.onPINChanged(it) },
                isTablet = model.isTablet(),
                modifier = Modifier.padding(top = paddingXL),
                pinError = model.pinError
            )
        }
    }
}
