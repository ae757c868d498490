/*
 * Configures a popUpTo block so the named destination is removed along with every destination
 * above it.
 */
package com.welvovel

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object ResolveNavigationPopUpTo4 :
    Lambda<Unit>(1),
    Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
