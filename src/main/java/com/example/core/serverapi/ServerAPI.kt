/*
 * Declares the HTTP contract with the backend as a Retrofit interface of suspend methods, and
 * builds the clients that implement it. Both factory methods build a fresh OkHttpClient through
 * initOkHttp and a Moshi instance for JSON. Retrofit then generates the implementation against
 * serverAddress plus "v2/" or "v3/". Every request passes through the connectivity, unzipping,
 * header and logging interceptors in that order. Each endpoint returns Response, so an HTTP error
 * status comes back as a value the caller must check, while transport failures are thrown.
 */
package com.example.core.serverapi

import com.example.core.serverapi.dtos.BasicUserInformationDTO
import com.example.core.serverapi.dtos.BetaTesterDTO
import com.example.core.serverapi.dtos.ClientLogDTO
import com.example.core.serverapi.dtos.ClientSyncDTO
import com.example.core.serverapi.dtos.CreateAccountDTO
import com.example.core.serverapi.dtos.CreateOrUpdateGroupDTO
import com.example.core.serverapi.dtos.DataSyncDTO
import com.example.core.serverapi.dtos.EmailCheckDTO
import com.example.core.serverapi.dtos.EmailValidationDTO
import com.example.core.serverapi.dtos.FirmwareRequestDTO
import com.example.core.serverapi.dtos.FirmwareResponseDTO
import com.example.core.serverapi.dtos.IdDTO
import com.example.core.serverapi.dtos.KeyDTO
import com.example.core.serverapi.dtos.LoginAttemptDTO
import com.example.core.serverapi.dtos.LoginResponseDTO
import com.example.core.serverapi.dtos.ManagementSyncDTO
import com.example.core.serverapi.dtos.MergeDTO
import com.example.core.serverapi.dtos.PasswordDTO
import com.example.core.serverapi.dtos.RepDataDTO
import com.example.core.serverapi.dtos.SelectDeviceDTO
import com.example.core.serverapi.dtos.SelectUserDTO
import com.example.core.serverapi.dtos.UpdateDeviceDto
import com.example.core.serverapi.dtos.UpsertExerciseDTO
import com.example.core.serverapi.dtos.UpsertUserDTO
import com.example.core.serverapi.dtos.UserCheckDTO
import com.example.core.serverapi.dtos.WorkoutSyncDTO
import com.example.core.serverapi.interceptors.ConnectivityInterceptor
import com.example.core.serverapi.interceptors.CustomHeaderInterceptor
import com.example.core.serverapi.interceptors.UnzippingInterceptor
import com.example.core.serverapi.util.NetworkManager
import com.example.core.serverapi.util.UUIDConverterAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welvovel.core.datastore.DataStoreManager
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths carry no leading slash, so Retrofit resolves them under the base address's version prefix.
 * With create, "account/register" becomes serverAddress + "v2/account/register"; the same method
 * on the v3 client resolves under "v3/" instead.
 */
interface ServerAPI {

    @GET("account/confirmRegistration")
    suspend fun confirmRegistration(@Query("token") token: String): Response<Unit>

    @POST("account/register")
    suspend fun createFreeAccount(@Body account: CreateAccountDTO): Response<Unit>

    @POST("account/check")
    suspend fun checkIfAccountExists(@Body check: EmailCheckDTO): Response<EmailValidationDTO>

    @POST("account/resendRegistrationToken")
    suspend fun resendRegistrationToken(@Body check: EmailCheckDTO): Response<Unit>

    @DELETE("account")
    suspend fun deleteAccount(): Response<Unit>

    @GET("account/import")
    suspend fun migrate(): Response<Unit>

    @DELETE("account/{accountId}")
    suspend fun confirmDeletion(
        @Path("accountId") id: Int,
        @Query("token") token: String
    ): Response<Unit>

    @POST("auth")
    suspend fun login(@Body loginAttemptDTO: LoginAttemptDTO): Response<LoginResponseDTO>

    /**
     * token_type is nullable, and Retrofit drops a null query parameter, so passing null sends
     * only token.
     */
    @GET("token")
    suspend fun renewalToken(
        @Query("token") token: String,
        @Query("token_type") token_type: String?
    ): Response<LoginResponseDTO>

