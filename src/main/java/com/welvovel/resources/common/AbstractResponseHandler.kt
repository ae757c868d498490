/*
 * Base class for result handlers: success data is wrapped in Ok, and subclasses map thrown
 * exceptions to an Err carrying ErrorInformation.
 */
package com.welvovel.resources.common

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

abstract class AbstractResponseHandler {
    fun <T> handleSuccess(data: T): Ok<T> {
        return Ok(data)
    }

    abstract fun handleException(e: Throwable): Err<ErrorInformation>

}
