/*
 * Dagger module that provides a singleton-scoped SensorService built from the application Context.
 */
package com.welvovel.core.sensor

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
class SensorModule {
    @Provides
    @Singleton
    fun providesSensorService(
        @ApplicationContext context: Context,
    ) : SensorService {
        return SensorService(context)
    }
}
