/*
 * Shows the screen that tells a new user a confirmation e-mail was sent to viewModel.email. The
 * Continue button calls viewModel.login(), and the resend button calls
 * viewModel.resendRegistrationToken(). A list of tips sits between the two buttons. The composable
 * holds no state of its own and reads the view model on each composition. viewModel.isTablet()
 * picks the button and icon sizes.
 */
package com.example.login.views.confirmRegistration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircleOutline
import androidx.compose.material.icons.rounded.Mail
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Enode_PrimaryButton

/**
 * The caller's modifier is applied only to the outer Column; every child builds its own Modifier
 * from scratch.
 */
@Composable
fun ConfirmRegistration(
    viewModel: ConfirmRegistrationViewModel,
    modifier: Modifier = Modifier
) {
    // Each step pairs an icon with a label, and list order is display order. All three steps
    // currently share the same check icon.
    val steps= listOf(Pair(Icons.Rounded.CheckCircleOutline,"Check your entered e-mail address"),Pair(Icons.Rounded.CheckCircleOutline,"Check your spam folder"),Pair(Icons.Rounded.CheckCircleOutline,"Wait a couple of minutes"))
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Text(
            text = "Welcome",
            modifier = Modifier
                .padding(bottom = paddingXL),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h3
        )

        Text(
            text = "Confirm your registration",
            modifier = Modifier
                .padding(bottom = paddingXL),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.SemiBold)
        )

        // The e-mail is read from the view model and inserted into the text unchanged.
        Text(
            text = "We just send a confirmation e-mail to ${viewModel.email}. Please activate your account and continue here.",
            modifier = Modifier
                .padding(bottom = paddingXL * 2f),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body1
        )

        // align(CenterHorizontally) overrides the column's Start alignment for this button only.
        Enode_PrimaryButton(
            onClick = { viewModel.login() },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = paddingXL * 3f),
            title = "Continue",
            isTablet = viewModel.isTablet()
        )

        Text(
            text = "You haven't gotten a mail?",
            modifier = Modifier
                .padding(bottom = paddingXL),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.SemiBold)
        )

        // With three steps, the first two get paddingM below them and the last gets paddingXL * 2.
        // Because != compares Pairs by value, any step equal to the last one would also get the
        // wider gap.
        steps.forEach{step->
            Row(
                modifier = Modifier
                    .padding(bottom = if(step != steps.last()) paddingM else paddingXL * 2f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // A null contentDescription leaves the icon out of accessibility services, so only
                // the text is read. Padding is applied after requiredSize, so it sits inside the
                // fixed size and leaves less room for the glyph.
                Icon(
                    imageVector = step.first,
                    contentDescription = null,
                    modifier = Modifier.requiredSize(if(viewModel.isTablet()) IconSize.M.sizeTablet else IconSize.M.sizePhone).padding(end= paddingS),
                    tint = MaterialTheme.colors.primary
                )

                Text(
                    text = step.second,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)

                )

            }
        }

        // No title is passed here, so the button's label comes from this trailing content lambda.
        Enode_PrimaryButton(
            onClick = { viewModel.resendRegistrationToken() },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = paddingXL * 3f),
            isTablet = viewModel.isTablet()
        ){
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ){
                // No tint is given, so Icon falls back to the current LocalContentColor.
                Icon(
                    imageVector = Icons.Rounded.Mail,
                    contentDescription = null,
                    modifier = Modifier.requiredSize(if(viewModel.isTablet()) IconSize.M.sizeTablet else IconSize.M.sizePhone).padding(end= paddingS)

                )

                Text(
                    text = "Request activation mail again",
                    style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)
                )
            }
        }

    }

}
