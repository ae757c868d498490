package com.welvovel.features.common

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.resources.common.ErrorInformation

/**
 * Runs [transform] on each element in order and collects the ids it yields; the first Err ends the
 * run and is returned.
 */
inline fun <T> List<T>.transform(
    accountId: Long,
    transform: (T, Long) -> Result<Long, ErrorInformation>
): Result<List<Long>, ErrorInformation> {
    val ids = mutableListOf<Long>()
    for (element in this) {
        when (val result = transform(element, accountId)) {
            is Ok -> ids.add(result.value)
            is Err -> return result
        }
    }
    return Ok(ids)
}
