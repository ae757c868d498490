/*
 * Builds the settings screen from Compose pieces. Settings shows any pending alert and a splash
 * while the stored loading flag is set, then a one-item lazy list whose content comes from
 * SettingsItemContent. Account, Application and Support each wrap an InfoSpace around a column of
 * list rows that read values from MainActivityViewModel and call back into it. The sync row's
 * click, from accountClick, hides the bottom sheet in a coroutine on the given scope and starts a
 * full sync.
 */
package com.welvovel.views

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.R
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.InfoSpace
import com.example.ui.widgets.InfoSpaceData
import com.example.ui.widgets.SplashScreen
import com.example.ui.widgets.SwitchListItem
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.example.ui.widgets.TitleValueListItem
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.noRippleClickable
import com.welvovel.MainActivityViewModel
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.features.common.utils.hideAfterTime
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@ExperimentalFoundationApi
@ExperimentalMaterial3Api
@Composable
fun Settings(
    viewModel: MainActivityViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope,
    scaffoldState: ScaffoldState
) {
    // The dialog is composed only while getAlert returns non-null, and this is checked again on
    // every recomposition.
    viewModel.getAlert()?.let {
        VMP_AlertDialog(
            alert = it,
        )
    }

    // runBlocking waits for the first stored settings value on the composing thread, so the
    // loading flag below starts from the persisted value instead of a guessed default.
    val state = runBlocking { viewModel.dataStoreManager.appStateSettings.first() }
    // collectAsState subscribes to loadingState and recomposes this function whenever it emits,
    // starting from the value read above.
    val loadingStateFlow = viewModel.dataStoreManager.loadingState.collectAsState(initial = state.loading)
    val isLoading = loadingStateFlow.value

    // The splash column is added in front of the list below rather than in its place, because the
    // LazyColumn is not in an else branch.
    if (isLoading) {
        // An empty noRippleClickable handler is attached to the full-size column along with the
        // splash.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
                .noRippleClickable { },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SplashScreen(
                resId = R.drawable.enode_logo
            )
        }
    }

    //region Settings Layout
    val defaultColumnPadding = paddingXL

    // Horizontal and vertical padding are both paddingXL, since defaultColumnPadding is assigned
    // that same value.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .padding(
                horizontal = paddingXL,
                vertical = defaultColumnPadding
            ),
        horizontalAlignment = Alignment.Start
    ) {
        // items(1) makes a single lazy item, so the whole settings content is one item and is not
        // split lazily. The object returned by SettingsItemContent is then invoked with that
        // item's index, which is always 0.
        items(1) {
            with(SettingsItemContent(
                viewModel = viewModel,
                sheetScope = sheetScope,
                sheetState = sheetState,
                scaffoldState = scaffoldState,
            )) { invoke(it) }
        }
    }
}

/**
 * Account rows show the signed-in account and the last sync time, and end with a row that starts a
 * manual sync.
 */
@ExperimentalMaterial3Api
@Composable
internal fun Account(model: MainActivityViewModel, scope: CoroutineScope, state: ModalBottomSheetState) {
    InfoSpace(
        data = InfoSpaceData(
            title = "Account",
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // If account or its name is null, the fallback text is shown instead of failing.
            TitleValueListItem(
                title = "Email",
                value = model.account?.name ?: "No name found",
                isTablet = model.isTablet()
            )

            // Any null along account, license and target leads to the fallback text.
            TitleValueListItem(
                title = "License",
                value = model.account?.license?.target?.name ?: "No license found",
                isTablet = model.isTablet()
            )

            // Only a User has a station count. The is-check smart-casts so sessionMax can be read,
            // and other entity types skip the row.
            val user = model.loggedInEntity
            if (user is User) {
                TitleValueListItem(
                    title = "Stations",
                    value = user.sessionMax.toString(),
                    isTablet = model.isTablet()
                )
            }

            // lastSync is passed to Date.from, so it is an Instant. It is formatted as
            // day.month.year hour:minute in the device's default time zone, and a new formatter is
            // built on each recomposition.
            TitleValueListItem(
                title = "Last synchronised",
                value = SimpleDateFormat("dd.MM.yyyy HH:mm").format(Date.from(model.lastSync)),
                isTablet = model.isTablet()
            )

            // The row's click handler and body come from accountClick and accountContent, with the
            // row's height given as 60 dp.
            BaseListItemLayout(
                last = false,
                onClick = accountClick(model, scope, state),
                height = 60.dp,
                isTablet = model.isTablet()
            ) {
                accountContent(
                    model = model,
                    scope = scope,
                    state = state
                )
            }
        }
    }
}

/**
 * Shows the manual sync advice in the secondary color with part of the sentence in bold.
 */
@Composable
fun BoldStyledUpdateAdvice() {
    // The bold range uses hard-coded character offsets into the appended text, with start 42 and
    // end 93 exclusive. Any change to the wording before or inside that span means both numbers
    // must be counted again.
    val text = buildAnnotatedString {

        append("Use this to manually synchronize data. Try to get all data only if a data issue has occurred. The timestamp of the last synchronization will be updated afterwards. This may take a moment.")

        // Bold the part " to get all data only if a data issue has occurred."
        addStyle(
            style = SpanStyle(fontWeight = FontWeight.Bold),
            start = 42,
            end = 93
        )
    }

    Text(
        text = text,
        color = MaterialTheme.colors.secondary,
        style = MaterialTheme.typography.subtitle1
    )
}

