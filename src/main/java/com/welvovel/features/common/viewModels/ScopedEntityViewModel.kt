/*
 * Loads the session's scoped entity, which is either a user or a group, for view models built on
 * NavigationViewModel. scopedEntityInit reads the entity type from the stored session settings and
 * fetches the matching entity by its stored id on the IO dispatcher. It links the device when the
 * entity is a user, then subscribes to the service's scoped entity so that later results replace
 * the state.
 */
package com.welvovel.features.common.viewModels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.example.app_state.AppState
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

abstract class ScopedEntityViewModel(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    context: Context,
    private val userService: UserService,
    private val groupService: GroupService,
): NavigationViewModel(
appState=appState,
dataStoreManager = dataStoreManager,
context=context) {

    var scopedEntity by mutableStateOf<LocalAccessEntity?>(null)
        protected set
    protected lateinit var scopedEntityType : ScopedEntityType

    suspend fun scopedEntityInit(){
        // join makes this assignment finish before the next block reads the type; scopedEntityType
        // is lateinit, so an earlier read would throw.
        viewModelScope.launch(Dispatchers.Main) {
            scopedEntityType = ScopedEntityType.fromKey(async(Dispatchers.IO){
                dataStoreManager.sessionSettings.first().scopedEntityType
            }.await())
        }.join()

        viewModelScope.launch(Dispatchers.Main){
            scopedEntity = async(Dispatchers.IO){
                // Any type other than User takes the group path, which keeps only the first
                // component of the result.
                if(scopedEntityType == ScopedEntityType.User)
                    userService.getUserById(dataStoreManager.sessionSettings.first().scopedEntityId)
                else
                    groupService.getGroupById(dataStoreManager.sessionSettings.first().scopedEntityId).component1()
            }.await()
        }.join()

        // Only a User entity links the device; a group or a null result skips this step.
        if(scopedEntity is User){
            userService.connectDeviceWithUser(scopedEntity as User)
        }

        if(scopedEntityType == ScopedEntityType.User) {
            // Null emissions are ignored, so the last loaded entity stays in place.
            observableServiceRequest(
                request = { userService.getScopedUser() },
                successResponse = { if (it != null) scopedEntity = it })
        }else{
            observableServiceRequest(
                request = { groupService.getScopedGroup() },
                successResponse = { if (it != null) scopedEntity = it })
        }
    }

    abstract fun checkAvailability(points: Int?=null): Boolean
}
