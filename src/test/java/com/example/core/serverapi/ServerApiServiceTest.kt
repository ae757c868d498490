/*
 * Tests ServerApiService against the in-process replacement server. The service is constructed
 * from the generated ServerApiModule factories, using a settings data store built the same way.
 * Before each test the server starts, its base URL is published as a system property, and the
 * settings are cleared. Only after that are the APIs built, so they target this server and send no
 * leftover token. The tests cover account registration and lookup, renewal of an expired token
 * with a retried call, and the mapping of a server error code to its localized message.
 */
package com.example.core.serverapi

import android.app.Application
import androidx.datastore.preferences.core.edit
import com.example.core.serverapi.dtos.CreateAccountDTO
import com.example.core.serverapi.dtos.EmailCheckDTO
import com.example.core.serverapi.dtos.LoginAttemptDTO
import com.example.core.serverapi.dtos.UserCheckDTO
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.get
import com.welvovel.core.datastore.DataStoreModule
import com.welvovel.core.datastore.DataStoreModule_ProvideDataStoreManagerFactory
import com.welvovel.stubs.server.ReplacementServer
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerApiServiceTest {
    private val server = ReplacementServer(port = 0)
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The context is supplied lazily as a provider lambda, the way the generated factory expects.
     */
    private val dataStoreManager = DataStoreModule_ProvideDataStoreManagerFactory
        .create(DataStoreModule()) { context }
        .get()
    private lateinit var service: ServerApiService

    // The service is built as the Hilt component builds it, against the replacement server.
    @Before
    fun startServer() = runBlocking<Unit> {
        server.start()
        // Set before the APIs below are provided, so they are built against the local server's
        // base URL.
        System.setProperty(ServerAPI.SERVER_ADDRESS_PROPERTY, server.baseUrl)
        // Empties the settings so no token stored by an earlier test is sent.
        dataStoreManager.settingsDataStore.edit { it.clear() }
        val module = ServerApiModule()
        val networkManager = ServerApiModule_ProvidesNetworkManagerFactory.providesNetworkManager(module, context)
        service = ServerApiService_Factory.newInstance(
            ServerApiModule_ProvideServerApiFactory.provideServerApi(module, dataStoreManager, networkManager),
            ServerApiModule_ProvideServerApiVaporFactory.provideServerApiVapor(module, dataStoreManager, networkManager),
            ServerApiModule_ProvideServerApiErrorHandlerFactory.provideServerApiErrorHandler(module, context),
            dataStoreManager,
        )
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(ServerAPI.SERVER_ADDRESS_PROPERTY)
    }

    @Test
    fun registeredAccountIsFoundByItsEmail() = runBlocking {
        val registered = service.apiRequest { createFreeAccount(CreateAccountDTO("coach@example.org", "Coach", "secret")) }
        assertTrue(registered is Ok)

        // `get()` yields null for an Err, so the `!!` turns a failed lookup into a test failure.
        val check = service.apiRequest { checkIfAccountExists(EmailCheckDTO("coach@example.org")) }.get()!!
        assertTrue(check.success)
        // The lookup reports the registered name "Coach" as the one login key.
        assertEquals(listOf("Coach"), check.usersCanLogin.map { it.key })
    }

    @Test
    fun expiredTokenIsRenewedAndTheRequestRetried() = runBlocking {
        server.createAccount("coach@example.org", "Coach", "secret")
        // With a zero lifetime, the access token issued by the login below has already expired.
        server.accessTokenLifetime = Duration.ZERO
        val login = service.apiRequest {
            login(LoginAttemptDTO("coach@example.org", "secret", null, "device-1", "Test device", "Android-Phone", null))
        }.get()!!
        // Stored so that `apiRequest` sends the expired token and holds a renewal token to renew
        // it with.
        dataStoreManager.updateJwtToken(login.jwtToken)
        dataStoreManager.updateRenewalToken(login.refreshToken)
        // These are restored before the call, so the renewed tokens are valid for the retry.
        server.accessTokenLifetime = Duration.ofMinutes(15)
        server.renewalTokenLifetime = Duration.ofDays(1)

        // The v3 call is answered with code 14; the retry after the renewal goes to v3 again.
        val sync = service.apiRequest(customBaseUrl = true) { syncManagementVapor(0, System.currentTimeMillis()) }

        assertEquals("coach@example.org", sync.get()!!.accountContext!!.email)
        val session = dataStoreManager.sessionSettings.first()
        // Both stored tokens differ from the login's, which shows the renewal replaced them.
        assertNotEquals(login.jwtToken, session.jwtToken)
        assertNotEquals(login.refreshToken, session.renewalToken)
    }

    @Test
    fun serverErrorCodeBecomesItsMessage() = runBlocking {
        // The email belongs to no account, so the server answers with an error code.
        val result = service.apiRequest { getBasicUserInformation(UserCheckDTO("nobody@example.org", "Nobody")) }

        val error = (result as Err).error
        // The Err keeps the server's numeric code, and its detail message is the localized string
        // for that code.
        assertEquals(RestResponseErrorCodes.UserNotFound.code, error.errorCode)
        assertEquals(context.getString(R.string.error_user_not_found), error.msgDetail)
    }
}
