/*
 * Checks how the database response handler turns exceptions into errors. Each error carries a
 * message from the app's string resources and an error code. A unique violation and a constraint
 * violation each get their own message, and the unique case also gets the local database error
 * code. Any other exception falls back to a general message and the unknown database error code.
 */
package com.welvovel.database

import android.app.Application
import io.objectbox.exception.ConstraintViolationException
import io.objectbox.exception.UniqueViolationException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseResponseHandlerTest {
    /**
     * Built on the Robolectric application, so its messages are read from the real string
     * resources.
     */
    private val handler = DatabaseResponseHandler(RuntimeEnvironment.getApplication())

    @Test
    fun databaseErrorsBecomeTheirMessagesFromTheResources() {
        // UniqueViolationException is a subclass of ConstraintViolationException in ObjectBox, so
        // these two distinct messages only hold if the handler tests for the unique case first.
        val unique = handler.handleException(UniqueViolationException("unique")).error
        assertEquals("The entry exists already.", unique.msg)
        assertEquals(DatabaseErrorCodes.LocalDatabaseError.code, unique.errorCode)
        assertEquals("The data violates a database constraint.",
            handler.handleException(ConstraintViolationException("constraint")).error.msg)
        // A RuntimeException matches neither ObjectBox constraint type, so it takes the fallback
        // path.
        val other = handler.handleException(RuntimeException("other")).error
        assertEquals("A database error occurred.", other.msg)
        assertEquals(DatabaseErrorCodes.UnknownDatabaseError.code, other.errorCode)
    }
}
