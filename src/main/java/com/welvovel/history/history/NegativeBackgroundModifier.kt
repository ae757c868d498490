/*
 * Builds a background whose corners are 33% rounded, in the negative color at 20% opacity. The
 * stored long is read as a packed Compose color on each call, so later changes to the reference
 * show up.
 */
package com.welvovel.history.history

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Ref

internal class NegativeBackgroundModifier(
    private val negativeColor: Ref.LongRef,
) : Function1<Modifier, Modifier> {
    // Builds on a fresh Modifier, not on the given one.
    override fun invoke(modifier: Modifier): Modifier = Modifier.background(Color(negativeColor.element.toULong()).copy(alpha = 0.2f), RoundedCornerShape(33))
}
