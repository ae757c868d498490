/*
 * Backs the group selection screen and holds its list, search text and filtered result as Compose
 * state. On the first init it stores the NavController, resolves the scoped entity and, when that
 * is a user, loads that user's groups through GroupService. Each change to the search text
 * re-filters the loaded groups into filteredGroups, sorted by name. Choosing a group, or the top
 * bar add action, opens the group creation route with either the update or the create intention.
 * init must run first because it sets the navController that the navigation and top bar methods
 * read.
 */
package com.welvovel.features.common.views.group.groupSelection

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateToDestination
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject

class GroupSelectionViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val groupService: GroupService,
    userService: UserService
) : ScopedEntityViewModel(appState, dataStoreManager, context, userService, groupService) {
    companion object {
        val TAG = GroupSelectionViewModel::class.simpleName
    }

    var init by mutableStateOf(false)
        private set
    var groups by mutableStateOf(emptyList<Group>())
        private set
    var searchText by mutableStateOf("")
        private set
    var filteredGroups by mutableStateOf(emptyList<Group>())
        private set


    /**
     * A repeat call only refreshes the top bar. The init flag is set only inside the response
     * callback and only when the response is non-null, so a null response leaves the next call to
     * load again.
     */
    suspend fun init(navController: NavController, deviceType: DeviceType) {
        if (init) {
            groupSelectionSetupTopBar()
            return
        }

        this.navController = navController
        this.deviceType = deviceType
        scopedEntityInit()

        scopedEntity?.also { scopedEntity ->
            when (scopedEntity) {
                is User -> {
                    this.observableServiceRequest({ groupService.getScopedGroups(scopedUser = scopedEntity) }) { serviceResponse ->
                        serviceResponse?.also {
                            setGroups(serviceResponse)
                            filterAvailableGroups()
                            init = true
                        }
                    }
                }
                is Group -> { }
            }
        }

        groupSelectionSetupTopBar()

        groupSelectionSetupTopBar()
    }

    private fun groupSelectionSetupTopBar() {
        // The top bar is only taken over while this screen is the current back stack destination,
        // so a late call from another screen leaves that screen's bar alone.
        val isGroupSelectionScreen = navController.currentBackStackEntry?.destination?.label == ManagementScreens.GroupSelection.route
        if (isGroupSelectionScreen) {
            super.setupTopBar()
        }
    }

    /**
     * A null group means create. Otherwise the group's id goes in the groupId query parameter
     * together with the update intention.
     */
    fun handleGroupSelected(selectedGroup: Group? = null) {
        navController.navigate(
            route = when (selectedGroup) {
                null -> {
                    "${ManagementScreens.GroupCreation.route}/${Intention.Create.value}"
                }
                else -> {
                    "${ManagementScreens.GroupCreation.route}/${Intention.Update.value}?groupId=${selectedGroup.id}"
                }
            }
        )
    }

    fun onSearchTextChanged(text: String) {
        setSearchText(text)
        filterAvailableGroups()
    }

    /**
     * A blank search keeps every group. Otherwise matching is a case-insensitive substring test in
     * the default locale, so "ab" matches both "Abc" and "Cab".
     */
    private fun filterAvailableGroups() {
        val availableGroups = groups
            .let { unfiltered ->
                if (searchText.isNotBlank()) {
                    unfiltered.filter {
                        it.name.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))
                    }
                }
                else {
                    unfiltered
                }
            }
            .sortedBy { it.name.uppercase() }
        setFilteredGroups(availableGroups)
    }

    /**
     * Returns an empty string unless the scoped entity is a user. Otherwise it counts only members
     * whose deleted flag is false, so three members with one deleted gives "2".
     */
    fun getGroupMemberAmount(group: Group): String {
        var memberAmount = ""

        if (scopedEntity != null && scopedEntity is User) {
            val groupMembers = group.members
            memberAmount = groupMembers.filter { !it.deleted }.size.toString()
        }

        return memberAmount
    }

    fun isLast(group: Group): Boolean {
        // Compares with == against the last filtered entry, so the caller should pass items taken
        // from a non-empty filteredGroups.
        return group == filteredGroups.last()
    }

    /**
     * The JVM name is renamed because the property's private setter already compiles to
     * setGroups(List), which would clash with this function.
     */
    @JvmName("updateGroups")
    private fun setGroups(groups: List<Group>) {
        this.groups = groups
    }

    @JvmName("updateSearchText")
    private fun setSearchText(value: String) {
        this.searchText = value
    }

    @JvmName("updateFilteredGroups")
    private fun setFilteredGroups(organisations: List<Group>) {
        this.filteredGroups = organisations
    }

    /**
     * Every value is reported as available.
     */
    override fun checkAvailability(value: Int?): Boolean {
        return true
    }

    override fun viewTitle(context: Context): String {
        return "Groups"
    }

    /**
     * Opens the same create route as handleGroupSelected with no group.
     */
    override fun topBarAction(): BaseTopBarAction {
        return IconTopBarAction(
            icon = Icons.Rounded.Add,
            enabled = true,
            navigation = NavigateToDestination(
                destination = "${ManagementScreens.GroupCreation.route}/${Intention.Create.value}"
            )
        )
    }

    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction()
    }
}
