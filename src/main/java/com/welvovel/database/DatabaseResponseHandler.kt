package com.welvovel.database

import android.content.Context
import android.util.Log
import com.example.core.database.R
import com.github.michaelbull.result.Err
import com.welvovel.resources.common.AbstractResponseHandler
import com.welvovel.resources.common.ErrorInformation
import io.objectbox.exception.ConstraintViolationException
import io.objectbox.exception.DbFullException
import io.objectbox.exception.NonUniqueResultException
import io.objectbox.exception.UniqueViolationException

/**
 * This singleton converts Database layer exceptions into other exceptions for consumption within the application or other layers. Basically this is how we hide ObjectBox errors.
 */
class DatabaseResponseHandler(private val context: Context) : AbstractResponseHandler() {

    /**
     * For rules about implementation of this method see:
     * com.welvovel.resources.common.AbstractResponseHandler.handleException
     */
    public override fun handleException(e: Throwable): Err<ErrorInformation> {
        // Logged before mapping, so the original ObjectBox stack trace is kept even though callers
        // only see the translated message.
        Log.e(TAG, e.message, e)
        // Order matters: more specific ObjectBox exceptions are matched before their bases
        // (UniqueViolationException before ConstraintViolationException) and IllegalStateException, and anything unmatched falls to the generic message with
        // UnknownDatabaseError. No cause is attached, so callers never receive the ObjectBox
        // exception itself.
        val errorInformation: ErrorInformation = when (e) {
            is UniqueViolationException -> ErrorInformation(
                context.getString(R.string.error_database_duplicate_exception),
                DatabaseErrorCodes.LocalDatabaseError.code,
                null
            )
            is ConstraintViolationException -> ErrorInformation(
                context.getString(R.string.error_database_constraint_violation),
                DatabaseErrorCodes.LocalDatabaseError.code,
                null
            )
            is DbFullException -> ErrorInformation(
                context.getString(R.string.error_database_db_full_exception),
                DatabaseErrorCodes.LocalDatabaseError.code,
                null
            )
            is NonUniqueResultException -> ErrorInformation(
                context.getString(R.string.error_database_non_unique_exception),
                DatabaseErrorCodes.LocalDatabaseError.code,
                null
            )
            is IllegalStateException -> ErrorInformation(
                context.getString(R.string.error_database_illegal_state_exception),
                DatabaseErrorCodes.LocalDatabaseError.code,
                null
            )
            else -> ErrorInformation(
                context.getString(R.string.error_database_generic),
                DatabaseErrorCodes.UnknownDatabaseError.code,
                null
            )
        }

        // Always returns an error result; this method never rethrows.
        return Err(errorInformation)
    }

    companion object {
        /**
         * The fully qualified class name is used as the log tag.
         */
        private val TAG: String = DatabaseResponseHandler::class.java.name
    }
}
