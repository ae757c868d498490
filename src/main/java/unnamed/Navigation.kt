/*
 * Draws a navigation drawer panel: a faded dot image behind a column holding a tinted logo, an
 * optional migration prompt card, a "Sections" list built from the given navigation items, a
 * divider, a row of icon buttons and a closing hint text. No state is kept here. The caller passes
 * the current route, the migration flag, the permission check and all click callbacks, and the
 * panel redraws from those inputs. Section rows and the export button follow one path: launch on
 * the given scope, close the scaffold drawer, then call onModuleNavigation with a route string.
 * The lock button instead hands the scaffold state, the controller and a locally remembered scope
 * to the caller's lambda.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.ui.R
import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.primaryInverted
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Icon
import com.welvovel.MainActivityViewModel.PermissionCheckType
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * navigationScreens is split by position: every item but the last becomes a section row, and the
 * last item is not drawn anywhere in this function. checkPermission receives PermissionCheckType
 * values and gates the lock and export buttons. isTablet only picks icon sizes.
 */
@Composable
fun Navigation(
    navigationScreens: List<TopLevelNavigationItem>,
    checkPermission: (permissionType: Int) -> Boolean,
    navController: NavController,
    currentRoute: String?,
    scaffoldState: ScaffoldState,
    scope: CoroutineScope,
    onSettingsClicked: () -> Unit,
    isTablet: Boolean,
    migrationDone: Boolean,
    onMigrationClicked: () -> Unit,
    onModuleNavigation: (route: String) -> Unit,
    checkIfActiveWorkoutAndNavigateToLockScreen: (
        scaffoldState: ScaffoldState,
        navController: NavController,
        scope: CoroutineScope
    ) -> Unit,
    modifier: Modifier = Modifier
) {
    // Box stacks its children, so the dot image sits beneath the Column and is pinned to the
    // bottom centre while the Column fills the whole area.
    Box(
        modifier = modifier
            .fillMaxSize(),
    ) {
        //BACKGROUND DOTS
        Image(
            painter = painterResource(id = R.drawable.background_dots_dark),
            contentDescription = "Background Dots", alpha = 0.5f,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
        //END BACKGROUND DOTS
        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .padding(start = paddingXL, end = paddingXL),
        ) {
            //ENODE LOGO
            Image(
                painter = painterResource(id = R.drawable.enode_logo2),
                contentDescription = "Enode Logo",
                modifier = Modifier
                    .size(200.dp)
                    .padding(bottom = paddingXL * 1.5f),
                colorFilter = ColorFilter.tint(Color.White)
            )
            //END ENODE LOGO
            //MEM MIGRATION CARD
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .offset(y = (-32).dp)
            ) {
                // While migrationDone is false the card is shown; once the caller passes true, the
                // next recomposition drops the card and the content below moves up.
                if (!migrationDone) {
                    // The whole card is the click target, and tapping it calls onMigrationClicked
                    // directly, with no drawer closing and no coroutine.
                    VMP_Card(
                        modifier = Modifier
                            .padding(bottom = paddingXL * 1.5f)
                            .fillMaxWidth(fraction = .75f),
                        color = Color.White.copy(alpha = 0.1f),
                        onClick = onMigrationClicked,
                    ) {
                        Column(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(all = paddingL)
                        ) {
                            Text(
                                text = "Update your Journal!",
                                color = Color.White,
                                style = MaterialTheme.typography.h6
                            )
                            // The pieces are joined into one string, and the two newlines put
                            // "PRESS TO SET" in its own paragraph below the explanation.
                            Text(
                                text = "Due to a change in how we are storing your journal, " +
                                        "you now need to allow the app read/write permissions " +
                                        "to the journal folder." +
                                        "\n\nPRESS TO SET", color = Color.White,
                                style = MaterialTheme.typography.body2
                            )
                        }
                    }
                    //END MEM MIGRATION CARD
                }
                //SECTIONS LABEL
                var headerTypography = MaterialTheme.typography.body1
                // copy returns a new TextStyle, so the result must be reassigned; the theme's
                // body1 itself is left unchanged.
                headerTypography = headerTypography.copy(
                    fontWeight = FontWeight.SemiBold
                )
                // The label colour depends on the theme: primaryInverted when the colors are
                // light, primary otherwise.
                Text(
                    text = "Sections", color =
                    if (MaterialTheme.colors.isLight)
                        MaterialTheme.colors.primaryInverted
                    else MaterialTheme.colors.primary,
                    style = headerTypography,
                    modifier = Modifier
                        .padding(bottom = paddingM)
                )
                //END SECTIONS LABEL
                //LIST OF MAIN AVAILABLE SCREENS (ALL BUT THE LAST ONE)
                for (item in navigationScreens.dropLast(1)) {
                    // Selection is an exact string match between currentRoute and the item's
                    // route, so a null currentRoute selects no row. dropLast(1) on a list of zero
                    // or one items is empty, so no rows are drawn at all; with items A, B, C only
                    // A and B appear.
                    val selected = currentRoute == item.route
                    // Modifier order matters. The first padding lies outside the background, so
                    // the gaps between rows are not tinted. Background and clip share the medium
                    // shape. Because clickable comes after clip, the ripple stays inside that
                    // shape. The final padding sits inside the click area, so the whole padded row
                    // reacts to taps. The bottom padding is paddingXL only for the item equal to
                    // the last kept entry (B in A, B, C), which widens the gap before the divider.
                    // The last() call only runs inside the loop, where the trimmed list has at
                    // least one item.
                    val modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = paddingS,
                            bottom = if (item == navigationScreens.dropLast(1).last()) paddingXL else paddingS,
                        )
                        .background(
                            Color.White.copy(if (selected) 0.1f else 0.0f),
                            MaterialTheme.shapes.medium
                        )
                        .clip(MaterialTheme.shapes.medium)
                        .clickable(
                            enabled = !selected,
                        ) {
                            // The click is disabled for the selected row, so tapping the current
                            // section does nothing and the drawer stays open.
                            scope.launch {
                                // close() suspends until the drawer has finished closing, so
                                // onModuleNavigation runs only afterwards. That is why both calls
                                // sit inside one launched coroutine.
                                scaffoldState.drawerState.close()
                                // The item's route string is passed as is; the same string is also
                                // the row's visible label.
                                onModuleNavigation(item.route)
                            }
                        }
                        .padding(
                            horizontal = paddingL,
                            vertical = paddingM
                        )
                    // SpaceBetween, combined with a Text that fills the remaining width, places
                    // the icon at the start and the text directly after it.
                    Row(
                        modifier = modifier,
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // requiredSize forces the icon to the tablet or phone size of IconSize.M
                        // regardless of the row's incoming constraints.
                        Icon(
                            modifier = Modifier
                                .padding(end = paddingL)
                                .requiredSize(
                                    if (isTablet)
                                        IconSize.M.sizeTablet
                                    else IconSize.M.sizePhone
                                ),
                            imageVector = item.icon,
                            contentDescription = "Navigation to ${item.route}",
                            tint = Color.White
                        )
                        //GO TO ROUTE FROM BUTTON TEXT
                        Text(
                            text = item.route,
                            color = Color.White,
                            style = MaterialTheme.typography.body2.copy(
                                fontWeight = FontWeight.Normal
                            ),
                            modifier = Modifier.fillMaxWidth()
                        )
                        //END GO TO ROUTE FROM BUTTON TEXT
                    }
                }
                //END LIST OF MAIN AVAILABLE SCREENS
                Divider(
                    modifier = Modifier
                        .fillMaxWidth(0.4f)
                        .padding(
                            top = paddingM,
                            bottom = paddingXL + paddingM
                        ),
                    color = Color.White,
                    thickness = 2.dp,
                    startIndent = 0.dp
                )
                // This scope is bound to this composable's lifetime and is the one the lock button
                // passes on; section rows and the export button use the caller's scope instead.
                val coroutineScope = rememberCoroutineScope()
                //SETTINGS BUTTON
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(bottom = paddingXL)
                ) {
                    // checkPermission is evaluated on every recomposition of this row. When it
                    // returns false, the lock button is omitted and the settings button moves to
                    // the start.
                    if (checkPermission(PermissionCheckType.LockScreen.value))
                        // The click hands over the scaffold state, the controller and the local
                        // scope; whether the drawer closes or navigation happens is decided by the
                        // caller's lambda.
                        VMP_Icon(
                            icon = Icons.Rounded.Lock,
                            size = IconSize.L,
                            isTablet = isTablet,
                            onClick = {
                                checkIfActiveWorkoutAndNavigateToLockScreen(
                                    scaffoldState,
                                    navController,
                                    coroutineScope
                                )
                            },
                            modifier = Modifier.padding(end = paddingL),
                            colors = Coloring(
                                contentColor = Color.White,
                                backgroundColor = Color.White.copy(alpha = 0.1f)
                            )
                        )
                    // Settings is shown without any permission check and calls onSettingsClicked
                    // directly, without closing the drawer here.
                    VMP_Icon(
                        icon = Icons.Rounded.Settings,
                        size = IconSize.L,
                        isTablet = isTablet,
                        onClick = { onSettingsClicked() },
                        modifier = Modifier.padding(end = paddingL),
                        colors = Coloring(
                            contentColor = Color.White,
                            backgroundColor = Color.White.copy(alpha = 0.1f)
                        )
                    )
                    // Export has no end padding because, when present, it is the last icon in the
                    // row.
                    if (checkPermission(PermissionCheckType.Export.value))
                        VMP_Icon(
                            icon = Icons.Rounded.Upload,
                            size = IconSize.L,
                            isTablet = isTablet,
                            onClick = {
                                scope.launch {
                                    // Same close-then-navigate order as the section rows, so
                                    // navigation starts only after the drawer has closed.
                                    scaffoldState.drawerState.close()
                                    // The route is the fixed string "Export" rather than one taken
                                    // from navigationScreens.
                                    onModuleNavigation("Export")
                                }
                            },
                            colors = Coloring(
                                contentColor = Color.White,
                                backgroundColor = Color.White.copy(alpha = 0.1f)
                            )
                        )
                }
                //END SETTINGS BUTTON
                Text(
                    text = "Lock the app to allow scoped local login for groups or athletes.",
                    modifier = Modifier.fillMaxWidth(fraction = 0.8f),
                    color = Color.White.copy(0.5f),
                    style = MaterialTheme.typography.subtitle1,
                    textAlign = TextAlign.Start
                )
            }
        }
    }
}
