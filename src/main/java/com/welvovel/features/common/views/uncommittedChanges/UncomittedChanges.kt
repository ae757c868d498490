/*
 * Shows a panel of white text that either offers a button to commit changes stored on the device
 * or, while a workout is active, asks the user to finish it first. The caller chooses the branch
 * through existsActiveWorkout, and onCommitChanges can only fire from the button in the branch
 * with no active workout.
 */
package com.welvovel.features.common.views.uncommittedChanges

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL

/**
 * The modifier has no default, so every caller must pass one, and it is applied only to the outer
 * Column, not to the inner texts or button.
 */
@Composable
fun UncommittedChanges(
    onCommitChanges: () -> Unit,
    existsActiveWorkout: Boolean,
    modifier: Modifier
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // When existsActiveWorkout is true, no clickable element is composed, so onCommitChanges
        // cannot be triggered until the caller passes false.
        if (!existsActiveWorkout) {
            Text(
                text = "Manage changes",
                color = Color.White,
                style = MaterialTheme.typography.body2
            )
            // The bottom paddingXL spaces this text apart from the button row below it.
            Text(
                text = "You have uncommitted changes on your device. Recalculate profiles and upload all changed data.",
                modifier = Modifier
                    .padding(
                        bottom = paddingXL
                    ),
                color = Color.White,
                style = MaterialTheme.typography.subtitle1
            )
            // With only one child, SpaceBetween leaves the button at the start of the full-width
            // row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Modifier order matters here. Background and clip both use the small shape, so
                // the tap ripple stays inside the rounded button. Padding comes after clickable,
                // so the padded area around the label is also tappable.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .background(Color.White.copy(
                            alpha = 0.1f
                        ), MaterialTheme.shapes.small)
                        .clip(MaterialTheme.shapes.small)
                        .clickable { onCommitChanges() }
                        .padding(horizontal = paddingXL, vertical = paddingS),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "Commit changes",
                        color = Color.White,
                        style = MaterialTheme.typography.body2.copy(
                            fontWeight = FontWeight.Normal
                        )
                    )
                }

            }
        } else {
            // This branch shows only a message and has no button.
            Text(
                text = "An active workout exists.",
                color = Color.White,
                style = MaterialTheme.typography.body2
            )
            Text(
                text = "Finish your workout before you upload your changes to the server.",
                modifier = Modifier
                    .padding(
                        bottom = paddingXL
                    ),
                color = Color.White,
                style = MaterialTheme.typography.subtitle1
            )
        }

    }
}
