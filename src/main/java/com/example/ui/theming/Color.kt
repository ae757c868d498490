/*
 * Defines fixed color constants, a light and a dark Material palette built from them, and
 * extension properties on Colors that add more color roles. Each extension reads isLight from the
 * Colors instance it is called on. lightColors sets isLight to true and darkColors sets it to
 * false, so callers get the variant that matches the active palette. Several roles return one
 * value in both modes.
 */
package com.example.ui.theming

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color

/**
 * Gray steps whose suffix falls as the color gets lighter: black80 is the darkest and black05 is
 * nearly white.
 */
val black80 = Color(0xFF363636)
val black60 = Color(0xFF656565)
val black40 = Color(0xFF828282)
val black20 = Color(0xFFE6E6E6)
val black15 = Color(0xFFEDEDED)
val black10 = Color(0xFFF5F5F5)
val black05 = Color(0xFFF9F9F9)

// ----- Color Palette -----
val LightColorPalette =
    lightColors(
        primary = Color.Black,
        primaryVariant = black40,
        secondary = black40,
        background = black05,
        surface = black10,
        error = Color.Red
    )

/**
 * Shares primaryVariant and error with LightColorPalette but swaps primary to white and uses
 * darker background and surface.
 */
val DarkColorPalette =
    darkColors(
        primary = Color.White,
        primaryVariant = black40,
        secondary = black60,
        background = Color.Black,
        surface = black80,
        error = Color.Red
    )

// ----- Addition Color Status -----
val Colors.surfaceVariant: Color
    get() = if (isLight) black20 else black60
/**
 * copy(alpha = 0.9f) replaces the alpha byte of each hex literal, so both variants end up 90%
 * opaque and only the RGB bytes of the literal are kept.
 */
val Colors.videoPlayerBackground: Color
    get() =
        if (isLight) Color(0x26F5F5F5).copy(alpha = 0.9f) else Color(0x80575757).copy(alpha = 0.9f)
val Colors.videoPlayerProgressBarBackground: Color
    get() =
        if (isLight) Color(0x26707070).copy(alpha = 0.9f)
        else Color(0x80838383).copy(alpha = 0.9f)

/**
 * The light branch uses the 0-255 integer constructor and the dark branch the 0-1 float
 * constructor. 0.725f is about 185 of 255, so dark mode has a higher red channel than light's 153.
 */
val Colors.recordingOverlayIndicator: Color
    get() = if (isLight) Color(153, 27, 27) else Color(0.725f, 0.11f, 0.11f)

val Colors.primaryInverted: Color
    get() = if (isLight) Color.White else Color.Black

val orange100 = Color(0xFFFF4805)
val green100 = Color(0xFF1C4744)
val limeGreen100 = Color(0xFF99CC00)
val yellow100 = Color(0xFFEFFF32)
val green50 = Color(0xFFDAE9E1)

/**
 * Nine-step scales run from lightest (100) to darkest (900) and, unlike the extensions, do not
 * depend on isLight.
 */
val bluegray100: Color = Color(0xFFF1F5F9)
val bluegray200: Color = Color(0xFFE2E8F0)
val bluegray300: Color = Color(0xFFCBD5E1)
val bluegray400: Color = Color(0xFF94A3B8)
val bluegray500: Color = Color(0xFF64748B)
val bluegray600: Color = Color(0xFF475569)
val bluegray700: Color = Color(0xFF334155)
val bluegray800: Color = Color(0xFF1E293B)
val bluegray900: Color = Color(0xFF0F172A)

val truegray100: Color = Color(0xFFF5F5F5)
val truegray200: Color = Color(0xFFE5E5E5)
val truegray300: Color = Color(0xFFD4D4D4)
val truegray400: Color = Color(0xFFA3A3A3)
val truegray500: Color = Color(0xFF737373)
val truegray600: Color = Color(0xFF525252)
val truegray700: Color = Color(0xFF404040)
val truegray800: Color = Color(0xFF262626)
val truegray900: Color = Color(0xFF171717)

/**
 * Color(1f, 1f, 1f) is white through the float constructor, while Color(32, 32, 32) uses 0-255
 * integers.
 */
val Colors.cardBackground: Color
    get() = if (isLight) Color(1f, 1f, 1f) else Color(32, 32, 32)

val Colors.userProfileBackground: Color
    get() = if (isLight) Color(226, 232, 240) else Color(51, 65, 85)

val Colors.highlightSecondary: Color
    get() = if (isLight) green50 else green100

val Colors.highlightPrimary: Color
    get() = green100

val Colors.highlightTertiary: Color
    get() = if (isLight) green100 else yellow100

/**
 * Both branches give the same value, so this role stays fixed across palettes; green 0.578f is
 * about 147 of 255.
 */
val Colors.neutral: Color
    get() =
        if (isLight) Color(red = 1f, green = 0.578f, blue = 0f)
        else Color(red = 1f, green = 0.578f, blue = 0f)

val Colors.positive: Color
    get() = if (isLight) Color(77, 124, 15) else Color(0.396f, 0.639f, 0.051f)

val Colors.negative: Color
    get() = if (isLight) Color(239, 68, 68) else Color(239, 68, 68)

val Colors.key: Color
    get() = if (isLight) Color(0.933f, 0.933f, 0.937f) else Color(0.225f, 0.219f, 0.232f)

val Colors.tint: Color
    get() = orange100

val Colors.buttonPrimaryBackground: Color
    get() = orange100

val Colors.buttonPrimaryContent: Color
    get() = Color.White

val Colors.buttonSecondaryBackground: Color
    get() = green100

val Colors.buttonSecondaryContent: Color
    get() = Color.White

val Colors.buttonTertiaryBackground: Color
    get() = if (isLight) green50 else black20

/**
 * Reads primary from the same Colors instance, so with LightColorPalette active the light branch
 * gives Color.Black.
 */
val Colors.buttonTertiaryContent: Color
    get() = if (isLight) primary else black40

val Colors.buttonBackgroundDisabled: Color
    get() = black20

val Colors.buttonContentDisabled: Color
    get() = black40

val Colors.backgroundSidebar: Color
    get() = green100
