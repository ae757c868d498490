/*
 * Dagger module that loads the native coach-lib library when it is constructed, then provides a
 * single shared Coach instance.
 */
package com.welvovel.core.coach

import dagger.Module
import dagger.Provides
import javax.inject.Inject
import javax.inject.Singleton

@Module
@Suppress("unused")
class CoachModule @Inject constructor() {
    init {
        System.loadLibrary("coach-lib")
    }

    @Singleton
    @Provides
    fun provideCoach() = Coach()
}
