/*
 * Wraps Material's modal bottom sheet with app defaults for color, corner shape and scrim, and
 * offers a caption-and-description block to fill a sheet. BottomSheet draws bodyContent as the
 * screen behind the sheet and sheetContent inside a full-width column. The caller owns sheetState
 * and shows or hides the sheet through it. SelectionBody stacks two texts and then places its own
 * content after them.
 */
package com.example.ui.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theming.cardBackground
import com.example.ui.theming.paddingM

@Composable
fun BottomSheet(
    sheetState: ModalBottomSheetState,
    roundedCorner: Boolean = true,
    sheetColor: Color? = null,
    sheetContent: @Composable () -> Unit,
    bodyContent: @Composable () -> Unit
) {

    // An explicit sheetColor always wins. Without one, light themes get white and dark themes get
    // the card background derived from the theme colors.
    val color = if (sheetColor != null) {
        sheetColor
    } else {
        if (MaterialTheme.colors.isLight)
            Color.White
        else
            MaterialTheme.colors.cardBackground
    }

    // Only the top corners round, at 24dp, because the sheet rises from the bottom edge. Passing
    // roundedCorner false makes every corner square.
    val shape = RoundedCornerShape(
        topStart = if (roundedCorner) 24.dp else 0.dp,
        topEnd = if (roundedCorner) 24.dp else 0.dp,
        bottomEnd = 0.dp,
        bottomStart = 0.dp
    )


    // The scrim reuses the sheet color at 30% alpha, so the dimmed screen behind the sheet takes
    // on the sheet's tint.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetShape = shape,
        sheetElevation = 2.dp,
        sheetBackgroundColor = color,
        scrimColor = color.copy(alpha = 0.3f),
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // Wrapping content height lets the sheet size itself to what sheetContent draws.
                sheetContent()
            }
        }, content = {
            bodyContent()
        }
    )
}

@Composable
fun SelectionBody(
    caption: String,
    description: String,
    modifier: Modifier = Modifier,
    bodyContent: @Composable () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = caption,
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
        )

        // The bottom padding of paddingM separates the description from bodyContent.
        Text(
            text = description,
            modifier = Modifier.padding(bottom = paddingM),
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.body2
        )
        bodyContent()
    }
}
