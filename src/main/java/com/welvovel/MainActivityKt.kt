/*
 * Builds the app's main Compose screen: a modal bottom sheet wraps a Scaffold that holds the top
 * bar, the side drawer, the navigation host and a full-screen loading overlay. MainScreen first
 * reads the stored app state synchronously, then observes the loading, logged-in and screen-locked
 * flows from the view model's data store and passes those states down to the top bar and nav host.
 * Top bar buttons hand their clicks to resolveNavigation, which runs the action's side effect and
 * then navigates according to the kind of navigation attached. A small Activity extension reports
 * whether Google Play services are usable.
 */
package com.welvovel

import android.app.Activity
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DrawerValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberDrawerState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateToDestination
import com.example.app_state.topBarNavigation.NavigateToDestinationAsync
import com.example.app_state.topBarNavigation.NavigateToDestinationFlow
import com.example.app_state.topBarNavigation.NavigateToDestinationSync
import com.example.app_state.topBarNavigation.NavigateUp
import com.example.app_state.topBarNavigation.NavigateUpAsync
import com.example.app_state.topBarNavigation.NavigateUpFlow
import com.example.app_state.topBarNavigation.NavigateUpSync
import com.example.app_state.topBarNavigation.StayOnPageAsync
import com.example.app_state.topBarNavigation.StayOnPageFlow
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.example.app_state.topBarNavigation.TextTopBarAction
import com.example.ui.theming.IconSize
import com.example.ui.theming.backgroundSidebar
import com.example.ui.theming.tint
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.SplashScreen
import com.example.ui.widgets.VMP_AlertDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.views.Migration
import com.welvovel.views.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import unnamed.Navigation

