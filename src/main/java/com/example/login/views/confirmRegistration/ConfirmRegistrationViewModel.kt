package com.example.login.views.confirmRegistration

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.viewModels.NavigationViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class ConfirmRegistrationViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val userService: UserService
) : NavigationViewModel(appState, dataStoreManager, context) {
    var init by mutableStateOf(false)
        private set
    var email by mutableStateOf("")
        private set
    private var password by mutableStateOf("")

    /** SETUP */
    fun init(navController: NavController, deviceType: DeviceType) {
        // Route arguments are read only on the first call; later calls, such as after
        // recomposition, keep the current email and password.
        if (!init) {
            this.navController = navController
            this.deviceType = deviceType
            // A missing "mail" or "password" argument becomes an empty string rather than null.
            email = navController.currentBackStackEntry?.arguments?.getString("mail") ?: ""
            password = navController.currentBackStackEntry?.arguments?.getString("password") ?: ""
        }
        // The top bar is set up on every call, not only the first, so it is rebuilt whenever the
        // screen calls init again.
        setupTopBar()
        init = true
    }
    /** END SETUP */

    /** LOGIN  */
    fun login() {
        oneShotServiceRequest(
            request = { userService.login(email, null, password) },
            dispatcher = Dispatchers.Main,
            successResponse = { payload ->
                payload?.let {
                    viewModelScope.launch(Dispatchers.Main) {
                        // The local database and sync dates are cleared before the new session is
                        // written, so no data from an earlier account survives into this one.
                        userService.cleanDatabase()
                        dataStoreManager.resetSyncDates()

                        val jwtToken = it.jwtToken
                        val refreshToken = it.refreshToken
                        val accountId = it.jwtInfo.accountId
                        val userId = it.jwtInfo.userId
                        val license = it.jwtInfo.license
                        // Only the first role is kept; an empty role list throws here and the
                        // session is never stored.
                        val role = it.jwtInfo.role[0]
                        dataStoreManager.setSessionSettings(
                            jwtToken,
                            refreshToken,
                            accountId,
                            userId,
                            license,
                            role
                        )
                        dataStoreManager.setAppStateSettings(true, false)

                        // Popping up to "Login" inclusive removes the login screens from the back
                        // stack, so pressing back from "Training" cannot return to them.
                        navController.navigate("Training") {
                            popUpTo("Login") {
                                inclusive = true
                            }
                        }
                    }
                }
            }
        )
    }
    /** END LOGIN  */

    /** CONFIRM REGISTRATION */
    fun resendRegistrationToken() {
        // A blank email makes no request, so resending a token needs the address from the route.
        if (email.isNotBlank())
            oneShotServiceRequest(
                { userService.resendRegistrationToken(email) }
            )
    }
    /** END CONFIRM REGISTRATION */

    /** TOP BAR */
    override fun viewTitle(context: Context): String {
        val welcome = "Welcome"
        return welcome
    }

    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction()
    }

    override fun topBarAction(): BaseTopBarAction? {
        return null
    }
    /** END TOP BAR */
}