    @GET("user/{userId}")
    suspend fun getUser(@Path("userId") userId: String): Response<SelectUserDTO>

    @DELETE("user/{userId}")
    suspend fun deleteUser(@Path("userId") userId: UUID): Response<Unit>

    @POST("user/{userId}/password")
    suspend fun setUserPassword(
        @Body passwordDTO: PasswordDTO,
        @Path("userId") userId: String
    ): Response<Unit>

    @PUT("group")
    suspend fun upsertGroup(@Body updatedGroup: CreateOrUpdateGroupDTO): Response<Unit>

    @DELETE("group/{id}")
    suspend fun deleteGroup(@Path("id") id: UUID): Response<Unit>

    @PUT("user")
    suspend fun upsertUser(@Body user: UpsertUserDTO): Response<Unit>

    @PUT("exercise")
    suspend fun addDerivedExercise(@Body exercises: List<UpsertExerciseDTO>): Response<Unit>

    @DELETE("exercise/{id}")
    suspend fun deleteExercise(@Path("id") exerciseId: UUID): Response<Unit>

    @DELETE("workout/{id}")
    suspend fun deleteWorkout(@Path("id") id: UUID): Response<Unit>

    @POST("exercise/merge")
    suspend fun mergeExercises(@Body merge: MergeDTO): Response<Unit>

    @POST("account/userCheck")
    suspend fun getBasicUserInformation(
        @Body userCheckDTO: UserCheckDTO
    ): Response<BasicUserInformationDTO>

    @PUT("device")
    suspend fun updateDevice(
        @Body deviceDTO: UpdateDeviceDto
    ): Response<Unit>

    @POST("logEntry")
    suspend fun addLogEntry(
        @Body entry: ClientLogDTO
    ): Response<Unit>

    @POST("sensor/update")
    suspend fun updateFirmwareVersion(
        @Body firmwareRequestDTO: FirmwareRequestDTO
    ): Response<FirmwareResponseDTO>

    /**
     * A Long goes into the query as its decimal text, so passing 0 sends lastUpdate=0.
     */
    @GET("sync/user")
    suspend fun syncUsers(
        @Query("lastUpdate") lastUpdate: Long
    ): Response<ManagementSyncDTO>

    /**
     * includeRepData is written into the query as the text "true" or "false".
     */
    @GET("sync/data")
    suspend fun syncData(
        @Query("lastUpdate") lastUpdate: Long,
        @Query("includeRepData") includeRepData: Boolean
    ): Response<DataSyncDTO>

    @POST("sync/data")
    suspend fun pushData(
        @Body clientSyncDTO: ClientSyncDTO
    ): Response<Unit>

    @PUT("device/{deviceId}")
    suspend fun setPushToken(
        @Path("deviceId") deviceId: String,
        @Body keyDTO: KeyDTO
    ): Response<Unit>

    @POST("account/beta")
    suspend fun updateBetaTesterState(@Body betaTesterDTO: BetaTesterDTO): Response<Unit>

    @GET("device")
    suspend fun getDevicesForAccount(): Response<SelectDeviceDTO>

    @DELETE("device/{id}")
    suspend fun deleteDevice(
        @Path("id") id: UUID
    ): Response<Unit>

    @PUT("workout")
    suspend fun updateScheduledWorkouts(
        @Body workoutSyncDTOs: List<WorkoutSyncDTO>
    ): Response<Unit>

    /**
     * Uses POST rather than GET so the id list travels as a JSON array in the body instead of in
     * the query string.
     */
    @POST("repetition/data")
    suspend fun getRepData(
        @Body ids: List<IdDTO>
    ): Response<List<RepDataDTO>>

    @POST("sync/data/forUser")
    suspend fun getDataForId(
        @Body ids: List<IdDTO>
    ): Response<Unit>

    /**
     * The v3 endpoints below take a "from"/"to" range; here the server's last update time fills
     * from and the client's fills to.
     */
    @GET("api/management")
    suspend fun syncManagementVapor(
        @Query("from") serverUpdated: Long,
        @Query("to") clientUpdated: Long
    ): Response<ManagementSyncDTO>