/**
 * Composes the whole main screen; the blocking reads near the top finish before any UI is emitted,
 * so the first frame already reflects stored state and loaded account data.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    mainActivityViewModel: MainActivityViewModel,
    mainActivity: MainActivity,
    navController: NavHostController,
    sessionSettings: LocalSessionSettings
) {
    // Starts as the passed settings and is replaced with the stored session settings on every
    // recomposition in which the screen is not locked.
    var settings = sessionSettings
    val bottomNavigation = mainActivityViewModel.topLevelNavigation

    // currentRoute is null until the nav graph has a current destination; it drives the top bar,
    // drawer gestures and the loading overlay.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    val scaffoldState =
        rememberScaffoldState(rememberDrawerState(DrawerValue.Closed))
    val scope = rememberCoroutineScope()
    // With skipHalfExpanded the sheet moves only between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // A second remembered scope, handed to the sheet content and the drawer for their own sheet
    // coroutines.
    val sheetScope = rememberCoroutineScope()
    // Keyed on Unit, so it starts once when MainScreen enters composition; snapshotFlow re-reads
    // mainScreenCondition whenever the snapshot state it reads changes and emits only values that
    // differ from the previous one.
    LaunchedEffect(Unit) {
        snapshotFlow { DrawerValueProvider(scaffoldState)() }
            .collect(MainScreenDrawerStateCollector(mainActivityViewModel))
    }
    // Blocks the composing thread until the data store emits once; this snapshot seeds the initial
    // values of the three collectAsState calls below.
    val appStateSettings = runBlocking {
        mainActivityViewModel.dataStoreManager.appStateSettings.first()
    }
    runBlocking {
        // Composition does not continue until the account data call returns.
        mainActivityViewModel.getAccountData()
    }

    LaunchedEffect(Unit){
        mainActivityViewModel.showRefreshDataAlertIfUpdatedAppVersion(scaffoldState = scaffoldState, scope = scope)
    }

    // Registers a LiveData observer for the unique work named fullSync and then returns; the
    // observer lives with the activity's lifecycle, not with this effect, and receives the full
    // WorkInfo list on each change.
    LaunchedEffect(Unit) {
        WorkManager.getInstance(mainActivity).getWorkInfosLiveData(
            WorkQuery.Builder.fromUniqueWorkNames(listOf("fullSync")).build()
        ).observe(mainActivity, ObserverAdapter(
            MainScreenSyncProgressHandler(
                mainActivityViewModel,
                mainActivity,
                scaffoldState,
                scope,
                sheetState
            )
        ))
    }
    // Seeding with the stored value avoids a first frame built from a default that the flow would
    // immediately overwrite.
    val loadingState = mainActivityViewModel.dataStoreManager.loadingState
        .collectAsState(appStateSettings.loading)
    val loggedInState = mainActivityViewModel.dataStoreManager.loggedInState
        .collectAsState(appStateSettings.loggedIn)
    val screenLockedState = mainActivityViewModel.dataStoreManager.screenLockedState
        .collectAsState(appStateSettings.screenLocked)
    LaunchedEffect(Unit) {
        mainActivityViewModel.updateDeviceType()
    }
    // The scoped user or group behind the drawer's lock and export gates changes with every login
    // and unlock, so it is read again then.
    LaunchedEffect(loggedInState.value, screenLockedState.value) {
        if (loggedInState.value && !screenLockedState.value) {
            mainActivityViewModel.initScopedEntity()
        }
    }
    // While unlocked, the session settings are read again, blocking, on each recomposition.
    if (!screenLockedState.value) {
        settings = runBlocking {
            mainActivityViewModel.dataStoreManager.sessionSettings.first()
        }
    }

    // The key is a constant, so this runs once per entry into composition; leaving composition
    // cancels it, so the navigation of a destroyed activity is never used.
    LaunchedEffect("test") {
        observeLoggedInState(mainActivityViewModel, navController, scope, scaffoldState, sheetState)
    }

    // The dialog appears only when both alertType and alert are non-null.
    if (mainActivityViewModel.alertType != null) mainActivityViewModel.getAlert()?.let {
        VMP_AlertDialog(
            it,
        )
    }
    // Tablets get a fixed 64dp top bar; other devices keep the default height.
    val heightModifier = if (mainActivityViewModel.isTablet()) Modifier.requiredHeight(64.dp) else Modifier

    BottomSheet(
        sheetState,
        false,
        sheetContent = {
            when (mainActivityViewModel.bottomSheetContent) {
                BottomSheetContent.Settings -> {
                    Settings(
                        viewModel = mainActivityViewModel,
                        sheetState = sheetState,
                        sheetScope = sheetScope,
                        scaffoldState = scaffoldState
                    )
                }

                BottomSheetContent.Migration -> {
                    Migration(
                        viewModel = mainActivityViewModel,
                        sheetState = sheetState,
                        scope = sheetScope
                    )
                }

                else -> {}
            }
        }
    ) {
        // The Box lets the loading overlay, composed after the Scaffold, draw on top of it.
        Box(
            modifier = Modifier.fillMaxSize()
        )
        {
            // Drawer swipe gestures work only on the first screen of a top-level tab, so deeper
            // screens cannot open the drawer by swiping.
            Scaffold(
                scaffoldState = scaffoldState,
                topBar = {
                    TopBar(
                        mainActivityViewModel,
                        currentRoute,
                        heightModifier,
                        loggedInState,
                        screenLockedState,
                        scope,
                        scaffoldState,
                        navController
                    )
                },
                drawerContent = {
                    Drawer(
                        mainActivityViewModel,
                        bottomNavigation,
                        navController,
                        currentRoute,
                        scaffoldState,
                        scope,
                        sheetState,
                        sheetScope
                    )
                },
                drawerGesturesEnabled = isFirstScreenOfTab(mainActivityViewModel, currentRoute),
                drawerShape = RoundedCornerShape(0.dp),
                drawerElevation = 1.dp,
                drawerBackgroundColor = MaterialTheme.colors.backgroundSidebar,
                drawerScrimColor = MaterialTheme.colors.background.copy(alpha = 0.8f),
                contentColor = MaterialTheme.colors.background
            ) {
                ContentLambda(
                    mainActivityViewModel,
                    navController,
                    loggedInState,
                    screenLockedState
                )(it)
            }

            // The overlay covers everything while loading, except on the login module's top-level
            // route; e.g. with loading true and currentRoute equal to that route, no overlay is
            // drawn and the login screen stays usable.
            if (loadingState.value && !(currentRoute == mainActivityViewModel.loginModule.topLevelNavigation().route)) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.background)
                        // Swallows clicks without a ripple so the screen below stays untouchable while loading
                        .composed {
                            clickable(
                                indication = null,
                                interactionSource = remember { MutableInteractionSource() }
                            ) {
                            }
                        },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    SplashScreen(resId = com.example.ui.R.drawable.enode_logo)
                }
            }
        }
    }
}

/**
 * True when the route equals the route of any top-level navigation entry; an empty top-level list
 * always gives false.
 */
