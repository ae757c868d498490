/*
 * Builds the analysis screen's user and exercise lists from the scoped entity's workout summaries,
 * then narrows them by collapse state, search text, sort order and a selected group. init must run
 * first: it stores the nav controller and device type, initialises the scoped entity through the
 * base class, and starts a collector on the data store's sync dates that rebuilds summaries, users
 * and exercises whenever a newer sync or commit is reported. Every UI callback changes one piece
 * of state and then calls filterEntities, which recomputes filteredUsers, filteredExercises and
 * the info space action texts. The top bar is only set up while the current destination's label
 * matches the analysis route.
 */
package com.example.analysis.analysis

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.analysis.AnalysisOverviewType
import com.example.analysis.AnalysisScreens
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.ui.widgets.InfoSpaceData
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.domain.services.WorkoutSummaryService
import com.welvovel.features.common.views.uncommittedChanges.UncommittedChangesViewModel
import com.welvovel.features.common.widgets.SortingEntities
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Passes the shared services on to UncommittedChangesViewModel; only workoutSummaryService is kept
 * as this class's own field, used to load summaries for the scoped entity.
 */
class AnalysisViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val workoutSummaryService: WorkoutSummaryService,
    userService: UserService,
    workoutService: WorkoutService,
    groupService: GroupService
) : UncommittedChangesViewModel(appState, dataStoreManager, context, workoutService, userService, groupService) {

    // SECTION: Init
    var init by mutableStateOf(false)
        /**
         * Becomes true only at the end of the first init call, so later calls skip setup and just
         * refresh the top bar.
         */
        private set

    /**
     * Holds only non-deleted summaries; it is the source for users and exercises and for the
     * date-based sort keys.
     */
    private var workoutSummaries by mutableStateOf<List<WorkoutSummary>>(listOf())

    /**
     * Distinct users and exercises taken from the summaries, in order of first appearance, before
     * any sorting or filtering.
     */
    private var users by mutableStateOf<List<User>>(listOf())
    private var exercises by mutableStateOf<List<Exercise>>(listOf())

    // !SECTION

    // SECTION: Filter properties
    var searchText by mutableStateOf<String>("")
        private set

    /**
     * Focus handle of the search field on the analysis screen.
     */
    val searchFocusRequester = FocusRequester()

    // Sorting criteria
    var entitiesSorting by mutableStateOf<SortingEntities>(SortingEntities.ByName)
        private set

    var groups by mutableStateOf<List<Group>>(listOf())
        private set

    /**
     * Applied to users only; exercises are never filtered by group.
     */
    var selectedGroupForFilter by mutableStateOf<Group?>(null)
        private set

    /**
     * The group chip of the active workout is marked in the filter row; null when there is none.
     */
    var groupOfActiveWorkout by mutableStateOf<Group?>(null)
        private set
    // !SECTION

    // SECTION: users
    var filteredUsers by mutableStateOf<List<User>>(listOf())
        private set

    /**
     * Closed shows at most five entries, Expanded shows all of them.
     */
    private var visibleStateUsers by mutableStateOf<VisibleContentState>(VisibleContentState.Closed)
    var userInfoSpaceData by mutableStateOf<InfoSpaceData>(InfoSpaceData("User"))
        private set

    // SECTION: Exercises
    var filteredExercises by mutableStateOf<List<Exercise>>(listOf())
        private set

    private var visibleStateExercises by mutableStateOf<VisibleContentState>(VisibleContentState.Closed)
    var exerciseInfoSpaceData by mutableStateOf<InfoSpaceData>(InfoSpaceData("Exercises"))
        private set
    // !SECTION

    // SECTION: base functions
    suspend fun init(navController: NavController, deviceType: DeviceType) {
        if (init) {
            analysisSetupTopBar()
            return
        }
        this.navController = navController
        this.deviceType = deviceType

        // Runs before the collector is launched, which reads scopedEntity and loads nothing while
        // it is null.
        super.scopedEntityInit()

        super.checkActiveWorkoutExists()

        // Reload the summaries whenever a newer data sync or commit is reported
        viewModelScope.launch {
            dataStoreManager.lastUncommitOrDataSyncDate.collect {
                // Both stored dates are replaced as soon as either incoming date is strictly
                // newer, so an unchanged pair of dates never triggers a reload.
                if (it.lastDataSyncDate > this@AnalysisViewModel.lastDataSyncDate || it.lastCommitSyncDate > this@AnalysisViewModel.lastCommitDate) {

                    this@AnalysisViewModel.lastDataSyncDate = it.lastDataSyncDate
                    this@AnalysisViewModel.lastCommitDate = it.lastCommitSyncDate
                    scopedEntity?.let { entity ->
                        resetVars()
                        // Only the first emission of the summaries flow is used; if none arrives,
                        // the lists stay empty after the reset.
                        workoutSummaryService.getWorkoutSummaries(entity).firstOrNull()
                            ?.let { summaries ->
                                workoutSummaries = summaries.filter { !it.deleted }
                                // Duplicates are skipped by equality, so summaries for (A, x), (B,
                                // x), (A, y) give users [A, B] and exercises [x, y].
                                workoutSummaries.forEach { summary ->
                                    val updatedUsers = users.toMutableList()
                                    summary.user.target?.let { user ->
                                        if (!users.contains(user)) {
                                            updatedUsers.add(user)
                                        }
                                    }
                                    users = updatedUsers

                                    val updatedExercises = exercises.toMutableList()
                                    summary.exercise.target?.let { exercise ->
                                        if (!exercises.contains(exercise)) {
                                            updatedExercises.add(exercise)
                                        }
                                    }
                                    exercises = updatedExercises
                                }
                                filterEntities()
                                // A user scope offers the groups it administers as filter choices;
                                // any other scope offers none.
                                if (entity is User) {
                                    groups = entity.adminIn
                                } else {
                                    groups = listOf()
                                }
                            }
                    }
                }
            }
        }
        observeUncommittedChanges()
        analysisSetupTopBar()
        init = true

        analysisSetupTopBar()
    }

    private fun resetVars() {
        workoutSummaries = listOf()
        users = listOf()
        exercises = listOf()
        visibleStateUsers = VisibleContentState.Closed
        visibleStateExercises = VisibleContentState.Closed
        filteredUsers = listOf()
        filteredExercises = listOf()
        userInfoSpaceData = InfoSpaceData("User")
        exerciseInfoSpaceData = InfoSpaceData("Exercise")
        selectedGroupForFilter = null
    }

    // Only sets up the top bar while the analysis screen is the current destination
    private fun analysisSetupTopBar() {
        if (navController.currentBackStackEntry?.destination?.label == AnalysisScreens.Analysis.route) {
            super.setupTopBar()
        }
    }
    // !SECTION

    // SECTION: Filter Function
    fun getGroupsOfUser(user: User): List<Group> {
        // For a user scope this is the given user's memberships that the scope user also
        // administers; for any other non-null scope it is that single entity cast to Group; with
        // no scope it is empty.
        return if (scopedEntity != null) {
            if (scopedEntity is User)
                user.memberIn.filter { group -> (scopedEntity as User).adminIn.contains(group) }
            else listOf(scopedEntity as Group)
        } else listOf()
    }

    fun onSearchTextChange(text: String) {
        searchText = text
        filterEntities()
    }

    fun onSortingChange() {
        // Each call flips between the two orders and refilters.
        entitiesSorting = when (entitiesSorting) {
            SortingEntities.ByDate -> SortingEntities.ByName
            SortingEntities.ByName -> SortingEntities.ByDate
        }
        filterEntities()
    }

    fun onGroupSelected(group: Group) {
        // Picking the already selected group clears the filter.
        selectedGroupForFilter = if (selectedGroupForFilter == group) null else group
        filterEntities()
    }

    private fun sortedUser(): List<User> {
        return when (entitiesSorting) {
            // Uppercasing makes the name order ignore case.
            SortingEntities.ByName -> users.sortedBy { it.name.uppercase() }
            // The key is the latest created time among the sessions of the first summary found for
            // the user, not across all its summaries; users with no key compare as null and end up
            // last.
            SortingEntities.ByDate -> users.sortedByDescending { user ->
                workoutSummaries.find { it.user.target == user }?.workoutSessions?.map { it.created }?.maxOrNull()
            }
        }
    }


    private fun sortExercises(): List<Exercise> {
        return when (entitiesSorting) {
            // Exercises are ordered by name1, while the search below matches on name.
            SortingEntities.ByName -> exercises.sortedBy { it.name1.uppercase() }
            SortingEntities.ByDate -> exercises.sortedByDescending { exercise ->
                workoutSummaries.find { it.exercise.target == exercise }?.workoutSessions?.map { it.created }?.maxOrNull()
            }
        }
    }


    /**
     * Toggles only the requested section; any other value leaves both states as they are, though
     * the lists are still refiltered.
     */
    fun handleVisibleContent(type: VisibleContent) {
        when (type) {
            VisibleContent.Users -> {
                visibleStateUsers = when (visibleStateUsers) {
                    VisibleContentState.Closed -> VisibleContentState.Expanded
                    VisibleContentState.Expanded -> VisibleContentState.Closed
                }
            }

            VisibleContent.Exercises -> {
                visibleStateExercises = when (visibleStateExercises) {
                    VisibleContentState.Closed -> VisibleContentState.Expanded
                    VisibleContentState.Expanded -> VisibleContentState.Closed
                }
            }

            else -> {}
        }
        filterEntities()
    }

    private fun filterEntities() {
        if (users.isNotEmpty()) {
            when (visibleStateUsers) {
                VisibleContentState.Closed -> {
                    // With 7 users the first five sorted entries are shown and the action reads
                    // "Show all 7"; with 3 users all three are shown and the action text is empty.
                    filteredUsers = sortedUser()
                    userInfoSpaceData = userInfoSpaceData.copy(
                        action = if (users.size <= 5) "" else "Show all ${users.size}"
                    )
                }

                VisibleContentState.Expanded -> {
                    filteredUsers = sortedUser()
                    userInfoSpaceData = userInfoSpaceData.copy(
                        action = "Close"
                    )
                }
            }
            // The search runs over all sorted entries before the five-entry cap, matching by
            // lowercase substring in the default locale.
            filteredUsers = if (searchText.isNotBlank()) {
                filteredUsers.filter { user ->
                    user.name.lowercase(Locale.getDefault()).contains(
                        searchText.lowercase(Locale.getDefault())
                    )
                }
            } else filteredUsers
            // A user passes the group filter as either member or admin of the selected group.
            filteredUsers = selectedGroupForFilter?.let { filterGroup ->
                filteredUsers.filter { user -> user.memberIn.contains(filterGroup) || user.adminIn.contains(filterGroup) }
            } ?: filteredUsers
            if (visibleStateUsers == VisibleContentState.Closed) filteredUsers = filteredUsers.take(5)
        } else {
            filteredUsers = listOf()
        }
        if (exercises.isNotEmpty()) {
            when (visibleStateExercises) {
                VisibleContentState.Closed -> {
                    // Same cap as for users: with 8 exercises five are shown and the action reads
                    // "Show all 8".
                    filteredExercises = sortExercises()
                    exerciseInfoSpaceData = exerciseInfoSpaceData.copy(
                        action = if (exercises.size > 5) "Show all ${exercises.size}" else ""
                    )
                }

                VisibleContentState.Expanded -> {
                    filteredExercises = sortExercises()
                    exerciseInfoSpaceData = exerciseInfoSpaceData.copy(
                        action = "Close"
                    )
                }
            }
            // Exercises get the search filter only, with the same lowercase substring match.
            filteredExercises = if (searchText.isNotBlank()) {
                filteredExercises.filter { exercise ->
                    exercise.name.lowercase(Locale.getDefault()).contains(
                        searchText.lowercase(Locale.getDefault())
                    )
                }
            } else filteredExercises
            if (visibleStateExercises == VisibleContentState.Closed) filteredExercises = filteredExercises.take(5)
        } else {
            filteredExercises = listOf()
        }
    }

    fun checkIfExerciseUnassigned(exercise: Exercise) = exercise.checkIfUnassigned()

    /**
     * When a user is given, the result depends on the user alone, even if it is not last; the
     * exercise is checked only when user is null, and with neither the answer is false.
     */
    fun isLast(user: User? = null, exercise: Exercise? = null): Boolean {
        return user?.let {
            filteredUsers.isNotEmpty() && user == filteredUsers.last()
        } ?: (exercise?.let {
            filteredExercises.isNotEmpty() && exercise == filteredExercises.last()
        } ?: false)
    }
    // !SECTION

    // SECTION: Navigation
    fun onEntitySelected(type: AnalysisOverviewType, entityId: Long) {
        // The overview route takes the type's value and the entity id as two path segments, e.g.
        // the route followed by "/<value>/42".
        navController.navigate(AnalysisScreens.AnalysisOverview.route + "/${type.value}/$entityId")
    }
// !SECTION

    // SECTION: TopBar

    override fun checkAvailability(value: Int?): Boolean {
        // Reports every value as available, whatever is passed, including null.
        return true
    }

    /**
     * The analysis top bar has no up navigation and no extra action.
     */
    override fun navigateUpAction(): BaseTopBarAction? = null

    override fun topBarAction(): BaseTopBarAction? = null

    override fun viewTitle(context: Context): String {
        return "Analysis"
    }
// !SECTION
}
