/*
 * Draws a tab label inside a column for one normative type. The label is the type's text with its
 * first letter capitalized, padded by paddingM, in the given text style and the theme's primary
 * color.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.example.ui.theming.paddingM
import com.welvovel.features.common.data.NormativeType
import java.util.Locale

internal class TabSelectionNormativeLabel(
    private val normativeType: NormativeType,
    private val textStyle: TextStyle
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Only a lowercase first character changes, and Locale.ROOT keeps the result the same on
        // every device locale; for example "abc" becomes "Abc", "Abc" stays as it is, and an empty
        // string stays empty.
        val text = normativeType.type.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(
                Locale.ROOT
            ) else it.toString()
        }
        Text(
            text = text,
            modifier = Modifier.padding(paddingM),
            style = textStyle,
            color = MaterialTheme.colors.primary
        )
    }
}