@Composable
fun isFirstScreenOfTab(
    viewModel: MainActivityViewModel,
    route: String?
): Boolean {
    return viewModel.topLevelNavigation.any { it.route == route }
}

/**
 * The app bar of an unlocked session: menu or navigate-up control, the screen title and the
 * screen's action. The login and lock screens draw their own controls, so no bar is shown there.
 */
@Composable
fun TopBar(
    mainActivityViewModel: MainActivityViewModel,
    currentRoute: String?,
    heightModifier: Modifier,
    loggedIn: State<Boolean>,
    screenLocked: State<Boolean>,
    scope: CoroutineScope,
    scaffoldState: ScaffoldState,
    navController: NavHostController
) {
    if (loggedIn.value && !screenLocked.value && currentRoute != null &&
        currentRoute != mainActivityViewModel.loginModule.topLevelNavigation().route &&
        currentRoute != mainActivityViewModel.lockScreenModule.topLevelNavigation().route
    ) {
        val topBarAction = mainActivityViewModel.appState?.getActiveTopBarAction()
        TopAppBar(
            title = { MainScreenTitle(mainActivityViewModel) },
            modifier = heightModifier,
            navigationIcon = {
                MainScreenNavigationIcon(mainActivityViewModel, scope, scaffoldState, navController)
            },
            actions = if (topBarAction != null) {
                { TopBarActions(navController, topBarAction, mainActivityViewModel.isTablet()) }
            } else ComposableSingletonsMainActivity.getEmptyTopBarActions(),
            backgroundColor = MaterialTheme.colors.background,
            elevation = 0.dp
        )
    }
}

/**
 * The side drawer: the section list of unnamed.Navigation, wired to the view model's callbacks.
 */
@Composable
fun Drawer(
    mainActivityViewModel: MainActivityViewModel,
    topLevelNavigation: List<TopLevelNavigationItem>,
    navController: NavHostController,
    currentRoute: String?,
    scaffoldState: ScaffoldState,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope
) {
    Navigation(
        navigationScreens = topLevelNavigation,
        checkPermission = mainActivityViewModel::checkAvailability,
        navController = navController,
        currentRoute = currentRoute,
        scaffoldState = scaffoldState,
        scope = scope,
        onSettingsClicked = { mainActivityViewModel.onSettingsClicked(sheetState, sheetScope) },
        isTablet = mainActivityViewModel.isTablet(),
        // The card asks for the import of an old account until the account reports it done.
        migrationDone = mainActivityViewModel.account?.importDone ?: true,
        onMigrationClicked = { mainActivityViewModel.onMigrationClicked(sheetState, sheetScope) },
        onModuleNavigation = mainActivityViewModel::onModuleNavigation,
        checkIfActiveWorkoutAndNavigateToLockScreen = mainActivityViewModel::checkIfActiveWorkoutAndNavigateToLockScreen
    )
}

/**
 * Renders an icon button or a text button for the action, both delegating clicks to
 * resolveNavigation; any other action type renders nothing.
 */
@Composable
fun TopBarActions(
    navController: NavController,
    topBarAction: BaseTopBarAction,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
) {
    when (topBarAction) {
        is IconTopBarAction -> {
            val enabled = topBarAction.enabled
            // On tablets the icon button is forced to the large tablet icon size on top of the
            // caller's modifier.
            val size = modifier.then(if (isTablet) Modifier.requiredSize(IconSize.L.sizeTablet) else Modifier)
            IconButton(
                onClick = {
                    resolveNavigation(topBarAction, navController)
                },
                modifier = size,
                enabled = enabled
            ) {
                Icon(
                    imageVector = topBarAction.icon,
                    contentDescription = null,
                    tint = MaterialTheme.colors.tint
                )
            }
        }

        is TextTopBarAction -> {
            // The disabled colors match the enabled ones, so a disabled text button looks the same
            // but still ignores clicks.
            val enabled = topBarAction.enabled
            TextButton(
                onClick = {
                    resolveNavigation(topBarAction, navController)
                },
                modifier = modifier,
                enabled = enabled,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.background,
                    contentColor = MaterialTheme.colors.tint,
                    disabledBackgroundColor = MaterialTheme.colors.background,
                    disabledContentColor = MaterialTheme.colors.tint
                )
            ) {
                topBarAction.textButtonContent()
            }
        }

        else -> {}
    }
}

