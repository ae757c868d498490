/*
 * Coroutine scope for sensor background work on the IO dispatcher, logging uncaught failures.
 */
package com.welvovel.core.sensor

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class SensorScope : CoroutineScope {

    /**
     * Because this is a getter, each access builds a new context with a fresh SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob() +
                CoroutineExceptionHandler { _, exception ->
                    Log.e("SensorScope", "Exception in background task", exception)
                }
}
