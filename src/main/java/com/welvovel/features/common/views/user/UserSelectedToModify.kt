/*
 * Keeps one user chosen for editing on top of the scoped entity view model, in Compose state so
 * that composables reading it recompose when it changes. Callers store the user with
 * setUserToModify and read it back with getUserToModify. The value is null until the first set.
 */
package com.welvovel.features.common.views.user

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.example.app_state.AppState
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.User
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

abstract class UserSelectedToModify(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    userService: UserService,
    groupService: GroupService
): ScopedEntityViewModel(
    appState,
    dataStoreManager,
    context,
    userService,
    groupService
) {

    /**
     * Holds the backing Compose state. It starts at null, so getUserToModify returns null until
     * setUserToModify has been called.
     */
    private val userSelectedToModifyState: MutableState<User?> = mutableStateOf<User?>(null)
    /**
     * Reads and writes go through the state's value, so each access is tracked by the Compose
     * snapshot system.
     */
    private var userSelectedToModify: User?
        get() = userSelectedToModifyState.value
        set(value) {
            userSelectedToModifyState.value = value
        }

    fun getUserToModify(): User? {
        return userSelectedToModify
    }

    /**
     * The parameter is non-null, so these methods can replace the selected user but can never
     * clear it back to null.
     */
    fun setUserToModify(user: User) {
        userSelectedToModify = user
    }
}