// A popUpTo of Int.MIN_VALUE means there is no destination to pop up to
private fun resolveNavigation(topBarAction: BaseTopBarAction, navController: NavController) {
    // Branches are tested in order and the first matching type wins. Flow and Async variants run
    // inside runBlocking, so the click handler blocks the UI thread until the action completes or
    // the flow finishes.
    when (topBarAction.navigation) {
        is NavigateToDestinationFlow -> runBlocking {
            (topBarAction.navigation as NavigateToDestinationFlow).action().catch { logNavigationError(it) }
                .collect(TopBarNavigationCollector(topBarAction, navController))
        }

        is NavigateToDestinationSync -> {
            (topBarAction.navigation as NavigateToDestinationSync).action()
            // Int.MIN_VALUE is the no-pop value; otherwise the stack is popped up to and including
            // the stored id before the destination is pushed, e.g. stack A, B, C with popUpTo B
            // then navigate D leaves A, D.
            if ((topBarAction.navigation as NavigateToDestinationSync).popUpTo != Int.MIN_VALUE) {
                navController.navigate((topBarAction.navigation as NavigateToDestinationSync).destination) {
                    popUpTo((topBarAction.navigation as NavigateToDestinationSync).popUpTo, ResolveNavigationPopUpTo2::invoke)
                }
            } else navController.navigate((topBarAction.navigation as NavigateToDestinationSync).destination)
        }

        is NavigateToDestinationAsync -> runBlocking {
            (topBarAction.navigation as NavigateToDestinationAsync).action()
            // Same popping rule as the Sync branch, applied after the action completes.
            if ((topBarAction.navigation as NavigateToDestinationAsync).popUpTo != Int.MIN_VALUE) {
                navController.navigate((topBarAction.navigation as NavigateToDestinationAsync).destination) {
                    popUpTo((topBarAction.navigation as NavigateToDestinationAsync).popUpTo, ResolveNavigationPopUpTo2::invoke)
                }
            } else navController.navigate((topBarAction.navigation as NavigateToDestinationAsync).destination)
        }

        is NavigateToDestination -> {
            // Same popping rule as the Sync branch, but with no action to run first.
            if ((topBarAction.navigation as NavigateToDestination).popUpTo != Int.MIN_VALUE) {
                navController.navigate((topBarAction.navigation as NavigateToDestination).destination) {
                    popUpTo((topBarAction.navigation as NavigateToDestination).popUpTo, ResolveNavigationPopUpTo4::invoke)
                }
            } else navController.navigate((topBarAction.navigation as NavigateToDestination).destination)
        }

        is NavigateUpAsync -> runBlocking {
            // Navigates up only if the action returns without throwing; any exception is logged
            // and the user stays on the page.
            runCatching { (topBarAction.navigation as NavigateUpAsync).action() }
                .onSuccess { navController.navigateUp() }
                .onFailure { Log.i(MainActivity::class.simpleName, "Error", it) }
        }

        is NavigateUpFlow -> runBlocking {
            (topBarAction.navigation as NavigateUpFlow).action().catch { logUnresolvedTopBarAction(it) }
                .collect(NavigateUpCollector(navController))
        }

        is NavigateUpSync -> {
            (topBarAction.navigation as NavigateUpSync).action()
            // Runs only after the action returns; if the action throws, the exception propagates
            // and no navigation happens.
            navController.navigateUp()
        }

        is NavigateUp -> navController.navigateUp()

        is StayOnPageAsync -> runBlocking {
            (topBarAction.navigation as StayOnPageAsync).action()
        }

        is StayOnPageFlow -> runBlocking {
            (topBarAction.navigation as StayOnPageFlow).action().collect()
        }

        is StayOnPageSync -> {
            (topBarAction.navigation as StayOnPageSync).action()
        }
    }
}

/**
 * Returns true only for ConnectionResult.SUCCESS; every other status, such as missing, disabled or
 * needing an update, gives false.
 */
fun Activity.isGooglePlayServicesAvailable(): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
    return status == ConnectionResult.SUCCESS
}
