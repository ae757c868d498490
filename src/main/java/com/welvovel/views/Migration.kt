/*
 * Renders an account-migration screen as one scrolling column: a header with a Cancel link, titles
 * and a card (logo, arrow, list of data kinds, arrow, second logo), then a checklist of agreement
 * statements and a Migrate button. All state lives in MainActivityViewModel. Rows read checked
 * indices from viewModel.selectedAgreements and report taps through onAgreementSelected. Cancel
 * passes the sheet state and coroutine scope from Migration down to onMigrationCancel, and the
 * button calls onMigration. Sizes switch between tablet and phone values through
 * viewModel.isTablet().
 */
package com.welvovel.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowRightAlt
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.example.ui.R
import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Enode_PrimaryButton
import com.example.ui.widgets.RadioButtonIcon
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Icon
import com.example.ui.widgets.noRippleClickable
import com.welvovel.MainActivityViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Entry composable. sheetState and scope are only passed through to Header for the Cancel action.
 * The agreements list built here is shared with Agreement, which uses it for the row labels, the
 * row indices and the count that enables the button.
 */
@Composable
fun Migration(
    viewModel: MainActivityViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
)
{
    // Each statement is identified by its position in this list, not by its text. Reordering,
    // inserting or removing entries changes which indices selectedAgreements must hold. Adding one
    // changes the count needed to enable the button.
    val agreements = listOf(
        "All my data gets transferred",
        "I can't use the old Welvovel app with this account anymore",
        "All my devices support the new app (iOS 14.6 and newer, Android 8 and newer)",
        "I saves all my science recordings externally (Welvovel Science is now a stand alone app)"
    )

    // The LazyColumn makes the whole screen scroll when the content is taller than the viewport.
    // Background and outer padding apply to everything inside it.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .padding(horizontal = paddingXL, vertical = paddingXL),
        horizontalAlignment = Alignment.Start
    )
    {
        // A single lazy item holds both sections, so they are composed and scrolled as one block
        // rather than lazily per row.
        items(1)
        {
            // The bottom padding passed here separates the header from the agreement section.
            Header(
                viewModel = viewModel,
                sheetState = sheetState,
                scope = scope,
                modifier = Modifier.padding(bottom = paddingXL)
            )

            Agreement(
                agreements = agreements,
                modifier = Modifier.padding(bottom = paddingXL),
                viewModel = viewModel
            )
        }
    }
}

/**
 * Shows static title texts and a logo-to-logo card. Its only interaction is the Cancel text, which
 * forwards the caller's sheet state and scope to the view model.
 */
@Composable
private fun Header(
    viewModel: MainActivityViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    modifier: Modifier = Modifier
)
{
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // noRippleClickable makes the text act as a button without a press ripple. The doubled
        // bottom padding sets it further apart from the title below it.
        Text(
            text = "Cancel",
            modifier = Modifier
                .padding(bottom = paddingXL * 2)
                .noRippleClickable { viewModel.onMigrationCancel(sheetState, scope) },
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h6
        )
        Text(
            text = "Migrate",
            modifier = Modifier.padding(bottom = paddingXL),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h2
        )
        Text(
            text = "your Welvovel account",
            modifier = Modifier.padding(bottom = paddingXL),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h5
        )
        Text(
            text = "Transfer all athletes, exercises and training data from your old app.",
            modifier = Modifier.padding(bottom = paddingXL),
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.body1
        )
        // The card's row lays out, left to right: source logo, arrow, the three data kinds
        // stacked, arrow, target logo.
        VMP_Card {
            Row(
                modifier = Modifier.padding(paddingXL),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            )
            {
                // The image size is picked per device class: IconSize.XL.sizeTablet when
                // isTablet() is true, otherwise sizePhone. The end padding keeps it away from the
                // arrow.
                Image(
                    painter = painterResource(id = R.drawable.welvovel_logo_new),
                    contentDescription = "WelvovelLogoNew",
                    modifier = Modifier
                        .padding(end = paddingM)
                        .size(
                            if (viewModel.isTablet())
                                IconSize.XL.sizeTablet
                            else IconSize.XL.sizePhone
                        )
                )
                // VMP_Icon receives the IconSize and the isTablet flag rather than a fixed size.
                // The transparent background lets only the arrow show on the card.
                VMP_Icon(
                    icon = Icons.Rounded.ArrowRightAlt,
                    size = IconSize.L,
                    isTablet = viewModel.isTablet(),
                    colors = Coloring(
                        contentColor = MaterialTheme.colors.primary,
                        backgroundColor = Color.Transparent
                    )
                )
                Column(
                    modifier = Modifier.padding(horizontal = paddingM),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                )
                {
                    Text(
                        text = "Athletes",
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                    Text(
                        text = "Exercises",
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                    Text(
                        text = "Training data",
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                }
                VMP_Icon(
                    icon = Icons.Rounded.ArrowRightAlt,
                    size = IconSize.L,
                    isTablet = viewModel.isTablet(),
                    colors = Coloring(
                        contentColor = MaterialTheme.colors.primary,
                        backgroundColor = Color.Transparent
                    )
                )
                Image(
                    painter = painterResource(id = R.drawable.enode_app_logo),
                    contentDescription = "Enode",
                    modifier = Modifier
                        .padding(start = paddingM)
                        .size(
                            if (viewModel.isTablet())
                                IconSize.XL.sizeTablet
                            else IconSize.XL.sizePhone
                        )
                )
            }
        }
    }
}

/**
 * Draws one tappable row per statement, an explanatory note, and the Migrate button. It recomposes
 * from viewModel.selectedAgreements to show radio state and to decide whether the button is
 * enabled.
 */
@Composable
private fun Agreement(
    agreements: List<String>,
    modifier: Modifier = Modifier,
    viewModel: MainActivityViewModel
)
{
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Text(
            text = "I agree that",
            modifier = Modifier.padding(bottom = paddingXL),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h6
        )
        // Each row maps to an index with agreements.indexOf(agreement). indexOf returns the first
        // match, so two identical strings would share one index and the same selection.
        agreements.forEach { agreement ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(vertical = paddingM)
                    .noRippleClickable {
                        // The whole row, not only the radio icon, is the tap target. It reports
                        // the statement's index; what that does to selectedAgreements is decided
                        // by the view model.
                        viewModel.onAgreementSelected(agreements.indexOf(agreement))
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            )
            {
                // The icon shows as selected when the view model's collection contains this row's
                // index. For example, the third statement is checked only if index 2 is present.
                RadioButtonIcon(
                    selected = viewModel.selectedAgreements.contains(agreements.indexOf(agreement)),
                    modifier = Modifier.padding(end = paddingM),
                    isTablet = viewModel.isTablet()
                )
                Text(
                    text = agreement,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body2
                )
            }
        }
        Text(
            text = "The migration can take several minutes. We send you an email when your account is ready. For the migration all your devices will get logged out.",
            modifier = Modifier.padding(top = paddingM, bottom = paddingXL),
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.subtitle1
        )

        // The button enables only when the selection count equals the statement count. With the
        // four statements here, exactly four entries are needed. The check compares sizes only, so
        // it relies on the view model holding each index at most once and only valid indices.
        val isEnabled = viewModel.selectedAgreements.size == agreements.size

        // The button is centered in the column. It calls onMigration with no arguments, so the
        // agreement check happens only through the enabled flag computed above.
        Enode_PrimaryButton(
            onClick = { viewModel.onMigration() },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            title = "Migrate",
            enabled = isEnabled,
            isTablet = viewModel.isTablet()
        )
    }
}
