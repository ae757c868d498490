/*
 * Drives the analysis overview screen. init loads the User or Exercise being viewed and the unit
 * system setting, then observes that entity's workout summaries within the scoped group, pairing
 * each with a formatted one-rep-max value. Search text and the sort toggle rebuild
 * filteredSummaries from complexSummaries. Selecting a summary either navigates to the detail
 * route or opens a confirmation alert whose confirm button soft-deletes it. The
 * AnalysisDetailContext lookups search the same loaded summaries. init must complete first,
 * because navController, overviewType and overviewEntity are only set there.
 */
package com.example.analysis.analysisOverview

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.analysis.AnalysisDetailContext
import com.example.analysis.AnalysisOverviewType
import com.example.analysis.AnalysisScreens
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.getBaseMetric
import com.welvovel.features.common.data.output
import com.welvovel.features.common.domain.services.ExerciseService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutSummaryService
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import com.welvovel.features.common.widgets.SortingEntities
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * [AnalysisOverviewViewModel] holds the UI logic of the analysis overview screen.
 */
class AnalysisOverviewViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    val workoutSummaryService: WorkoutSummaryService,
    val userService: UserService,
    val exerciseService: ExerciseService,
    groupService: GroupService
) : ScopedEntityViewModel(
    appState,
    dataStoreManager,
    context,
    userService,
    groupService,
), AnalysisDetailContext {

    //region Init
    var init: Boolean = false
        /**
         * Becomes true only at the end of a full init, so any later init call takes the short
         * path.
         */
        private set
    /**
     * Holds a User or an Exercise, matching overviewType. It is assigned inside a coroutine, which
     * is why viewTitle checks isInitialized before reading it.
     */
    private lateinit var overviewEntity: AbstractSynchronizableEntity

    lateinit var overviewType: AnalysisOverviewType
        private set
    //endregion

    //region Values UI/UX
    private var complexSummaries by mutableStateOf(listOf<SummaryWith1RM>())
    /**
     * Always derived from complexSummaries by filterSummaries, so it reflects the current search
     * text and sort mode.
     */
    var filteredSummaries by mutableStateOf(listOf<SummaryWith1RM>())
        private set
    /**
     * Set when a summary is selected and cleared by resetAlert, so it is non-null only while an
     * action on it is pending.
     */
    var selectedSummary: WorkoutSummary? by mutableStateOf(null)
        private set
    var searchText by mutableStateOf("")
        private set
    var entitiesSorting by mutableStateOf<SortingEntities>(SortingEntities.ByDate)
        private set
    var showAlert by mutableStateOf(false)
        private set

    /**
     * Defaults to metric until the stored setting is read in init. The setting is read before
     * summaries are observed, so the formatted values use it.
     */
    private var isMetricUnitSystem by mutableStateOf(true)
    //endregion

    suspend fun init(
        navController: NavController,
        deviceType: DeviceType,
        overviewType: AnalysisOverviewType,
        entityId: Long
    ) {
        //region Already initialized.
        if (init) {
            // A repeated init, for example on returning to the screen, reloads nothing and only
            // restores the top bar.
            analysisOverviewSetupTopBar()
            return
        }
        //endregion

        //region New init.
        this.navController = navController
        this.deviceType = deviceType
        this.overviewType = overviewType

        // Get entity.
        viewModelScope.launch(Dispatchers.Main) {
            // The entity is fetched on IO and awaited, and join makes init suspend until
            // overviewEntity has been assigned.
            overviewEntity = this.async(Dispatchers.IO) {
                when (overviewType) {
                    // For an unknown user id, navigate-up is scheduled on Main and an empty User()
                    // is stored, so overviewEntity is still initialized.
                    AnalysisOverviewType.User -> userService.getUserById(entityId) ?: run {
                        Log.e(
                            this::class.simpleName,
                            "Can't find User with id: $entityId. Navigate up."
                        )
                        viewModelScope.launch(Dispatchers.Main) { navController.navigateUp() }
                        User()
                    }
                    AnalysisOverviewType.Exercise -> exerciseService.getExercise(entityId)
                }
            }.await()
        }.join()

        // Get unit system.
        viewModelScope.launch(Dispatchers.Main) {
            // first() takes a single snapshot of the settings, so a unit change made after init is
            // not picked up here.
            isMetricUnitSystem = this.async(Dispatchers.IO) {
                dataStoreManager.sessionSettings.first().metricUnitSystem
            }.await()
        }.join()

        // scopedEntity is read right after this call, so the call has to come before the summaries
        // request.
        super.scopedEntityInit()

        // Get summaries flow.
        scopedEntity?.let { group ->
            observableServiceRequest(
                request = {
                    workoutSummaryService.getWorkoutSummariesForEntity(
                        group, entityId, this.overviewType == AnalysisOverviewType.User
                    )
                },
                successResponse = { summaries ->
                    complexSummaries = summaries?.map { summary ->
                        val outputValue = summary.exercise.target?.let {
                            // A summary without an exercise gets the value "Not found" with
                            // Units.None instead of a formatted one-rep max.
                            getOutputValueUnitForOneRepMaxLoad(summary.value, exercise = it)
                        } ?: ValueUnit(value = "Not found", unit = Units.None)
                        SummaryWith1RM(summary, outputValue)
                    } ?: emptyList()
                    filterSummaries()
                }
            )
        }

        // Finish.
        analysisOverviewSetupTopBar()
        // Setting the flag here makes any later init call take the early-return branch.
        init = true
        analysisOverviewSetupTopBar()
        //endregion
    }

    //region Setup TopBar
    private fun analysisOverviewSetupTopBar() {
        // The top bar is configured only while the overview is the current destination, so an init
        // finishing late does not replace another screen's top bar.
        if (navController.currentBackStackEntry?.destination?.label == AnalysisScreens.AnalysisOverview.route)
            super.setupTopBar()
    }
    //endregion

    //region UI Set And Get
    fun onSearchTextChanged(text: String) {
        this.searchText = text
        // The list is recomputed on every text change, with no debouncing.
        filterSummaries()
    }

    fun onSortChange() {
        // Alternates between the two sort modes on each call: ByDate becomes ByName and ByName
        // becomes ByDate.
        entitiesSorting =
            if (entitiesSorting == SortingEntities.ByDate) SortingEntities.ByName else SortingEntities.ByDate
        filterSummaries()
    }

    //region Util
    fun checkIfExerciseUnassigned(workoutSummary: WorkoutSummary): Boolean {
        // A summary whose exercise target is null counts as not unassigned.
        return workoutSummary.exercise.target?.checkIfUnassigned() == true
    }
    //endregion

    //region Internal util
    private fun filterSummaries() {
        // A blank search shows every summary in the chosen order; otherwise matching is a
        // case-insensitive substring test on the exercise name for a user overview, or on the user
        // name for an exercise overview.
        filteredSummaries = if (searchText.isBlank()) sortSummaries()
        else sortSummaries().filter {
            // Because the result is compared with true, summaries whose target or name is null
            // never match a non-blank search.
            when (overviewType) {
                AnalysisOverviewType.User -> it.workoutSummary.exercise.target?.name1?.lowercase(Locale.getDefault())
                    ?.contains(searchText.lowercase(Locale.getDefault()))
                AnalysisOverviewType.Exercise -> it.workoutSummary.user.target?.name?.lowercase(Locale.getDefault())
                    ?.contains(searchText.lowercase(Locale.getDefault()))
            } == true
        }
    }

    private fun sortSummaries(): List<SummaryWith1RM> = if (entitiesSorting == SortingEntities.ByDate)
        /**
         * Newest first by the latest session creation time in each summary. For example, a summary
         * with sessions created at 5 and 9 ranks above one whose latest is 7. Name sorting uses
         * the uppercased exercise name1 for a user overview and the user name as-is otherwise, and
         * null names sort first.
         */
        complexSummaries.sortedByDescending { it.workoutSummary.workoutSessions.map { it.created }.max() }
        else complexSummaries.sortedBy { if (overviewType == AnalysisOverviewType.User) it.workoutSummary.exercise.target?.name1?.uppercase() else it.workoutSummary.user.target?.name }
    //endregion
    //endregion

    //region Handle actions
    fun onEntitySelected(workoutSummary: WorkoutSummary, type: SelectionIntention) {
        // Stored before branching because onAlertShow reads the selection from this property.
        selectedSummary = workoutSummary
        when (type) {
            SelectionIntention.NavigateSummary -> {
                // The route appends the user id and then the exercise id as path segments, e.g.
                // detail route + "/3/7".
                navController.navigate(
                    route = "${AnalysisScreens.AnalysisDetail.route}/${workoutSummary.user.target.id}/${workoutSummary.exercise.target.id}"
                )
            }

            SelectionIntention.DeleteSummary -> {
                // The alert is flagged visible first, then its content is built from
                // selectedSummary.
                showAlert = true
                onAlertShow()
            }

            else -> {}
        }
    }
    //endregion

    //region Delete workoutSummary
    private fun deleteWorkoutSummary(workoutSummary: WorkoutSummary) {
        // The request runs on Main, and the trailing block updates the sync timestamp so the soft
        // delete can be committed on the next sync.
        oneShotServiceRequest(
            request = { workoutSummaryService.softDeleteWorkoutSummary(workoutSummary) },
            dispatcher = Dispatchers.Main
        ) {
            dataStoreManager.updateCommitSyncLastUpdated()
        }
    }
    //endregion

    //region Alert
    private fun onAlertShow() {
        // With no selected summary the alert is null, and that null is still passed to setAlert.
        val alert = selectedSummary?.let { selectedWorkoutSummary ->
            val userName = selectedWorkoutSummary.user.target?.name ?: "No athlete found"
            // Fallback names keep the dialog text readable when a relation target is missing.
            val exerciseName = selectedWorkoutSummary.exercise.target?.name1 ?: "No exercise found"
            Alert(
                title = "Delete Workout Summary",
                detail = "Are you sure you want to delete the workout summary of $userName to exercise $exerciseName?",
                confirmButtonContent = AlertButtonContent(
                    text = "Delete",
                    delete = true
                ) {
                    // The summary captured when the alert was built is deleted, so resetAlert
                    // clearing selectedSummary right after does not affect which summary is
                    // removed.
                    deleteWorkoutSummary(selectedWorkoutSummary)
                    resetAlert()
                },
                dismissAction = { resetAlert() },
                dismissButtonContent = AlertButtonContent(
                    text = "Cancel"
                ) {
                    resetAlert()
                }
            )
        }
        setAlert(alert)
    }

    /**
     * Clears both the selection and the visibility flag, whether the user confirms, cancels or
     * dismisses.
     */
    private fun resetAlert() {
        selectedSummary = null
        showAlert = false
    }
    //endregion

    //region TopBar
    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction()
    }

    /**
     * Returning null leaves this screen's top bar without an extra action.
     */
    override fun topBarAction(): BaseTopBarAction? {
        return null
    }

    override fun viewTitle(context: Context): String {
        // The title stays an empty string until the entity load in init has assigned
        // overviewEntity.
        return if (::overviewEntity.isInitialized) {
            when (overviewType) {
                // These casts rely on init having stored an entity whose type matches
                // overviewType.
                AnalysisOverviewType.User -> (overviewEntity as User).name
                AnalysisOverviewType.Exercise -> (overviewEntity as Exercise).name1
            }
        } else ""
    }
    //endregion

    //region Access
    override fun checkAvailability(value: Int?): Boolean = true

    /**
     * Returns the non-deleted sessions of the first summary matching both the user id and the
     * exercise id.
     */
    override fun getSessions(userId: Long, exerciseId: Long): List<WorkoutSession> {
        return complexSummaries.firstOrNull {
            it.workoutSummary.user.target?.id == userId
                    && it.workoutSummary.exercise.target?.id == exerciseId
        }?.workoutSummary?.workoutSessions.apply {
            // A missing summary also reaches this check through the safe calls, so no match throws
            // IllegalStateException.
            if (this == null) throw IllegalStateException("If summary exist and was selectable, must have sessions.")
        }!!.filter { !it.deleted }
    }

    /**
     * Takes the user from the first summary for that user id and throws IllegalStateException when
     * no summary has it.
     */
    override fun getUser(userId: Long): User {
        return complexSummaries.firstOrNull {
            it.workoutSummary.user.target?.id == userId
        }?.workoutSummary?.user?.target.apply {
            if (this == null) throw IllegalStateException("If summary exists, must have user.")
        }!!
    }

    /**
     * Works like getUser but matches by exercise id, throwing when no loaded summary references
     * that exercise.
     */
    override fun getExercise(exerciseId: Long): Exercise {
        return complexSummaries.firstOrNull {
            it.workoutSummary.exercise.target?.id == exerciseId
        }?.workoutSummary?.exercise?.target.apply {
            if (this == null) throw IllegalStateException("If summary exists, must have exercise.")
        }!!
    }
    //endregion

    //region DomainUtil
    private fun getOutputValueUnitForOneRepMaxLoad(
        inputValue: Double,
        roundToFixedDigits: Boolean = false,
        exercise: Exercise
    ) =
        inputValue.output(
            metric = getBaseMetric(exercise),
            unit = Units.Kg,
            isMetricUnitSystem = isMetricUnitSystem,
            roundToFixedDigits = roundToFixedDigits
        )
    //endregion
}
