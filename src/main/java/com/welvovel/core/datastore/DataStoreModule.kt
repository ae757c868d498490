/*
 * Dagger module that builds the DataStoreManager from the application context and scopes it as a
 * singleton, so every injection point shares one instance.
 */
package com.welvovel.core.datastore

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Module
class DataStoreModule @Inject constructor() {

    @Provides
    @Singleton
    fun provideDataStoreManager(@ApplicationContext appContext: Context): DataStoreManager = DataStoreManager(
        appContext,
    )

}
