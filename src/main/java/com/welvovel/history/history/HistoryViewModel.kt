/*
 * Backs the workout history list: it loads the sessions of the scoped user or group, groups them
 * into one entry per local calendar day and workout, and narrows the shown entries by search text
 * and a selected group. init does its work once per view model; it reads the unit system, may
 * request a sync, and then reloads sessions whenever the datastore reports a newer data sync or
 * commit date. Sessions pass from initSessions, which builds the groups of the first 100 sessions,
 * to finishInitSessions, which appends the rest, and both end in filterHistory, which rebuilds the
 * id list that filteredSessionGroups reads. Deletes and single-session updates rebuild the groups
 * the same way, while rep and set edits are handed to HistoryChangesViewModel.
 */
package com.welvovel.history.history

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.getBaseMetric
import com.welvovel.features.common.data.getLoadingMetric
import com.welvovel.features.common.data.output
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.domain.services.WorkoutSessionRepService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.domain.services.WorkoutSessionSetService
import com.welvovel.features.common.utils.convertBase64ToImageBitmap
import com.welvovel.history.HistoryChangesViewModel
import com.welvovel.history.HistoryContext
import com.welvovel.history.HistoryScreens
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import javax.inject.Inject
import kotlin.system.measureNanoTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class HistoryViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext
    context: Context,
    private val workoutSessionService: WorkoutSessionService,
    val userService: UserService,
    workoutService: WorkoutService,
    workoutSessionRepService: WorkoutSessionRepService,
    workoutSessionSetService: WorkoutSessionSetService,
    groupService: GroupService,
) : HistoryChangesViewModel(
    appState,
    dataStoreManager,
    context,
    workoutService,
    workoutSessionService,
    workoutSessionSetService,
    workoutSessionRepService,
    userService,
    groupService
), HistoryContext {

    /**
     * Raw text from the search field; filterHistory lowercases it and skips it when blank, so a
     * search of spaces alone filters nothing.
     */
    var searchText by mutableStateOf("")
        private set

    var groups by mutableStateOf(emptyList<Group>())
        private set

    /**
     * Starts as metric until the datastore value arrives in init; values formatted before then use
     * metric units and are regrouped once the real setting is applied.
     */
    private var isMetricUnitSystem: Boolean by mutableStateOf(true)

    var selectedGroupForFilter by mutableStateOf<Group?>(null)
        private set

    var reprocessing by mutableStateOf(false)
        private set

    /**
     * neverEqualPolicy makes every assignment notify readers even when the new list equals the old
     * one; after initSessions it holds only non-deleted sessions and serves as the full set for
     * finishInitSessions and filterHistory.
     */
    private var sessions by mutableStateOf(emptyList<WorkoutSession>(), neverEqualPolicy())

    /**
     * Group entries in the order their keys first appear in the sessions;
     * groupSessionToSessionGroups clears and rebuilds them unless it is appending.
     */
    var localSessionGroups = mutableStateListOf<LocalSessionGroup>()

    /**
     * Recomputed on every read: a group is kept when any one of its session ids is still in
     * filterdSessionIds, and a fresh list is returned, so changes to the result never reach
     * localSessionGroups.
     */
    var filteredSessionGroups: SnapshotStateList<LocalSessionGroup> = mutableStateListOf()
        get() = localSessionGroups.filter { localSessionGroup ->
            localSessionGroup.sessionInfos.map { it.workoutSession.id }.any { it in filterdSessionIds }
        }.toMutableStateList()

    /**
     * Ids that survive filterHistory; initSessions replaces this list object, so readers must read
     * the property again rather than keep an old reference.
     */
    var filterdSessionIds = mutableStateListOf<Long>()

    /**
     * Turns true after the first datastore emission is handled; later init calls then only refresh
     * the top bar.
     */
    private var init: Boolean by mutableStateOf(false)

    /**
     * Each entry pairs a user id with that user's decoded image, or null when the user has no
     * image.
     */
    var userAvatarList = mutableStateListOf<UserAvatar>()

    /**
     * Must run before any method that navigates or sets up the top bar, since those use the
     * navController stored here. It returns once the collector is launched; the first session load
     * happens asynchronously, and the loading screen stays up until that first emission is
     * processed.
     */
    suspend fun init(
        navController: NavController,
        deviceType: DeviceType
    ) {
        if (init) {
            historySetupTopBar()
            return
        } else {
            startLoadingScreen()
        }

        this.navController = navController
        this.deviceType = deviceType

        super.scopedEntityInit()
        super.observeUncommittedChanges()
        super.checkActiveWorkoutExists()

        // The unit system is read off the main thread and applied on Main; sessions formatted
        // before it arrives are regrouped once it is applied.
        viewModelScope.launch(Dispatchers.Main) {
            val deferredAwaiter = async(Dispatchers.IO) {
                dataStoreManager.sessionSettings.first().metricUnitSystem
            }
            isMetricUnitSystem = deferredAwaiter.await()
            // An empty list means no emission has loaded sessions yet, and a later initSessions
            // will format with the value just set.
            if (sessions.isNotEmpty()) {
                groupSessionToSessionGroups(sessions)
                filterHistory()
            }
        }

        // Suspends until the datastore reports availability; when Google Play services are
        // unavailable a sync is requested unless one ran within the last 5 minutes.
        val isGoogleServiceAvailable = dataStoreManager.isGooglePlayServiceAvailable().first()
        if (!isGoogleServiceAvailable) {
            triggerSyncIfNotHappendSince(minutes = 5)
        }

        viewModelScope.launch {
            dataStoreManager.lastUncommitOrDataSyncDate.collect {
                // Each emission gets its own Main coroutine, so two emissions can interleave at
                // the suspending fetches below; because the stored dates are updated before
                // fetching, a later emission carrying the same dates is skipped.
                viewModelScope.launch(Dispatchers.Main) {

                    // only reload the sessions when a newer data sync or commit happened
                    if (it.lastDataSyncDate <= lastDataSyncDate && it.lastCommitSyncDate <= lastCommitDate) {
                        // no refresh necessary
                    } else {
                        lastDataSyncDate = it.lastDataSyncDate
                        lastCommitDate = it.lastCommitSyncDate
                        measureNanoTime {
                            // When scopedEntity is null the dates above are still advanced but
                            // nothing loads, so this emission will not trigger a load later.
                            scopedEntity?.let { scopedEntity ->
                                workoutSessionService.getScopedSessions(scopedEntity)
                                    .first()
                                    .let { updatedSessions ->

                                        if (updatedSessions.isEmpty()) {
                                            // An empty result still goes through initSessions so
                                            // the previous groups, filters and group list are
                                            // reset.
                                            initSessions(scopedEntity, updatedSessions)
                                        } else {

                                            // Sessions whose summary has no exercise are dropped
                                            // before grouping, so they never appear and never
                                            // count in filterdSessionIds.
                                            val sessionsWithExercise = updatedSessions.filter { workSession ->
                                                workSession.workoutSummary.target.exercise.target != null
                                            }

                                            // The first batch is grouped synchronously on Main so
                                            // the list shows quickly; the remainder is grouped
                                            // later on Main and appended.
                                            initSessions(scopedEntity, sessionsWithExercise)
                                            // Launched rather than called, so it is dispatched
                                            // only after this coroutine next suspends, at the
                                            // latest at the avatar query below.
                                            viewModelScope.launch(Dispatchers.Main) {
                                                finishInitSessions()
                                            }
                                        }
                                    }
                            }

                        }

                    }

                    // Avatars are reloaded on every emission, including ones that skip the reload,
                    // and replace the previous entries.
                    val avatars = userService.getUsers().firstOrNull()
                        ?.map { user ->
                            UserAvatar(
                                imageBitmap = user.image?.convertBase64ToImageBitmap(),
                                userId = user.id
                            )
                        } ?: emptyList()

                    // Clear followed by addAll keeps the same state list instance that the UI
                    // already holds.
                    userAvatarList.clear()
                    userAvatarList.addAll(avatars)

                    // Only the first processed emission hides the loading screen that init
                    // started.
                    if (!init) {
                        stopLoadingScreen()
                    }
                    historySetupTopBar()
                    init = true
                }
            }
        }

        // Runs right after the collector is launched, before any emission is processed, so the top
        // bar is set while sessions load.
        historySetupTopBar()
    }

    /**
     * Appends, rather than rebuilds, the groups for sessions left out by initSessions. Since
     * initSessions groups whole keys, the leftover sessions never share a key with an existing
     * group, and a second call in a row finds no waiting sessions and appends nothing.
     */
    private fun finishInitSessions() {
        // Picks the sessions not yet present in any group, i.e. those outside the groups built
        // in initSessions.
        val waitingSessions = sessions.filter { session ->
            session.id !in localSessionGroups.flatMap { localSessionGroup -> localSessionGroup.sessionInfos.map { it.workoutSession.id } }.toSet()
        }
        groupSessionToSessionGroups(waitingSessions, true)
        filterHistory()
    }

    /**
     * Resets groups and filters, then rebuilds from updatedSessions minus deleted ones. Every
     * session sharing a key with one of the first 100 is grouped now, so no key is split across
     * the two batches; if the first 100 sessions fall on 12 day-and-workout keys holding 110
     * sessions in total, all 110 are grouped here and the rest wait.
     */
    private fun initSessions(
        scopedEntity: LocalAccessEntity,
        updatedSessions: List<WorkoutSession>,
    ) {
        resetLocalVariables()

        sessions = updatedSessions.filter { !it.deleted }
        // Assigns a new state list rather than refilling the one cleared in resetLocalVariables;
        // filterHistory then refills this new list.
        filterdSessionIds = sessions.map { it.id }.toMutableStateList()
        // only the groups of the first 100 sessions are built here, the rest follow in finishInitSessions()
        val firstKeys = sessions.take(100).map { it.toLocalSessionGroupKey() }.toSet()
        groupSessionToSessionGroups(sessions.filter { it.toLocalSessionGroupKey() in firstKeys })
        filterHistory()
        // A User scope offers the groups it administers as filters; any other scope must be a
        // Group, since the cast throws otherwise.
        groups = when (scopedEntity) {
            is User -> scopedEntity.adminIn
            else -> listOf(scopedEntity as Group)
        }
    }

    /**
     * Clears the group filter but not searchText, so a search stays applied across reloads.
     */
    private fun resetLocalVariables() {
        groups = emptyList()
        selectedGroupForFilter = null
        localSessionGroups.clear()
        filterdSessionIds.clear()
    }

    // sets up the top bar only while the history list is the current destination
    private fun historySetupTopBar() {
        // Compares the destination label with the route string, so the history destination's label
        // must equal HistoryScreens.History.route for the top bar to be set.
        if (navController.currentBackStackEntry?.destination?.label == HistoryScreens.History.route) {
            super.setupTopBar()
        }
    }

    /**
     * Sessions with the same local day and workout id form one list entry; sessions on the same
     * day with a null workoutId share one entry.
     */
    data class SessionGroupKey(
        val localeDate: LocalDate,
        val workoutId: UUID?
    )

    fun WorkoutSession.toLocalSessionGroupKey(): SessionGroupKey {
        /**
         * Uses the device's current zone, so a session near midnight can move to another day when
         * the zone changes.
         */
        val created = created.atZone(ZoneId.systemDefault()).toLocalDate()
        val workoutId = this.workoutId
        return SessionGroupKey(
            localeDate = created,
            workoutId = workoutId
        )
    }

    /**
     * Builds one LocalSessionGroup per key in the order keys first appear in sessions. With append
     * false it replaces all groups; with append true the caller must pass only sessions whose keys
     * are not grouped yet, since a matching key would add a second entry.
     */
    private fun groupSessionToSessionGroups(
        sessions: List<WorkoutSession>,
        append: Boolean = false
    ) {
        val groups = sessions.groupBy { it.toLocalSessionGroupKey() }
            .toList()

        if (!append) {
            localSessionGroups.clear()
        }

        val localSessionGroups = groups.toList().map {
            // The group's timestamp is the earliest created time among its sessions.
            val groupDate = it.second.minOf { it.created }
            val firstSession = it.second.firstOrNull()
            // The heading prefers the creation time of the first rep of the first set of the
            // group's first session, which need not be the earliest, and falls back to groupDate
            // when that session has no sets or reps.
            val firstRepDate = firstSession?.sets?.firstOrNull()?.reps?.firstOrNull()?.created
            val formattedDate = historyElementDateTimeFormatter.format(firstRepDate ?: groupDate)
            // distinct then filterNotNull leaves each exercise once and skips sessions without
            // one.
            val exercises = it.second.map { workoutSession ->
                workoutSession.workoutSummary.target.exercise.target
            }.distinct().filterNotNull().map { exercise: Exercise ->
                ExerciseInfo(
                    exercise = exercise,
                    checkIfExerciseUnassigned(exercise),
                    getTextForExercise(exercise)
                )
            }

            // userNames are lowercased with the default locale for searching, and
            // memberOrAdminInGroups merges the admin and member groups of every user in the entry
            // without duplicates.
            LocalSessionGroup(
                firstRepDateFormated = formattedDate,
                workoutId = it.first.workoutId,
                sessionInfos = it.second.map { workoutSession ->
                    val exercise = workoutSession.workoutSummary.target.exercise.target
                    val maxLoad: ValueUnit
                    val maxValue: ValueUnit
                    // Unassigned exercises show 0 with no unit; otherwise the load is the heaviest
                    // set load, or 0.0 without sets, and the value falls back to valueUser when
                    // value is exactly 0.0, so value 0.0 with valueUser 42.5 gives 42.5.
                    if (!checkIfExerciseUnassigned(exercise)) {
                        maxLoad = getUserOutputForLoadMetric(
                            workoutSession.sets.maxOfOrNull { it.load } ?: 0.0,
                            exercise
                        )
                        maxValue = getUserOutputForBaseMetric(
                            (if (workoutSession.value == 0.0) workoutSession.valueUser else workoutSession.value),
                            exercise
                        )
                    } else {
                        maxLoad = ValueUnit(
                            value = "0",
                            unit = Units.None
                        )
                        maxValue = ValueUnit(
                            value = "0",
                            unit = Units.None
                        )
                    }
                    WorkoutSessionInfo(
                        workoutSession,
                        getTextForWorkoutSession(workoutSession),
                        maxLoad,
                        maxValue
                    )
                },
                sessionCreatedTimestamp = groupDate,
                exerciseInfos = exercises,
                users = it.second.map { workoutSession -> workoutSession.workoutSummary.target.user.target }.distinct(),
                userNames = it.second.map { workoutSession -> workoutSession.workoutSummary.target.user.target }.distinct().map { user -> user.name.lowercase(java.util.Locale.getDefault()) },
                memberOrAdminInGroups = it.second.map { workoutSession -> workoutSession.workoutSummary.target.user.target }.distinct().flatMap { user -> user.adminIn + user.memberIn }.distinct()
            )
        }

        // this. is needed because the local val of the same name shadows the field.
        this.localSessionGroups.addAll(localSessionGroups)
    }

    /**
     * Every change to the text reruns filterHistory over all groups.
     */
    fun onSearchTextChange(text: String) {
        searchText = text
        filterHistory()
    }

    /**
     * Returns true when no group is selected or the selected one is listed, and the search text is
     * empty or found in any user or exercise name ignoring case; search "ben" with userNames
     * ["anna", "ben"] and no selected group gives true. It tests for an empty string, not a blank
     * one, so a search of spaces must be found in a name.
     */
    fun filterSessionGoupBySearchTextandGroup(
        searchText: String,
        userNames: List<String>,
        exerciseNames: List<String>,
        memberOrAdminInGroups: List<Group>,
        selectedGroupForFilter: Group?
    ): Boolean {

        return (selectedGroupForFilter?.let { memberOrAdminInGroups.contains(it) }
            ?: true) && (if (searchText.isNotEmpty()) {
            (userNames.filter { it.contains(searchText, ignoreCase = true) }.isNotEmpty() || exerciseNames.filter { it.contains(searchText, ignoreCase = true) }.isNotEmpty())
        } else true)

    }

    /**
     * Selecting the group that is already selected clears the filter, so the same choice toggles
     * it on and off.
     */
    fun onGroupSelected(group: Group) {
        selectedGroupForFilter = if (selectedGroupForFilter == group) null else group
        filterHistory()
    }

    /**
     * Unassigned exercises give name1 and a space, others append the equipment type name; a
     * summary without an exercise gives "No exercise found".
     */
    fun getTextForWorkoutSession(workoutSession: WorkoutSession) =
        (workoutSession.workoutSummary.target.let { workoutSummary ->
            if (checkIfExerciseUnassigned(workoutSummary?.exercise?.target)) workoutSummary?.exercise?.target?.name1?.plus(" ") else (workoutSummary?.exercise?.target?.name1?.plus(" ")?.plus(workoutSummary?.exercise?.target?.definition()?.equipmentType?.name))
        }) ?: "No exercise found"

    /**
     * Same text as getTextForWorkoutSession for an exercise that is present, but built from
     * equipmentType itself instead of its name.
     */
    fun getTextForExercise(exercise: Exercise) = if (checkIfExerciseUnassigned(exercise)) (exercise.name1 + " ") else (exercise.name1 + " " + exercise.definition().equipmentType)

    /**
     * A null exercise counts as assigned, so callers take their assigned branch for it.
     */
    fun checkIfExerciseUnassigned(exercise: Exercise?) = exercise != null && exercise.checkIfUnassigned()

    /**
     * Rebuilds filterdSessionIds from all sessions, then removes whole groups: a group stays when
     * at least one of its sessions matches, and then all its ids stay. Both filters remove ids, so
     * a group is shown only when it passes both; a group with session 1 by Anna and session 2 by
     * Ben keeps ids 1 and 2 under search "ben".
     */
    private fun filterHistory() {
        filterdSessionIds.clear()
        filterdSessionIds.addAll(sessions.map { it.id })

        if (searchText.isNotBlank()) {
            val searchText = searchText.lowercase(java.util.Locale.getDefault())
            // The search looks at the user name and exercise name1 only, both lowercased in the
            // default locale.
            localSessionGroups.filter {
                it.sessionInfos.none {
                    it.workoutSession.workoutSummary.target?.let { workoutSummary ->
                        val exerciseNameValue = workoutSummary.user?.target?.name?.lowercase(java.util.Locale.getDefault())?.contains(searchText) == true ||
                                workoutSummary.exercise?.target?.name1
                                    ?.lowercase(java.util.Locale.getDefault())
                                    ?.contains(searchText) == true
                        exerciseNameValue
                    } == true
                }
            }.let {
                val idsToRemove = it.flatMap { it.sessionInfos.map { it.workoutSession.id } }.toMutableList()
                filterdSessionIds.removeAll(idsToRemove)
            }
        }

        (selectedGroupForFilter?.let { selectedGroup ->
            localSessionGroups.filter {
                // A group is dropped when none of its sessions' users is a member or admin of the
                // selected group.
                it.sessionInfos.none {
                    val user = it.workoutSession.workoutSummary.target?.user?.target
                    val isMematchingGroupSelected = user?.memberIn?.contains(selectedGroup) == true || user?.adminIn?.contains(selectedGroup) == true
                    isMematchingGroupSelected
                }
            }.let {
                val idsToRemove = it.flatMap { it.sessionInfos.map { it.workoutSession.id } }.toMutableList()
                filterdSessionIds.removeAll(idsToRemove)
            }
        })

        // Logs the number of visible session ids, not of groups.
        println("Local Session Groups show in uI " + filterdSessionIds.distinct().size)

    }

    /**
     * Every intention first stores the session as selected; intentions other than the two handled
     * leave it selected and do nothing else.
     */
    fun onWorkoutSessionSelected(workoutSession: WorkoutSession, type: SelectionIntention) {
        setSelectedWorkoutSession(workoutSession)
        when (type) {
            SelectionIntention.NavigateSession -> {
                val selectedWorkoutSession = this.selectedWorkoutSession
                if (selectedWorkoutSession != null) {
                    // The observable job is cancelled before leaving the list; the loading screen
                    // starts in a separate coroutine, so it can begin after navigation is
                    // requested.
                    cancelObservableJob()
                    viewModelScope.launch(Dispatchers.IO) {
                        startLoadingScreen()
                    }
                    // The detail route takes the session id as its last path segment.
                    navController.navigate(HistoryScreens.HistoryDetail.route + "/" + selectedWorkoutSession.id)
                }
            }

            SelectionIntention.DeleteSession -> {
                onAlertShow()
            }

            else -> {}
        }
    }

    /**
     * Builds a confirm dialog for the session selected now; with no selection the alert is cleared
     * instead. The delete action uses this captured session even if the selection changes later.
     */
    private fun onAlertShow() {
        val session = selectedWorkoutSession
        setAlert(session?.let {
            Alert(
                title = "Delete Workout Session",
                detail = "Are you sure you want to delete this workout session?",
                confirmButtonContent = AlertButtonContent(
                    text = "Delete",
                    delete = true,
                    action = {
                        viewModelScope.launch {
                            when (val result = deleteSession(session)) {
                                is Ok -> {
                                    val res = result.value
                                    // On success the session is marked deleted in place and the
                                    // groups rebuilt, since initSessions drops deleted sessions;
                                    // finishInitSessions is called directly so the remaining
                                    // groups are appended at once.
                                    if (selectedWorkoutSession != null && scopedEntity != null) {
                                        sessions.filter {
                                            it.id == selectedWorkoutSession?.id
                                        }.forEach { it.deleted = true }
                                        initSessions(scopedEntity!!, sessions)
                                        finishInitSessions()
                                    }
                                    resetAlert()
                                }

                                is Err -> {
                                    // An error only closes the dialog and clears the selection.
                                    val error = result.error
                                    resetAlert()
                                }
                            }
                        }

                    },
                ),
                dismissAction = {
                    resetAlert()
                },
                dismissButtonContent = AlertButtonContent(
                    text = "Cancel",
                    action = {
                        resetAlert()
                    },
                )
            )
        })
    }

    /**
     * Clears the selection along with the alert, so dismissing the dialog also deselects the
     * session.
     */
    private fun resetAlert() {
        setSelectedWorkoutSession(null)
        setAlert(null)
    }

    /**
     * Exposes the current selection to HistoryContext callers.
     */
    override val workoutSession: WorkoutSession?
        get() = selectedWorkoutSession

    /**
     * The history list has no up action and no extra top bar action.
     */
    override fun navigateUpAction(): BaseTopBarAction? = null

    override fun topBarAction(): BaseTopBarAction? = null

    override fun viewTitle(context: Context) = "History"
    /**
     * Every value is reported as available.
     */
    override fun checkAvailability(value: Int?): Boolean = true

    /**
     * Replaces the session with the same id by the freshly loaded one and rebuilds all groups;
     * nothing happens when the service returns null, and first throws when no loaded session has
     * that id. A reloaded session that is now deleted drops out in initSessions.
     */
    override fun updateSession(sessionId: Long) {
        workoutSessionService.getWorkoutSessionById(sessionId)?.let { updatedSession ->
            val updatedSessionList = sessions.toMutableList()
            sessions.first { it.id == updatedSession.id }.let {
                val index = sessions.indexOf(it)
                updatedSessionList[index] = updatedSession
                sessions = updatedSessionList
            }
            scopedEntity?.let {
                initSessions(it, sessions)
                finishInitSessions()
            }
        }
    }

    /**
     * Restarts the base observation of uncommitted changes.
     */
    override fun updateUncommittedChanges() {
        super.observeUncommittedChanges()
    }

    /**
     * This and the rep and set edits below hand their arguments unchanged to the
     * HistoryChangesViewModel methods.
     */
    override fun deleteRep(rep: WorkoutSessionRep) {
        deleteWorkoutSessionRep(rep)
    }

    override fun invalidateRep(rep: WorkoutSessionRep) {
        invalidateWorkoutSessionRep(rep)
    }

    override fun validateRep(rep: WorkoutSessionRep) {
        validateWorkoutSessionRep(rep)
    }

    override fun deleteSet(set: WorkoutSessionSet) {
        deleteWorkoutSessionSet(set)
    }

    override fun changeIntensity(
        set: WorkoutSessionSet,
        value: Double
    ) {
        changeIntensityOfSet(set, value)
    }

    override fun changeExertion(
        set: WorkoutSessionSet,
        type: NormativeType,
        value: Double
    ) {
        changeExertionOfSet(set, type, value)
    }

    override fun changeExertionAiSuggestion(set: WorkoutSessionSet, type: NormativeType) {
        takeAISuggestionAsExertion(set, type)
    }

    /**
     * Clears the datastore loading flag from a Main coroutine.
     */
    fun cancelLoadingAnimation() {
        viewModelScope.launch(Dispatchers.Main) {
            dataStoreManager.changeLoadingState(false)
        }
    }

    /**
     * Uses the same system-default zone as toLocalSessionGroupKey; the pattern gives short
     * weekday, day, short month, year and 24-hour time.
     */
    val historyElementDateTimeFormatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern("EEE dd. MMM yyyy - HH:mm")
            .withZone(ZoneId.systemDefault())


    /**
     * Formats with the unit system known at call time; when the exercise has no base metric, null
     * is passed as the rounding override.
     */
    fun getUserOutputForBaseMetric(
        inputValue: Double,
        exercise: Exercise
    ): ValueUnit {
        val baseMetric = getBaseMetric(exercise)
        return inputValue.output(baseMetric, isMetricUnitSystem = isMetricUnitSystem, overrideUnitRounding = baseMetric?.digits)
    }

    /**
     * Like getUserOutputForBaseMetric, but the load metric's digits are read without a null check
     * and always passed as the rounding override.
     */
    fun getUserOutputForLoadMetric(
        inputValue: Double,
        exercise: Exercise
    ): ValueUnit {
        val loadMetric = getLoadingMetric(exercise)
        return inputValue.output(loadMetric, isMetricUnitSystem = isMetricUnitSystem, overrideUnitRounding = loadMetric.digits)
    }

}
