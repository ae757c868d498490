package com.welvovel.features.common.views.exercise

import kotlin.coroutines.Continuation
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
        // Setting the sign bit tells onExerciseSelectToMerge that it is resuming with this object,
        // not starting fresh, so the null arguments are not used.
        this.label = this.label or Int.MIN_VALUE
        return viewModel.onExerciseSelectToMerge(null, null, this)
    }
}
