package com.welvovel.resources.common

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow

/**
 * Unwraps results: Ok values are emitted, an Err cancels the collecting coroutine with the error
 * message as cause.
 */
fun <R> Flow<Result<R, ErrorInformation>>.defer() =
    flatMapConcat {
        return@flatMapConcat flow {
            // Each inner flow emits at most one value, and the inner flows run one after another
            // in upstream order.
            when (it) {
                is Err -> coroutineContext.cancel(CancellationException(it.error.msg))
                is Ok -> emit(it.value)
            }
        }
    }
