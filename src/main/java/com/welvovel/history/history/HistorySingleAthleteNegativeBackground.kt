/*
 * Modifier transform that returns a tinted rounded background built from the negative color held
 * in a shared LongRef.
 */
package com.welvovel.history.history

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Ref

internal class HistorySingleAthleteNegativeBackground(
    private val negativeColor: Ref.LongRef
) : (Modifier) -> Modifier {
    /**
     * The conditional argument is not chained; the result starts from a new Modifier.
     */
    override fun invoke(
        conditional: Modifier
    ): Modifier {
        // negativeColor holds the packed Color value, not an ARGB long
        return Modifier
            .background(
                color = Color(negativeColor.element.toULong())
                    .copy(alpha = 0.2f),
                shape = RoundedCornerShape(33)
            )
    }
}
