/*
 * Numeric codes DatabaseResponseHandler puts into the error information it returns.
 */
package com.welvovel.database

enum class DatabaseErrorCodes(val code: Int) {
    LocalDatabaseError(1),
    UnknownDatabaseError(2)
}
