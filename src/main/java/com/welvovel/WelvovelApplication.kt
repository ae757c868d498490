/*
 * Acts as the Hilt-enabled Application. It receives the object store and worker factory by
 * injection, and it gives WorkManager a configuration that builds workers through that factory.
 */
package com.welvovel

import android.app.Application
import android.util.Log

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration

import com.google.android.filament.utils.Utils

import dagger.hilt.android.HiltAndroidApp

import io.objectbox.BoxStore

import javax.inject.Inject

@HiltAndroidApp
class WelvovelApplication: Hilt_WelvovelApplication(), Configuration.Provider {

    @Inject
    lateinit var boxStore: BoxStore

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * Runs at construction, so Filament utilities and the native coach-lib library load before
     * other code can call them.
     */
    init {
        Utils.init();
        System.loadLibrary("coach-lib")
    }

    /**
     * WorkManager reads this after injection, because an uninitialised lateinit workerFactory
     * would throw.
     */
    override val workManagerConfiguration: Configuration get() {
        return Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .setMinimumLoggingLevel(Log.VERBOSE)
            .build()
    }
}
