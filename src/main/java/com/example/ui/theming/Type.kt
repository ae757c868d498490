/*
 * Builds the two Material typographies that WelvovelTheme picks from. welvovelTypography
 * multiplies every base size by scale, so the phone set at 1 keeps the sizes as written. The
 * tablet set at 1.25 turns the 34 sp h1 into 42.5 sp and the 12 sp caption into 15 sp.
 */
package com.example.ui.theming

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The styles the screens read, h1 down to caption; every size is multiplied by scale, so the
 * tablet set keeps the same steps between styles.
 */
private fun welvovelTypography(scale: Float) =
    Typography(
        defaultFontFamily = FontFamily.Default,
        h1 = TextStyle(fontWeight = FontWeight.Bold, fontSize = (34 * scale).sp),
        h2 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = (28 * scale).sp),
        h3 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = (24 * scale).sp),
        h4 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = (20 * scale).sp),
        h5 = TextStyle(fontWeight = FontWeight.Medium, fontSize = (18 * scale).sp),
        h6 = TextStyle(fontWeight = FontWeight.Medium, fontSize = (16 * scale).sp),
        subtitle1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = (14 * scale).sp),
        subtitle2 = TextStyle(fontWeight = FontWeight.Medium, fontSize = (12 * scale).sp),
        body1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = (16 * scale).sp),
        body2 = TextStyle(fontWeight = FontWeight.Normal, fontSize = (14 * scale).sp),
        button = TextStyle(fontWeight = FontWeight.Medium, fontSize = (14 * scale).sp),
        caption = TextStyle(fontWeight = FontWeight.Normal, fontSize = (12 * scale).sp)
    )

// Typography
val PhoneTypography = welvovelTypography(1f)
/**
 * At 1.25 each style grows by a quarter, so body1 goes from 16 sp to 20 sp and subtitle1 from 14
 * sp to 17.5 sp; weights stay the same.
 */
val TabletTypography = welvovelTypography(1.25f)
