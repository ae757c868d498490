/*
 * A single-argument function object that marks a popUpTo builder inclusive, so the target
 * destination itself is popped too.
 */
package com.welvovel

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object ResolveNavigationPopUpTo2 :
    Lambda<Unit>(1),
    Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
