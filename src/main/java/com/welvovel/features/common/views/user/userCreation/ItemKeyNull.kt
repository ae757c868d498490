/*
 * Per-item function that returns null for every input it receives.
 */
package com.welvovel.features.common.views.user.userCreation

object ItemKeyNull : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