/**
 * The account entry starts a full sync, which updates the last synchronisation time, and closes
 * the sheet.
 */
internal fun accountClick(
    model: MainActivityViewModel,
    scope: CoroutineScope,
    state: ModalBottomSheetState
): () -> Unit = {
    scope.launch { hideAfterTime(state, scope) }
    model.triggerFullSync()
}

/**
 * The account entry's content: the manual synchronisation title with its advice, and a sync icon.
 */
@Composable
internal fun accountContent(
    model: MainActivityViewModel,
    scope: CoroutineScope,
    state: ModalBottomSheetState
) {
    // The text column takes 85 percent of the row's width, which leaves the remainder for the sync
    // icon placed after it.
    Column(
        modifier = Modifier.fillMaxWidth(0.85f),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Synchronise data",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body1
        )
        BoldStyledUpdateAdvice()
    }
    // The icon's size depends on isTablet and is fixed with requiredSize.
    Icon(
        imageVector = Icons.Rounded.Sync,
        contentDescription = "Synchronise data",
        modifier = Modifier.requiredSize(if (model.isTablet()) IconSize.M.sizeTablet else IconSize.M.sizePhone),
        tint = MaterialTheme.colors.tint
    )
}

/**
 * Application rows cover the unit system, the app version, the beta switch for owners and the
 * storage sizes.
 */
@Composable
internal fun Application(model: MainActivityViewModel) {
    InfoSpace(
        data = InfoSpaceData(
            title = "Application"
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The switch is shown on when metricUnitSystem is false. The callback ignores the new
            // checked value and calls onMetricUnitSystemChange with no argument.
            SwitchListItem(
                title = "Imperial unit system",
                state = !model.metricUnitSystem,
                isTablet = model.isTablet(),
                onCheckedChange = { model.onMetricUnitSystemChange() },
                detail = "All loads are displayed and handled in pounds."
            )
            
            TitleValueListItem(
                title = "App version",
                value = model.appVersion,
                isTablet = model.isTablet()
            )

            val user = model.loggedInEntity
            // Inside this block the entity is smart-cast to User.
            if (user != null && user is User) {
                // Only the first permission's key is compared against the two owner role types.
                // Any later permission has no effect on whether the beta switch is shown.
                if (user.permissions[0].key == RoleDefinition.OWNER_FREE_ROLE.type || user.permissions[0].key == RoleDefinition.OWNER_PAYED_ROLE.type) {
                    SwitchListItem(
                        title = "Beta tester",
                        state = model.betaTester,
                        isTablet = model.isTablet(),
                        last = false,
                        onCheckedChange = { model.onBetaTesterChange() },
                        detail = "Get latest sensor beta firmwares and newest features at the risk of possible issues."
                    )
                }
            }

            // Both sizes are read through model calls on each recomposition and shown with a fixed
            // MB suffix.
            TitleValueListItem(
                title = "Local storage",
                value = "${model.getAppUserDataSize()} MB",
                isTablet = model.isTablet(),
            )
            // Marked last = false, like the beta tester row, even though it is the final row in
            // this column.
            TitleValueListItem(
                title = "Video storage",
                detail = "Videos are not backed up to the cloud.",
                value = "${model.getVideoDirSize()} MB",
                isTablet = model.isTablet(),
                last = false
            )
        }
    }
}

/**
 * Support shows four link rows, and only the privacy policy row is marked last.
 */
@Composable
internal fun Support(model: MainActivityViewModel) {
    InfoSpace(
        data = InfoSpaceData(
            title = "Support"
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The click handler is the value returned by SupportHelpDeskAction for this model. The
            // next three rows get theirs the same way from their own Support functions.
            TextWithDescriptionAndIconListItem(
                data =
                TitleDescriptionIcon(
                    title = "Help desk",
                    description = "Article and direct support"
                ),
                isTablet = model.isTablet(),
                last = false,
                onClick = SupportHelpDeskAction(model)
            )
            TextWithDescriptionAndIconListItem(
                data =
                TitleDescriptionIcon(
                    title = "Feature request",
                    description = "Features roadmap and requests"
                ),
                isTablet = model.isTablet(),
                last = false,
                onClick = SupportFeatureRequestAction(model)
            )
            // This row and the privacy policy row give only a title, with no description.
            TextWithDescriptionAndIconListItem(
                data =
                TitleDescriptionIcon(
                    title = "Terms of use"
                ),
                isTablet = model.isTablet(),
                last = false,
                onClick = SupportTermsAction(model)
            )
            TextWithDescriptionAndIconListItem(
                data =
                TitleDescriptionIcon(
                    title = "Privacy policy"
                ),
                isTablet = model.isTablet(),
                last = true,
                onClick = SupportPrivacyAction(model)
            )
        }
    }
}
