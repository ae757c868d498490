/*
 * Tests that the link of a resent registration mail confirms the account. The confirmation view
 * model runs under Robolectric against a replacement server, with a navigation controller whose
 * destinations draw nothing. Each test instance starts its own server when it is built. setUp
 * points the server address property at that server, and tearDown closes the services before
 * stopping it. The top-level setUpStart and waitFor are internal helpers: one repeats the start's
 * side effects, the other pumps the main looper until a condition holds.
 */
package com.example.login.views.login

import android.app.Application
import android.os.Looper
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import com.example.core.serverapi.ServerAPI
import com.example.login.LoginScreens
import com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.provider.FirebaseInitProvider
import com.welvovel.AppModule
import com.welvovel.AppModule_ProvidesAppStateFactory
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.stubs.server.ReplacementServer
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewModelTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a freshly started
     * server.
     */
    private val server = ReplacementServer(port = 0).also { it.start() }
    private val context = RuntimeEnvironment.getApplication()
    private val services = TestServices(context)
    private val appState = AppModule_ProvidesAppStateFactory.providesAppState(AppModule())
    private lateinit var model: LoginViewModel

    // The view model is built as the Hilt component builds it, against the replacement server.
    @Before
    fun setUp() {
        // Set before setUpStart runs and before the user service and view model are built below
        // it.
        System.setProperty(ServerAPI.SERVER_ADDRESS_PROPERTY, server.baseUrl)
        setUpStart(services)
        model = LoginViewModel(appState, services.dataStoreManager, services.userService(), context)
    }

    @After
    fun tearDown() {
        services.close()
        server.stop()
    }

    @Test
    fun theLinkOfAResentMailConfirmsTheRegistration() {
        // The account is left unconfirmed, and its current link is kept so the resent one can be
        // told apart.
        server.createAccount("new@example.org", "Coach", "secret", confirm = false)
        val firstLink = server.confirmationLink("new@example.org")
        val nav = loginGraph().apply { navigate(LoginScreens.ConfirmRegistration.route + "/new@example.org/secret") }
        val confirm = ConfirmRegistrationViewModel(appState, services.dataStoreManager, context, services.userService())
        confirm.init(nav, DeviceType.AndroidPhone)

        confirm.resendRegistrationToken()
        // The resend finishes off the main thread, so the test waits until the server holds a link
        // different from the first.
        waitFor { server.confirmationLink("new@example.org") != firstLink }
        // Reading the URL sends a GET to the new link, as opening the mail would; the body is not
        // checked.
        URL(server.confirmationLink("new@example.org")).readText()
        confirm.login()

        // "Training" is the graph's third destination, and the view model navigates there after
        // its login.
        waitFor { nav.currentDestination?.route == "Training" }
    }

    /** The routes the login screens go to, as the app's navigation graph names them. */
    private fun loginGraph() = NavHostController(context).apply {
        // Composable destinations are built with this navigator, so it is added before the graph
        // is set.
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph(startDestination = LoginScreens.Login.route) {
            composable(LoginScreens.Login.route) {}
            composable(LoginScreens.ConfirmRegistration.route + "/{mail}/{password}") {}
            composable("Training") {}
        }
    }
}

/**
 * What the start does before the login screen: Android creates the manifest's providers (Robolectric does not,
 * so Firebase's is created here), and MainActivity stores whether Play services are there.
 */
internal fun setUpStart(services: TestServices) {
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.welvovel.firebaseinitprovider")
    val playServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication())
    // Only ConnectionResult.SUCCESS stores true; any other result code stores false.
    runBlocking { services.dataStoreManager.changeGooglePlayStoreAvailableState(playServices == ConnectionResult.SUCCESS) }
}

/** Runs the main looper, a frame at a time, until [condition] holds; the requests run on other threads. */
internal fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        // The condition is checked first, so a condition that already holds returns at once; after
        // 20 seconds of wall time, check throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "Timed out" }
        // idleFor moves the paused main looper 16 ms ahead and runs what falls due, about one
        // frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        // The real sleep gives the request threads time, so each round takes at least 10 ms of
        // wall time.
        Thread.sleep(10)
    }
}
