/*
 * Binds one IconWithTitle action to a click handler, giving a parameterless callback that passes
 * that action.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.features.common.data.IconWithTitle

class EditSetOrRepActionClick(
    private val onClick: (IconWithTitle) -> Unit,
    private val action: IconWithTitle
): () -> Unit {
    override fun invoke() = onClick(action)
}
