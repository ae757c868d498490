@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps the progress of onExerciseSelectToMerge across suspension so the function can pick up
 * where it left off.
 */
internal class OnExerciseSelectToMergeContinuation(
    private val viewModel: ExerciseSelectionViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    // These values are used to store results and track progress through the suspend function
    var label: Int = 0
    /**
     * These hold values the function needs after it resumes.
     */
    var spilledLocal0: Any? = null
    var spilledLocal1: Any? = null
    var spilledLocal2: Any? = null
    var result: Any? = null
    override fun invokeSuspend(suspendResult: Result<Any?>): Any? {
        this.result = suspendResult
        // A failed resumption is passed on to the caller instead of starting the merge again.
        suspendResult.getOrThrow()
        // Setting the sign bit marks that onExerciseSelectToMerge is resumed with this object, not
        // started fresh; it picks up the exercises kept in the spilled locals.
        this.label = this.label or Int.MIN_VALUE
        return suspend {
            viewModel.onExerciseSelectToMerge(spilledLocal0 as Exercise, spilledLocal1 as Exercise)
        }.startCoroutineUninterceptedOrReturn(this)
    }
}
