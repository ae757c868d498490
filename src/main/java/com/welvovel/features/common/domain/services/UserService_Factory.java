/*
 * Supplies UserService objects from eleven providers: an Android Context, the database inputs
 * (BoxStore, DatabaseResponseHandler, DataStoreManager), ServerApiService, JwtService,
 * UserDTOMapper and four other services (RoleService, AccountService, WorkoutSessionService and
 * WorkoutSummaryService). Building the factory only stores the providers. get() resolves them left
 * to right and forwards the values through newInstance to the UserService constructor, giving a
 * new UserService on each call. Since several inputs are services themselves, one get() can build
 * a chain, for example a RoleService and then its MessageService, before the UserService exists.
 */
package com.welvovel.features.common.domain.services;

import android.content.Context;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.UserDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class UserService_Factory implements Factory<UserService> {
  /**
   * Resolved first in get(). What kind of Context it yields depends on how this provider is bound.
   */
  private final Provider<Context> contextProvider;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<JwtService> jwtServiceProvider;

  private final Provider<UserDTOMapper> userDTOMapperProvider;

  /**
   * The four service providers from here down are resolved after the database, server, JWT and
   * mapper inputs, in the order RoleService, AccountService, WorkoutSessionService,
   * WorkoutSummaryService. If an earlier one throws, the later ones are never asked.
   */
  private final Provider<RoleService> roleServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<WorkoutSummaryService> workoutSummaryServiceProvider;

  /**
   * Keeps all eleven providers without resolving any, so dependency failures surface only in
   * get().
   */
  public UserService_Factory(Provider<Context> contextProvider, Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<JwtService> jwtServiceProvider, Provider<UserDTOMapper> userDTOMapperProvider,
      Provider<RoleService> roleServiceProvider, Provider<AccountService> accountServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider) {
    this.contextProvider = contextProvider;
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.jwtServiceProvider = jwtServiceProvider;
    this.userDTOMapperProvider = userDTOMapperProvider;
    this.roleServiceProvider = roleServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.workoutSummaryServiceProvider = workoutSummaryServiceProvider;
  }

  @Override
  public UserService get() {
    // Each get() makes eleven provider calls, one per provider. A null provider passed to the
    // constructor fails here with a NullPointerException, not at construction.
    return newInstance(contextProvider.get(), boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), jwtServiceProvider.get(), userDTOMapperProvider.get(), roleServiceProvider.get(), accountServiceProvider.get(), workoutSessionServiceProvider.get(), workoutSummaryServiceProvider.get());
  }

  public static UserService_Factory create(Provider<Context> contextProvider,
      Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<JwtService> jwtServiceProvider, Provider<UserDTOMapper> userDTOMapperProvider,
      Provider<RoleService> roleServiceProvider, Provider<AccountService> accountServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider) {
    return new UserService_Factory(contextProvider, boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, jwtServiceProvider, userDTOMapperProvider, roleServiceProvider, accountServiceProvider, workoutSessionServiceProvider, workoutSummaryServiceProvider);
  }

  /**
   * Builds a UserService from resolved values in constructor order, with no null checks. This lets
   * callers that already hold the dependencies skip the providers.
   */
  public static UserService newInstance(Context context, BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, JwtService jwtService, UserDTOMapper userDTOMapper,
      RoleService roleService, AccountService accountService,
      WorkoutSessionService workoutSessionService, WorkoutSummaryService workoutSummaryService) {
    return new UserService(context, boxStore, databaseResponseHandler, dataStoreManager, serverApiService, jwtService, userDTOMapper, roleService, accountService, workoutSessionService, workoutSummaryService);
  }
}
