/*
 * Tells Dagger how to build the networking objects: two ServerAPI clients told apart by name, a
 * RestResponseHandler, a NetworkManager, and one implementation for each DTO mapper interface.
 * Dagger fills each provider's parameters from the graph, so provideServerApi and
 * provideServerApiVapor receive the NetworkManager from providesNetworkManager whatever the
 * declaration order. Every provider is marked @Singleton, so each object is created once per
 * component and shared by every injection point.
 */
package com.example.core.serverapi

import android.content.Context
import com.example.core.serverapi.mapping.DeviceDTOMapper
import com.example.core.serverapi.mapping.DeviceDTOMapperImpl
import com.example.core.serverapi.mapping.ExerciseDTOMapper
import com.example.core.serverapi.mapping.ExerciseDTOMapperImpl
import com.example.core.serverapi.mapping.GroupDTOMapper
import com.example.core.serverapi.mapping.GroupDTOMapperImpl
import com.example.core.serverapi.mapping.NormativeDTOMapper
import com.example.core.serverapi.mapping.NormativeDTOMapperImpl
import com.example.core.serverapi.mapping.RoleDTOMapper
import com.example.core.serverapi.mapping.RoleDTOMapperImpl
import com.example.core.serverapi.mapping.SummaryRegressionDTOMapper
import com.example.core.serverapi.mapping.SummaryRegressionDTOMapperImpl
import com.example.core.serverapi.mapping.UserDTOMapper
import com.example.core.serverapi.mapping.UserDTOMapperImpl
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapperImpl
import com.example.core.serverapi.mapping.WorkoutDTOMapper
import com.example.core.serverapi.mapping.WorkoutDTOMapperImpl
import com.example.core.serverapi.mapping.WorkoutItemDTOMapper
import com.example.core.serverapi.mapping.WorkoutItemDTOMapperImpl
import com.example.core.serverapi.mapping.WorkoutRepDTOMapper
import com.example.core.serverapi.mapping.WorkoutRepDTOMapperImpl
import com.example.core.serverapi.mapping.WorkoutSessionDTOMapper
import com.example.core.serverapi.mapping.WorkoutSessionDTOMapperImpl
import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper
import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapperImpl
import com.example.core.serverapi.mapping.WorkoutSetDTOMapper
import com.example.core.serverapi.mapping.WorkoutSetDTOMapperImpl
import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper
import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapperImpl
import com.example.core.serverapi.util.NetworkManager
import com.welvovel.core.datastore.DataStoreManager
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Named
import javax.inject.Singleton

@Module
class ServerApiModule {
    @Provides
    @Singleton
    @Named("ServerApi")
    fun provideServerApi(dataStoreManager: DataStoreManager, networkManager: NetworkManager): ServerAPI
    {
        return ServerAPI.create(dataStoreManager, networkManager)
    }

    /**
     * Built by createVaporApi, which targets the "v3/" prefix with its own OkHttpClient, so this
     * client and the v2 one share no connection pool.
     */
    @Provides
    @Singleton
    @Named("ServerApiVapor")
    fun provideServerApiVapor(dataStoreManager: DataStoreManager, networkManager: NetworkManager): ServerAPI
    {
        return ServerAPI.createVaporApi(dataStoreManager, networkManager)
    }

    /**
     * Receives the application context, which lives as long as the app, so keeping it in a
     * singleton holds on to no shorter-lived Activity.
     */
    @Provides
    @Singleton
    fun provideServerApiErrorHandler(@ApplicationContext context: Context): RestResponseHandler {
        return RestResponseHandler(context)
    }

    /**
     * Each mapper is bound to its interface, so callers inject the interface, and swapping an
     * implementation only needs a change in this method.
     */
    @Provides
    @Singleton
    fun providesUserDTOMapper(): UserDTOMapper{
        return UserDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesGroupDTOMapper(): GroupDTOMapper{
        return GroupDTOMapperImpl()
    }

    /**
     * Dagger keys a binding by its return type and not by the method name, so this provider is the
     * one that supplies DeviceDTOMapper.
     */
    @Provides
    @Singleton
    fun providesSessionDTOMapper(): DeviceDTOMapper {
        return DeviceDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesRoleDTOMapper(): RoleDTOMapper {
        return RoleDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesExerciseDTOMapper(): ExerciseDTOMapper {
        return ExerciseDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutDTOMapper(): WorkoutDTOMapper {
        return WorkoutDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutItemDTOMapper(): WorkoutItemDTOMapper {
        return WorkoutItemDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutBlockDTOMapper(): WorkoutBlockDTOMapper {
        return WorkoutBlockDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesNormativeDTOMapper(): NormativeDTOMapper {
        return NormativeDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutSessionDTOMapper(): WorkoutSessionDTOMapper {
        return WorkoutSessionDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutSetDTOMapper(): WorkoutSetDTOMapper {
        return WorkoutSetDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutRepDTOMapper(): WorkoutRepDTOMapper {
        return WorkoutRepDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutSessionRegressionDTOMapper(): WorkoutSessionRegressionDTOMapper {
        return WorkoutSessionRegressionDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutSummaryRegressionDTOMapper(): SummaryRegressionDTOMapper {
        return SummaryRegressionDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesWorkoutSummaryDTOMapper(): WorkoutSummaryDTOMapper {
        return WorkoutSummaryDTOMapperImpl()
    }

    @Provides
    @Singleton
    fun providesNetworkManager(@ApplicationContext context: Context): NetworkManager
    {
        return NetworkManager(context)
    }

}