    @GET("api/data")
    suspend fun initialSyncDataVapor(
        @Query("from") from: Long,
        @Query("to") to: Long
    ): Response<DataSyncDTO>

    /**
     * Mixes a JSON body with query parameters: the set ids go in the body and the range in the
     * query, e.g. from=0 and to=5 give "api/data/sets?from=0&to=5".
     */
    @POST("api/data/sets")
    suspend fun getRepAndSetDataByRange(
        @Body setIds: SetIdsRequest,
        @Query("from") from: Long,
        @Query("to") to: Long
    ): Response<DataSyncDTO>

    /**
     * KotlinJsonAdapterFactory writes this as an object with a single "setIds" array, and
     * UUIDConverterAdapter writes each element.
     */
    data class SetIdsRequest(val setIds: List<UUID>)

    companion object {
        /**
         * System property that replaces the server's address, so runs and tests reach a server on
         * this machine, e.g. -Dwelvovel.serverAddress=http://localhost:8080/
         */
        const val SERVER_ADDRESS_PROPERTY = "welvovel.serverAddress"

        /**
         * The address under which the server serves "v2/" and "v3/"; read whenever a client is built.
         */
        val serverAddress: String
            get() = System.getProperty(SERVER_ADDRESS_PROPERTY) ?: "https://api.app.example/"

        // Retrofit only accepts a base URL that ends in a slash. The "v2/" suffix provides that,
        // but it is appended directly, so serverAddress must itself end in "/" or the prefix is
        // glued onto the host part. Each call builds its own OkHttpClient, with its own connection
        // pool.
        fun create(dataStoreManager: DataStoreManager, networkManager: NetworkManager): ServerAPI {
            return Retrofit.Builder()
                .client(initOkHttp(dataStoreManager, networkManager))
                .addConverterFactory(MoshiConverterFactory.create(initMoshi()))
                .baseUrl(serverAddress + "v2/")
                .build()
                .create(ServerAPI::class.java)
        }

        // Same steps as create, but with initMoshiVapor's adapters and the "v3/" prefix. Both
        // results have the type ServerAPI, which is why the module must tell them apart by name.
        fun createVaporApi(dataStoreManager: DataStoreManager, networkManager: NetworkManager): ServerAPI {
            return Retrofit.Builder()
                .client(initOkHttp(dataStoreManager, networkManager))
                .addConverterFactory(MoshiConverterFactory.create(initMoshiVapor()))
                .baseUrl(serverAddress + "v3/")
                .build()
                .create(ServerAPI::class.java)
        }

        // Used by the v2 client. KotlinJsonAdapterFactory maps Kotlin classes through their
        // constructor parameters. UUID, a Java class that factory does not take, falls through to
        // UUIDConverterAdapter.
        internal fun initMoshi(): Moshi {
            return Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .add(UUID::class.java, UUIDConverterAdapter())
                .build()
        }

        // Moshi consults adapters in the order they were added and ahead of its built-in ones.
        // NullableLongAdapter and LongAdapter therefore get the first chance at every type this
        // client reads or writes.
        private fun initMoshiVapor(): Moshi {
            return Moshi.Builder()
                .add(NullableLongAdapter())
                .add(LongAdapter())
                .add(KotlinJsonAdapterFactory())
                .add(UUID::class.java, UUIDConverterAdapter())
                .build()
        }

        internal fun initOkHttp(dataStoreManager: DataStoreManager, networkManager: NetworkManager): OkHttpClient {
            // BASIC logs only the request line and the response status with its duration, not
            // headers or bodies.
            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.BASIC
            // Application interceptors see the request in the order they were added.
            // ConnectivityInterceptor runs first, before any other interceptor does work. The
            // logger comes last, so it logs the request after CustomHeaderInterceptor has changed
            // it, and it sees the response before UnzippingInterceptor does. A connection attempt
            // may take 10 s, a single write 1 min, and a read may wait up to 5 min for data.
            return OkHttpClient.Builder()
                .addInterceptor(ConnectivityInterceptor(networkManager))
                .addInterceptor(UnzippingInterceptor())
                .addInterceptor(CustomHeaderInterceptor(dataStoreManager))
                .addInterceptor(logger)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build()
        }
    }
}
