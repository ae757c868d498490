/*
 * Runs a step-by-step login and registration flow, keeping each step's input as Compose state. The
 * screen's single button calls onButtonClick, which runs the service call for the current
 * LoginState through oneShotServiceRequest, and that call's success callback sets the next state.
 * A mail check leads to Login for one user, CheckUser for several, or RegisterAccount when it
 * fails; a user check leads to Login or RegisterUser, which sets an initial password and then logs
 * in. Changing the mail always drops back to CheckMail, and init must run before registerAccount
 * because that step navigates with the stored controller.
 */
package com.example.login.views.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.login.LoginScreens
import com.example.ui.data.DropDownMenuItem
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.viewModels.NavigationViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hilt supplies the constructor arguments; context, appState and dataStoreManager are only passed
 * on to NavigationViewModel.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    private val userService: UserService,
    @ApplicationContext context: Context
) : NavigationViewModel(
    context = context,
    appState = appState,
    dataStoreManager = dataStoreManager,
) {
    /**
     * Gives the base class an empty title and no top-bar or navigate-up action.
     */
    override fun viewTitle(context: Context): String = ""
    override fun topBarAction(): BaseTopBarAction? = null
    override fun navigateUpAction(): BaseTopBarAction? = null

    /**
     * Picks the step onButtonClick runs; it starts at CheckMail and only this class can change it.
     */
    var state by mutableStateOf(LoginState.CheckMail)
        private set
    var termsAccepted by mutableStateOf(false)
        private set

    var password by mutableStateOf("")
        private set
    var passwordConfirm by mutableStateOf("")
        private set
    var showPassword by mutableStateOf(false)
        private set

    /**
     * user is the chosen username and userCanLogin holds the usernames from the last successful
     * mail check.
     */
    var user by mutableStateOf("")
        private set
    var mail by mutableStateOf("")
        private set
    var userCanLogin by mutableStateOf<List<String>>(emptyList())
        private set

    /** The checked mail while it has users who can log in, else empty. */
    val mailCanLogin: String
        get() = if (userCanLogin.isNotEmpty()) mail else ""
    /**
     * Set only when checkUser finds a user who cannot log in yet; userId is later passed to
     * setInitialUserPassword.
     */
    private var userId by mutableStateOf<UUID?>(null)
    private var userEmail by mutableStateOf("")

    /**
     * A MutableState object rather than a delegate, so callers read and write .value directly; it
     * stops a second login while one is running.
     */
    val loginInProgress = mutableStateOf(false)

    var currentLoginSuccessResult by mutableStateOf<UserService.LoginSuccessResult?>(null)

    var init by mutableStateOf(false)
        private set

    /**
     * Only the first call stores the controller and device type, so later calls keep the first
     * NavController.
     */
    fun init(navController: NavController, deviceType: DeviceType) {
        if (!init) {
            this.navController = navController
            this.deviceType = deviceType
            init = true
        }
        init = true
    }

    fun onEmailChange(text: String) {
        mail = text.trim()

        // Leaving any later step clears the user, both passwords and the user list, so nothing
        // from the previous mail carries over; termsAccepted is kept.
        if (state != LoginState.CheckMail) {
            state = LoginState.CheckMail
            user = ""
            password = ""
            passwordConfirm = ""
            userCanLogin = emptyList()
        }
    }

    fun onUserChange(text: String) {
        user = text
    }

    fun onPasswordChange(text: String) {
        password = text
    }

    fun onPasswordConfirmChange(text: String) {
        passwordConfirm = text
    }

    /** Leaves a registration state for the mail check, as a changed mail does. */
    fun back() {
        // Passes the current mail back in, which resets the step without changing the text.
        onEmailChange(mail)
    }

    fun handleTermsAcceptedState() {
        termsAccepted = !termsAccepted
    }

    fun onButtonClick() {
        // LoginState values not listed here make the button do nothing.
        when (state) {
            LoginState.CheckMail -> checkMail()
            LoginState.CheckUser -> checkUser()
            LoginState.Login -> {
                //prevents pressing the login button more than one time while the request is in progress
                if (!loginInProgress.value) {
                    // Set before the request starts; the finally block in login clears it whether
                    // the call succeeds or throws.
                    loginInProgress.value = true
                    login()
                }
            }
            LoginState.RegisterUser -> registerUser()
            LoginState.RegisterAccount -> registerAccount()
            else -> {}
        }
    }

    private fun checkMail() {
        // A null response leaves the state unchanged, and a response with success false leads to
        // RegisterAccount.
        oneShotServiceRequest(
            request = { userService.checkEmail(mail) },
            successResponse = { response ->

                response?.let { response ->
                    state = if (response.success) {
                        // Keeps the keys in order; keys ["anna","ben"] lead to CheckUser, while
                        // ["anna"] alone selects "anna" and goes straight to Login.
                        val temp = mutableListOf<String>()
                        response.usersCanLogin.forEach {
                            temp.add(it.key)
                        }
                        userCanLogin = temp

                        if (response.usersCanLogin.size == 1) {
                            onUserSelected(response.usersCanLogin.first().key)
                            LoginState.Login
                        } else {
                            LoginState.CheckUser
                        }
                    } else LoginState.RegisterAccount

                }
            })
    }

    fun onUserSelected(user: String) {
        // Re-checks only when switching from one chosen user to a different one; a first selection
        // just stores the name.
        if (this.user != user && this.user != "") {
            checkUser(user)
        }
        this.user = user
    }

    /**
     * The explicit user argument wins because onUserSelected calls this before assigning
     * this.user; a missing contact mail is stored as "no mail".
     */
    private fun checkUser(user: String? = null) {

        oneShotServiceRequest(
            request = { userService.getBasicUserInformation(mail, user ?: this.user) },
            successResponse = { response ->
                state = if (response!!.success) {
                    LoginState.Login
                } else {
                    userId = response.id
                    userEmail = response.contactEmail ?: "no mail"
                    LoginState.RegisterUser
                }
            })
    }

    fun login() {
        // A blank user sends null, so the login uses only mail and password.
        val username = if (user.isNullOrBlank()) null else user
        oneShotServiceRequest(
            request = { try { userService.login(mail, username, password) } finally { loginInProgress.value = false } },
            dispatcher = Dispatchers.Main,
            successResponse = { response -> response?.let { handleSuccessLoginResponse(it) } }
        )
    }

    /**
     * Runs in order: clear stored user data, reset sync dates, store the app version, save tokens
     * and ids, update app state, then clear the first-sync flag; jwtInfo.role needs at least one
     * entry because role[0] is read.
     */
    private fun handleSuccessLoginResponse(loginSuccessResult: UserService.LoginSuccessResult) {
        viewModelScope.launch(Dispatchers.Main) {
            //delete old user data
            userService.cleanDatabase()

            //reset dataStore syncDates data
            dataStoreManager.resetSyncDates()
            dataStoreManager.setCurrentAppVersion()

            //store session data in dataStore
            dataStoreManager.setSessionSettings(
                loginSuccessResult.jwtToken,
                loginSuccessResult.refreshToken,
                loginSuccessResult.jwtInfo.accountId,
                loginSuccessResult.jwtInfo.userId,
                loginSuccessResult.jwtInfo.license,
                loginSuccessResult.jwtInfo.role[0]
            )

            //update appState
            dataStoreManager.setAppStateSettings(true, false)

            //Set oneSuccessfulSyncAfterLoggedIn to false
            dataStoreManager.setOneSuccessfullSyncAfterLoggedIN(false)
        }


    }

    private fun registerAccount() {
        oneShotServiceRequest(
            request = { userService.createAccount(mail, password, user) },
            dispatcher = Dispatchers.Main,
            successResponse = { navController.navigate(LoginScreens.ConfirmRegistration.route + "/${Uri.encode(mail)}/${Uri.encode(password)}") }
        )
    }

    private fun registerUser() {
        // On success it logs in with the same password, without checking loginInProgress first.
        oneShotServiceRequest(
            request = { userService.setInitialUserPassword(userId, password) },
            successResponse = { login() }
        )
    }

    fun helpDeskActions(type: DropDownMenuItem, context: Context) {
        // Only PasswordForgot and GetSupport have a page; any other item throws a
        // RuntimeException.
        val url = when (type) {
            DropDownMenuItem.PasswordForgot -> "https://vendor.example/my-account/lost-password/"
            DropDownMenuItem.GetSupport -> "https://help.vendor.example/"
            else -> throw RuntimeException("Wrong type for this View")
        }
        openWebPage(url, context)
    }

    private fun openWebPage(url: String, context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
        // such as the application context.
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //opens the link in a new task
        }.also { context.startActivity(it) }
    }
}
