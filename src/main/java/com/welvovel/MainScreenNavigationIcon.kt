/*
 * Picks the top bar's leading control from the app state. With no navigate-up action it shows a
 * menu button that opens the scaffold drawer; otherwise it hands that action to TopBarActions. On
 * tablets the menu button gets the fixed tablet icon size.
 */
package com.welvovel

import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.example.ui.theming.IconSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MainScreenNavigationIcon(
    mainActivityViewModel: MainActivityViewModel,
    scope: CoroutineScope,
    scaffoldState: ScaffoldState,
    navController: NavHostController
) {
    // A null appState also counts as having no action, so the menu button shows.
    if (mainActivityViewModel.appState?.getNavigateUpTopBarAction() == null)
        IconButton(
            content = {
                Icon(imageVector = Icons.Filled.Menu, contentDescription = null)
            },
            modifier = if (mainActivityViewModel.isTablet())
                Modifier.requiredSize(IconSize.L.sizeTablet)
            else
                Modifier,
            onClick = {
                scope.launch {
                    // open suspends while the drawer animates, hence the launch in scope.
                    scaffoldState.drawerState.open()
                }
            }
        )
    else
        mainActivityViewModel.appState!!.getNavigateUpTopBarAction()?.let {
            TopBarActions(
                navController,
                it,
                mainActivityViewModel.isTablet()
            )
        }
}
