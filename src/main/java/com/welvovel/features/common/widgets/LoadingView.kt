/*
 * Shows the given content once it is ready. Until then it shows a full-screen splash logo on the
 * theme background.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.ui.R
import com.example.ui.widgets.SplashScreen

@Composable
fun LoadingView(
    showView: Boolean,
    viewContent: @Composable () -> Unit
) {
    // Composes only one branch: a false showView replaces the content entirely with the splash
    // column.
    if (showView)
        viewContent()
    else
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The column's centre arrangement and alignment centre the logo both ways.
            SplashScreen(resId = R.drawable.enode_logo)
        }
}
