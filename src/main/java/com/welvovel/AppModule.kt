/*
 * Dagger module that provides one AppState, created on first request and reused wherever the
 * singleton scope holds.
 */
package com.welvovel

import com.example.app_state.AppState
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule {
    @Provides
    @Singleton
    fun providesAppState() = AppState()
}
