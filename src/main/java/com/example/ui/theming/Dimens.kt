package com.example.ui.theming

import androidx.compose.ui.unit.dp

/**
 * Steps grow by 3.dp, so paddingXL is four times paddingS.
 */
val paddingS = 3.dp
val paddingM = 6.dp
val paddingL = 9.dp
val paddingXL = 12.dp

/**
 * Aliases, so changing paddingXL or paddingM also moves outer and inner spacing and the Shapes
 * corners.
 */
val outerPadding = paddingXL
val innerPadding = paddingM

/**
 * Wide inset, twice paddingXL, for content set off from the screen edge.
 */
val LargeBoarder = paddingXL * 2
