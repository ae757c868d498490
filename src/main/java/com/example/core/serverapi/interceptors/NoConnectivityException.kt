/*
 * IOException subclass with a fixed message, raised when offline.
 */
package com.example.core.serverapi.interceptors

import java.io.IOException

class NoConnectivityException : IOException() {
    override val message: String
        get() = "No connectivity exception"
}
