/*
 * Hilt module installed in the singleton component that supplies one ObjectBox store and one
 * DatabaseResponseHandler, both built from the application context.
 */
package com.welvovel.database

import android.content.Context
import com.welvovel.database.entities.MyObjectBox
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.objectbox.BoxStore
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal object DatabaseModule {

    /**
     * The store is named Welvovel and allows at most 250 concurrent readers.
     */
    @Provides
    @Singleton
    fun provideBoxStore(@ApplicationContext applicationContext: Context): BoxStore = MyObjectBox.builder()
        .androidContext(applicationContext)
        .name("Welvovel")
        .maxReaders(250)
        .build()

    @Provides
    @Singleton
    fun providesResponseHandler(
        @ApplicationContext context: Context
    ) = DatabaseResponseHandler(context)
}
