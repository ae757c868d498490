/*
 * Draws a tinted logo that pulses in a loop, either alone or as a fixed-height pill beside a line
 * of text. An infinite transition feeds a single 0..1 float into the image's scale and alpha, so
 * the caller holds no animation state. The row variant reuses the standalone logo rather than
 * drawing its own.
 */
package com.example.ui.widgets

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.ui.theming.highlightPrimary
import com.example.ui.theming.paddingL

/**
 * Shows the drawable at resId, tinted with logoColor, centred in a 60 dp box; the tint replaces
 * the drawable's own colours.
 */
@Composable
fun SplashScreen(
    modifier: Modifier = Modifier,
    logoColor: Color = MaterialTheme.colors.primary,
    @DrawableRes resId: Int
) {
    // The transition is remembered, so recomposition keeps the running animation instead of
    // restarting it.
    val scaleTransition = rememberInfiniteTransition()

    // Runs from 1 to 0 over 800 ms and then back, so one full pulse takes 1600 ms; at the value
    // 0.5 the image below is drawn at 0.95 scale and 0.9 alpha.
    val animatedTransition by scaleTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 800),
            repeatMode = RepeatMode.Reverse
        )
    )

    // requiredSize fixes the box at 60 dp whatever size the parent allows, so the fillMaxSize
    // after it can only fill those 60 dp.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .requiredSize(60.dp)
            .fillMaxSize()
    ) {
        // Pulses between 90% and 100% scale and 80% and 100% alpha
        Image(
            painter = painterResource(id = resId),
            contentDescription = "Logo",
            modifier = Modifier.scale((animatedTransition * 0.1f) + 0.9f),
            alpha = (animatedTransition * 0.2f) + 0.8f,
            colorFilter = ColorFilter.tint(logoColor)
        )
    }
}

/**
 * Places the pulsing logo and the text in a 50 dp high row on the theme's highlight colour, with
 * medium rounded corners.
 */
@Composable
fun SplashScreenSmallWithText(
    modifier: Modifier = Modifier,
    logoColor: Color = MaterialTheme.colors.primary,
    text: String, @DrawableRes resId: Int
) {

    Row(
        modifier = modifier
            .height(50.dp)
            .background(
                MaterialTheme.colors.highlightPrimary,
                shape = MaterialTheme.shapes.medium
            )
            .padding(horizontal = paddingL),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        SplashScreen(
            modifier = Modifier.width(50.dp),
            logoColor = logoColor,
            resId = resId
        )

        // The text is always white, whatever logoColor or the theme's content colour is.
        Text(
            text = text,
            style = MaterialTheme.typography.body2,
            color = Color.White
        )

    }
}
