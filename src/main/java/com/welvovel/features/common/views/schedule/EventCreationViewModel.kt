/*
 * Backs the screen that schedules a workout as an event for chosen participants, or edits an
 * already scheduled one. The init method must run first: it stores the NavController, reads the
 * unit-system setting and, for an update, loads the stored workout into the Compose state fields.
 * The UI then changes the date, availability window, frequency and repeat count through the
 * handlers. Workout selection, creation and user selection happen on other screens, which report
 * back through setWorkoutToEvent and saveAssignment. Each report rebuilds the top bar, whose Done
 * action runs saveEvent to store the first workout and its repeats in one service call.
 */
package com.welvovel.features.common.views.schedule

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Done
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpFlow
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.data.Available
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.EventBottomSheetContent
import com.welvovel.features.common.data.Frequency
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.RepeatCount
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.WorkoutSelectionSource
import com.welvovel.features.common.data.getOutputValueAndUnitForNormative
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.interfaces.Assignable
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.missingNavId
import com.welvovel.features.common.utils.hideAfterTime
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import com.welvovel.features.common.views.workout.WorkoutCreationSource
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class EventCreationViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    internal val workoutService: WorkoutService,
    userService: UserService,
    groupService: GroupService
) : ScopedEntityViewModel(appState, dataStoreManager, context, userService, groupService),
    Assignable, CreateOrSelectWorkoutForEvent {

    /**
     * Options for the availability sheet. Init also uses this list to map a stored availableDays
     * count back to an option.
     */
    val availableList: List<Available> = listOf(
        Available.OneDay,
        Available.TwoDays,
        Available.ThreeDays,
        Available.FourDays,
        Available.FiveDays,
        Available.SixDays
    )

    /**
     * Options for the frequency sheet. saveEvent treats each entry's amount as a number of days
     * between repeats.
     */
    val frequencyList: List<Frequency> = listOf(
        Frequency.Once,
        Frequency.EveryDay,
        Frequency.Every2Days,
        Frequency.Every3Days,
        Frequency.Every4Days,
        Frequency.Every5Days,
        Frequency.Every6Days,
        Frequency.EveryWeek,
        Frequency.Every2Weeks,
        Frequency.Every3Weeks,
        Frequency.Every4Weeks
    )

    /**
     * Options for the repeat-count sheet. The count is the number of workouts added after the
     * first one, so a count of 3 stores four workouts in total.
     */
    val repeatCountList: List<RepeatCount> = listOf(
        RepeatCount.One,
        RepeatCount.Two,
        RepeatCount.Three,
        RepeatCount.Four,
        RepeatCount.Five,
        RepeatCount.Six
    )

    /**
     * Set once by init. It decides whether saveEvent reuses eventWorkout or builds a new Workout.
     */
    private var intention by mutableStateOf(Intention.Create)

    /**
     * Holds the workout built by the latest saveEvent call and is only read there.
     */
    private var workout by mutableStateOf(Workout())
    /**
     * The workout the event is based on. Init sets it for an update and setWorkoutToEvent sets it
     * otherwise. saveEvent and setEventWorkoutToEdit both require it to be non-null.
     */
    var eventWorkout: Workout? by mutableStateOf(null)
        private set

    /**
     * neverEqualPolicy makes every assignment notify observers, even when the new list equals the
     * old one.
     */
    var participants: List<User> by mutableStateOf(listOf(), neverEqualPolicy())
        private set

    /**
     * Starts at the current instant. onDateSelected replaces it with a start-of-day instant in
     * UTC.
     */
    var scheduledDate: Instant by mutableStateOf(Instant.now())
        private set

    var available: Available by mutableStateOf(Available.OneDay)
        private set

    var frequency: Frequency by mutableStateOf(Frequency.Once)
        private set

    /**
     * onItemSelected resets this to One whenever the frequency becomes Once.
     */
    var repeatCount by mutableStateOf(RepeatCount.One)
        private set

    /**
     * Chooses which option list the bottom sheet shows.
     */
    var bottomDrawerContent by mutableStateOf(EventBottomSheetContent.Available)
        private set

    /**
     * Records the last choice passed to navigateToWorkoutSelectionOrModification.
     */
    private var workoutSource by mutableStateOf(WorkoutSource.Selected)
    /**
     * Becomes true after the first full init, so later init calls skip loading.
     */
    var init by mutableStateOf(false)
        private set

    /**
     * Stays false until init reads the session settings.
     */
    private var isMetricUnitSystem by mutableStateOf(false)

    suspend fun init(
        navController: NavController,
        deviceType: DeviceType,
        intention: Intention,
        workoutId: Long?
    ) {
        // Repeat calls, such as when returning from a sub-screen, only rebuild the top bar. This
        // keeps the loaded state and the user's edits.
        if (this.init) {
            eventCreationSetupTopBar()
            return
        }
        this.navController = navController
        this.deviceType = deviceType
        this.intention = intention
        super.scopedEntityInit()
        // Reads the settings on IO inside a Main coroutine. The join makes init wait until the
        // unit flag is set.
        viewModelScope.launch(Dispatchers.Main) {
            async(Dispatchers.IO) {
                dataStoreManager.sessionSettings.first()
            }.await().let { this@EventCreationViewModel.isMetricUnitSystem = it.metricUnitSystem }
        }.join()
        // load the scheduled workout that is being edited
        if (intention == Intention.Update) {
            // A null workoutId goes to missingNavId instead of the service.
            oneShotServiceRequest(
                {
                    workoutService.getWorkout(workoutId ?: missingNavId("workoutId"))
                },
                successResponse = { w ->
                    if (w != null) {
                        // When the service finds the workout, the state fields are filled from an
                        // objectCopy of it rather than the returned instance.
                        eventWorkout = w.objectCopy()
                        participants = eventWorkout?.participants ?: listOf()
                        scheduledDate = eventWorkout?.scheduledDate ?: Instant.now()
                        // Picks the option whose days equals the stored availableDays, with null
                        // treated as 1. If nothing matches, OneDay is used.
                        available = availableList.firstOrNull {
                            it.days == (eventWorkout?.availableDays ?: 1)
                        } ?: Available.OneDay
                    }
                }
            )
        }
        // Called once before and once after the init flag is set, so the top bar is built in both
        // states.
        eventCreationSetupTopBar()
        this.init = true
        eventCreationSetupTopBar()
    }

    private fun eventCreationSetupTopBar() {
        // Only acts while EventCreation is the current destination, so a call made while another
        // screen is on top leaves that screen's bar alone.
        navController.currentBackStackEntry?.destination?.let {
            if (it.label == ManagementScreens.EventCreation.route) {
                super.setupTopBar()
            }
        }
    }

    fun onDateSelected(date: LocalDate) {
        // A past date becomes the current instant. Any other date becomes midnight UTC of that
        // date, so picking today gives today's UTC midnight, which may already have passed.
        scheduledDate = if (date.isBefore(LocalDate.now()))
            Instant.now()
        else
            date.atStartOfDay().toInstant(ZoneOffset.UTC)
    }

    fun onBottomDrawerContentSelected(content: EventBottomSheetContent) {
        bottomDrawerContent = content
    }

    fun isUpdate(): Boolean {
        return intention == Intention.Update
    }

    fun isWorkoutNull(): Boolean {
        return eventWorkout == null
    }

    fun isFrequencyOnce(): Boolean {
        return frequency == Frequency.Once
    }

    fun isRepeatCountOne(): Boolean {
        return repeatCount == RepeatCount.One
    }

    fun onItemSelected(
        content: EventBottomSheetContent, item: Any?, sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // The item is cast to the type matching the content, so a mismatched item throws
        // ClassCastException. Other content values only hide the sheet.
        when (content) {
            EventBottomSheetContent.Available -> {
                available = item as Available
            }

            EventBottomSheetContent.Frequency -> {
                frequency = item as Frequency
                // Keeps isRepeatCountOne consistent with a one-off event.
                if (frequency == Frequency.Once) {
                    repeatCount = RepeatCount.One
                }
            }

            EventBottomSheetContent.RepeatCount -> {
                repeatCount = item as RepeatCount
            }

            else -> {}
        }
        // The sheet is hidden after every selection, using the caller's scope.
        viewModelScope.launch(Dispatchers.IO) {
            hideAfterTime(sheetState, scope)
        }
    }

    fun navigateToWorkoutSelectionOrModification(source: WorkoutSource) {
        this.workoutSource = source
        // Selected opens workout selection. Created and Edited open workout creation with the
        // Create or Update intention, always tagged with the event-creation source.
        navController.navigate(
            when (this.workoutSource) {
                WorkoutSource.Selected -> {
                    ManagementScreens.WorkoutSelection.route.plus("/${WorkoutSelectionSource.EventCreation.value}")
                }

                WorkoutSource.Created -> {
                    "${ManagementScreens.WorkoutCreation.route}/${Intention.Create.value}/${WorkoutCreationSource.EventCreation.value}"
                }

                WorkoutSource.Edited -> {
                    "${ManagementScreens.WorkoutCreation.route}/${Intention.Update.value}/${WorkoutCreationSource.EventCreation.value}"
                }
            }
        )
    }

    fun navigateToUserAssignment() {
        // Passes workoutId=0 when no workout has been chosen yet.
        navController.navigate(
            ManagementScreens.UserSelection.route.plus(
                "/${Intention.SelectOrAdd.value}/" +
                        "${UserSelectionDestination.All.value}/" +
                        "${UserSelectionSource.EventCreation.value}?workoutId=${eventWorkout?.id ?: 0}"
            )
        )
    }

    private fun saveEvent(): Flow<Unit> {
        val workoutCollection = mutableListOf<Workout>()
        // Requires eventWorkout to be set. The Done action that calls this is only enabled when it
        // is non-null.
        // An edited event saves its own workout; a new one gets a new workout, as its repeats
        // below do, so a template it was selected from stays as it is.
        workout = if (isUpdate()) eventWorkout!! else
            Workout(name = eventWorkout!!.name, note = eventWorkout!!.note, derivedFrom = eventWorkout!!.derivedFrom)
        // Uses the selected participants, which start from the workout's stored ones when editing.
        // The set drops users that appear more than once.
        val collectParticipants = participants.toSet()
        // Clearing first makes a repeated save replace the participants instead of appending to
        // them.
        workout.participants.clear()
        workout.participants.addAll(collectParticipants)
        workout.scheduledDate = scheduledDate
        workout.availableDays = available.days
        // Throws ClassCastException unless the scoped entity is a User. topBarAction only offers
        // Done in that case.
        workout.owner.target = scopedEntity as User
        workout.state = WorkoutState.Scheduled.value
        // This same timestamp is copied into every repeat.
        workout.created = Instant.now()
        val workoutItemCollection = mutableListOf<WorkoutItem>()
        // Each item is copied and bound to the new workout, so the source workout's items stay
        // attached to it.
        eventWorkout!!.workoutItems.forEach {
            workoutItemCollection.add(it.createCopy(workout))
        }
        workout.workoutItems.clear()
        workout.workoutItems.addAll(workoutItemCollection)
        workoutCollection.add(workout)
        // Worked example: date D, a frequency amount of 7 and a count of 2 add repeats at D+7 and
        // D+14 days after the first workout at D.
        if (frequency != Frequency.Once) {
            repeat(repeatCount.count) {
                val subWorkout = Workout(
                    availableDays = workout.availableDays,
                    name = workout.name,
                    note = workout.note,
                    derivedFrom = workout.derivedFrom,
                    state = workout.state,
                    created = workout.created,
                    scheduledDate = scheduledDate.plus(
                        ((it + 1) * frequency.amount).toLong(), ChronoUnit.DAYS
                    )
                )
                subWorkout.owner.target = (scopedEntity as User)
                subWorkout.participants.addAll(participants)
                val subWorkoutItems = mutableListOf<WorkoutItem>()
                eventWorkout!!.workoutItems.forEach {
                    subWorkoutItems.add(it.createCopy(subWorkout))
                }
                subWorkout.workoutItems.addAll(subWorkoutItems)
                workoutCollection.add(subWorkout)
            }
        }
        // All workouts go to the service in one request, and the resulting flow is what the Done
        // action runs.
        return oneShotServiceRequest({
            workoutService.createScheduledWorkouts(workoutCollection)
        })
    }

    override fun topBarAction(): BaseTopBarAction? {
        // Returns null, meaning no Done action, unless the scoped entity is a User. The enabled
        // flag is computed only when the action is built, which is why setWorkoutToEvent and
        // saveAssignment rebuild the top bar.
        var action: BaseTopBarAction? = null
        scopedEntity?.let { entity ->
            if (entity is User) {
                action = IconTopBarAction(
                    Icons.Rounded.Done,
                    eventWorkout != null && participants.isNotEmpty(),
                    NavigateUpFlow { saveEvent() }
                )
            }
        }
        return action
    }

    override fun navigateUpAction(): BaseTopBarAction = NavigateUpTopBarAction(Icons.Rounded.Close)

    /**
     * The current participants are offered as the preselection on the user selection screen.
     */
    override val preSelection: List<LocalAccessEntity> get() {
        return participants
    }

    override val entities: List<LocalAccessEntity> get() {
        return listOf()
    }

    /**
     * Replaces participants with the given entities. A non-User entity throws
     * IllegalArgumentException before participants is assigned, so the old list stays in place.
     * runBlocking blocks the calling thread until the top bar is rebuilt.
     */
    override fun saveAssignment(entities: List<LocalAccessEntity>) {
        runBlocking {
            val collection = participants.toMutableList()
            collection.clear()
            entities.forEach {
                if (it !is User) throw IllegalArgumentException("Wrong entity type for Workout.participants $it")
                collection.add(it)
            }
            participants = collection
            super.setTopBarAction()
        }
    }

    /**
     * Every value is accepted.
     */
    override fun checkAvailability(value: Int?): Boolean {
        return true
    }

    override val userSource: UserCreationDestination? get() {
        return null
    }

    override fun viewTitle(context: Context): String {
        return "Event"
    }

    /**
     * Called back by the workout screens. A null workout disables Done once the top bar is
     * rebuilt.
     */
    override fun setWorkoutToEvent(workout: Workout?) {
        this.eventWorkout = workout
        super.setTopBarAction()
    }

    /**
     * Throws NullPointerException if no workout has been set yet.
     */
    override fun setEventWorkoutToEdit(): Workout {
        return eventWorkout!!
    }

    /**
     * Converts using the unit flag, which stays false until init has read the settings.
     */
    fun getOutputValueAndUnitForNormative(normative: Normative): ValueUnit {
        return getOutputValueAndUnitForNormative(normative, isMetricUnitSystem)
    }

    companion object {
        /**
         * Holds the simple class name for use as a tag.
         */
        val TAG = EventCreationViewModel::class.simpleName
    }
}
