/*
 * Holds the editable state of a workout being created or updated and turns user edits into changes
 * on that state. init must run first: it sets navigation, intention and source, loads the
 * unit-system flag, and loads or creates the Workout. Edits select an item, block or normative by
 * storing list positions, change the objects in workoutItems, then reassign workoutItems so
 * Compose redraws, and clear the positions in onEditDone. Bottom drawer keypad input is built up
 * in per-type strings and written into the selected Normative by updateNormative. The top bar Done
 * action chosen by source copies the edited state into workout and hands it to WorkoutService.
 */
package com.welvovel.features.common.views.workout

import android.content.Context

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Done
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpFlow
import com.example.app_state.topBarNavigation.NavigateUpSync
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.ui.data.DropDownMenuItem
import com.example.ui.theming.FlyWheelPlateInertia
import com.example.ui.theming.getFlywheelPlateInertia
import com.welvovel.core.coach.CoachModule
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.NormativeKey
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.getOutputValueAndUnitForNormative
import com.welvovel.features.common.data.input
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.interfaces.Selectable
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.viewModels.NavigationViewModel
import com.welvovel.features.common.views.schedule.CreateOrSelectWorkoutForEvent

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import java.time.Instant

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow

/**
 * Hilt view model and also the Selectable that receives exercises picked on the exercise selection
 * screen. It reads the saved unit preference through its NavigationViewModel base and saves
 * through WorkoutService and CoachModule.
 */
@HiltViewModel
class WorkoutCreationViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    internal val workoutService: WorkoutService,
    private val coachModule: CoachModule,
) : NavigationViewModel(appState, dataStoreManager, context), Selectable {
    // Fundamental Data
    lateinit var intention: Intention
    /**
     * Set only by init and not readable before it; topBarAction checks isInitialized because the
     * top bar can ask for its action before init has run.
     */
    lateinit var source: WorkoutCreationSource
    /**
     * Id from navigation, stored as 0 when init receives null.
     */
    var navWorkoutId: Long = 0
    /**
     * Only needed when source is EventCreation: it supplies the workout to edit and the Done
     * action that attaches the result to the event.
     */
    private var parentViewModelEvent: CreateOrSelectWorkoutForEvent? = null
    /**
     * Observable guard, so a second init call (for example after recomposition) only rebuilds the
     * top bar and keeps all edits.
     */
    var init by mutableStateOf(false)
        private set

    /**
     * Defaults to metric until init has read the stored preference; all value conversions in
     * updateNormative and the displayed values depend on it.
     */
    var isMetricUnitSystem: Boolean by mutableStateOf(true)
        private set

    // Objects
    var workout = Workout()
        internal set
    /**
     * neverEqualPolicy counts every assignment as a change, so writing back the same list after
     * mutating items or blocks inside it (as updateNormative and deleteBlock do) still triggers
     * recomposition.
     */
    var workoutItems: List<WorkoutItem> by mutableStateOf(listOf(), neverEqualPolicy())
        internal set
    var name: String by mutableStateOf("")
        internal set
    var note: String? by mutableStateOf(null)
        internal set
    private var presetNormativa: PresetNormativa by mutableStateOf(PresetNormativa())

    //  Strings used for Normative editing
    var load by mutableStateOf("")
        private set
    var inertia by mutableStateOf("")
        private set
    var percentage by mutableStateOf("")
        private set
    var velocity by mutableStateOf("")
        private set
    var sets by mutableStateOf("")
        private set
    var reps by mutableStateOf("")
        private set
    var rir by mutableStateOf("")
        private set
    var rpe by mutableStateOf("")
        private set
    var drop by mutableStateOf("")
        private set
    var cutoff by mutableStateOf("")
        private set
    /**
     * Flywheel plates picked for inertia, at most 6; inertia holds their summed value as text.
     */
    var flywheelInertiaLoadList: SnapshotStateList<FlyWheelPlateInertia> = mutableStateListOf()

    //exercise have active session
    internal var workoutItemsWithActiveSessions: List<WorkoutItem> by mutableStateOf(listOf())

    // UI states
    var bottomSheetContent: BottomSheetContent? by mutableStateOf(null)
        /**
         * Null means no bottom sheet content is shown; onEditDone sets it back to null.
         */
        private set
    /**
     * Index into workoutItems of the item being edited, or -1 for none; getOrNull turns -1 into
     * null in the getters below.
     */
    private var currentEditWorkoutItemPosition: Int by mutableStateOf(-1)
    /**
     * Index into the selected item's blocks, or -1; only valid together with a valid item
     * position.
     */
    private var currentEditWorkoutBlockPosition: Int by mutableStateOf(-1)
    /**
     * Index into the selected block's normativa, or -1; valid only when the item and block
     * positions are valid too.
     */
    private var currentEditNormativePosition: Int by mutableStateOf(-1)
    /**
     * Set by each edit action.
     */
    private var editChanges: Boolean by mutableStateOf(false)

    //supporting lists
    private val deletedWorkoutItems = mutableStateListOf<WorkoutItem>()
    /**
     * Items and blocks removed during an update are collected here and passed to the service on
     * save.
     */
    private val deletedWorkoutBlocks = mutableStateListOf<WorkoutBlock>()

    /**
     * Resolved again on every read, so it follows reorders and stays null while any position is -1
     * or out of range.
     */
    private val currentEditWorkoutBlock: WorkoutBlock?
        get() = workoutItems.getOrNull(currentEditWorkoutItemPosition)
            ?.blocks
            ?.getOrNull(currentEditWorkoutBlockPosition)

    /**
     * Null when no item is selected; selectExercise uses this to choose between replacing an
     * item's exercise and appending a new item.
     */
    val currentEditWorkoutItem: WorkoutItem?
        get() = workoutItems.getOrNull(currentEditWorkoutItemPosition)

    /**
     * Walks item, then block, then normative by index; any -1 in the chain gives null.
     */
    val currentEditNormative: Normative?
        get() = currentEditWorkoutItem?.blocks?.getOrNull(currentEditWorkoutBlockPosition)
            ?.normativa
            ?.getOrNull(currentEditNormativePosition)

    /**
     * Suspends until the unit flag is read, so values loaded afterwards are shown in the right
     * units. Preconditions: for Update from EventCreation, parentViewModelEvent must be non-null
     * and must return a workout.
     */
    suspend fun init(navController: NavController, deviceType: DeviceType, intention: Intention,
                     source: WorkoutCreationSource, workoutId: Long?,
                     parentViewModelEvent: CreateOrSelectWorkoutForEvent?) {
        // Already set up: keep current edits and only refresh the top bar.
        if (init) {
            workoutCreationSetupTopBar()
            return
        }
        // These assignments come before any loading so topBarAction and navigation can use them.
        this.navController = navController
        this.deviceType = deviceType
        this.intention = intention
        this.source = source
        this.navWorkoutId = workoutId ?: 0
        this.parentViewModelEvent = parentViewModelEvent

        // The reader runs on IO and join blocks init until isMetricUnitSystem is set on Main.
        viewModelScope.launch(Dispatchers.Main) {
            val sessionSettingsDeferred = async(
                context = Dispatchers.IO,
                block = { MetricValueReader(this@WorkoutCreationViewModel)() }
            )
            val session = sessionSettingsDeferred.await()
            isMetricUnitSystem = session.metricUnitSystem
        }.join()


        // Update takes an existing workout; Create starts from an empty Workout.
        if (intention == Intention.Update) {
            if (source == WorkoutCreationSource.EventCreation) {
                // From an event, the workout comes from the parent and its items are sorted with
                // InitWorkoutItemOrder before being shown.
                workout = parentViewModelEvent!!.setEventWorkoutToEdit()!!
                workoutItems = workout.workoutItems.toList().sortedWith(
                    InitWorkoutItemOrder()
                )
                name = workout.name
                note = workout.note
            } else {
                // Other sources load the workout through the service; InitLoadWorkout builds the
                // request and InitApplyWorkout applies the result, given the source.
                oneShotServiceRequest(
                    request = { InitLoadWorkout(this)() },
                    successResponse = { InitApplyWorkout(this, source)(it) },
                )
            }
        } else {
            // Create keeps workoutItems, name and note at their empty defaults.
            workout = Workout()
        }
        // Called both before and after init is set to true, so the top bar is built in both
        // states.
        workoutCreationSetupTopBar()
        init = true
        workoutCreationSetupTopBar()
    }

    /**
     * Rebuilds the top bar only when the current back stack destination is one of the two workout
     * creation routes, so it leaves the top bar alone when another screen is on top.
     */
    private fun workoutCreationSetupTopBar() {
        when (navController.currentBackStackEntry?.destination?.label) {
            TrainingScreens.WorkoutCreation.route,
            ManagementScreens.WorkoutCreation.route -> {
                super.setupTopBar()
            }
        }
    }

    /**
     * Matches by WorkoutItem equality against the list of items that have an active session.
     */
    fun hasActiveSession(workoutItem: WorkoutItem): Boolean {
        return workoutItemsWithActiveSessions.contains(workoutItem)
    }

    // Edit Logic
    private fun onEditWorkoutItemSelected(workoutItem: WorkoutItem) {
        // indexOf returns -1 when the item is not in the list, which leaves nothing selected.
        currentEditWorkoutItemPosition = workoutItems.indexOf(workoutItem)
    }

    /**
     * Selects the item first, because the block index is looked up inside that item's block list;
     * requireNotNull throws if the item is not in workoutItems.
     */
    private fun onEditWorkoutBlockSelected(
        workoutItem: WorkoutItem,
        workoutBlock: WorkoutBlock
    ) {
        onEditWorkoutItemSelected(workoutItem)
        currentEditWorkoutBlockPosition =
            requireNotNull(currentEditWorkoutItem).blocks.indexOf(workoutBlock)
    }

    /**
     * Sets all three positions in order item, block, normative; each lookup needs the one before
     * it to be valid.
     */
    private fun onEditNormativeSelected(
        workoutItem: WorkoutItem,
        workoutBlock: WorkoutBlock,
        normative: Normative
    ) {
        onEditWorkoutBlockSelected(workoutItem, workoutBlock)
        currentEditNormativePosition =
            requireNotNull(currentEditWorkoutBlock).normativa.indexOf(normative)
    }

    /**
     * Closes the sheet and clears the selection. The block and normative positions are cleared
     * only when a block position is set.
     */
    internal fun onEditDone() {
        bottomSheetContent = null
        currentEditWorkoutItemPosition = -1
        // The normative position is only checked after a block position was found.
        if (currentEditWorkoutBlockPosition != -1) {
            currentEditWorkoutBlockPosition = -1
            if (currentEditNormativePosition != -1) {
                currentEditNormativePosition = -1
            }
        }
    }

    //BottomSheet
    fun onBottomSheetChange(type: BottomSheetContent?) {
        // Passing null closes the sheet.
        bottomSheetContent = type
    }

    /**
     * Each normative key maps to the sheet of the same name; fromKey resolves the stored key.
     */
    fun getBottomSheetContentByNormative(normative: Normative): BottomSheetContent {
        return when (NormativeKey.fromKey(normative.key)) {
            NormativeKey.Intensity -> BottomSheetContent.Intensity
            NormativeKey.Volume -> BottomSheetContent.Volume
            NormativeKey.Exertion -> BottomSheetContent.Exertion
        }
    }

    //Top level
    fun onWorkoutNameChange(text: String) {
        // Name and note stay in these fields until setWorkoutProperties copies them into workout
        // at save time.
        name = text
        editChanges = true
    }

    /**
     * Null until the user types; setWorkoutProperties copies it as is.
     */
    fun onWorkoutNoteChange(text: String) {
        note = text
        editChanges = true
    }

    /**
     * order is 1-based and must be between 1 and the list size, or add throws. Example: with items
     * A,B,C and order 1 for C, C is removed from index 2, put at index 0, and the list renumbered
     * to C=1, A=2, B=3 before the comparator sort.
     */
    fun onWorkoutOrderChanged(order: Short, workoutItem: WorkoutItem) {
        onEditWorkoutItemSelected(workoutItem)
        val newList = workoutItems.toMutableList()
        newList.removeAt(currentEditWorkoutItemPosition)
        newList.add(order - 1, workoutItem)
        workoutItems = newList
        workoutItems.forEachIndexed { index, item -> item.order = (index + 1).toShort() }
        workoutItems = workoutItems.sortedWith(OnWorkoutOrderChangedComparator<WorkoutItem>())
        onEditDone()
    }

    // User actions
    fun navigateToExerciseList() {
        // Without an item selected, the exercise that comes back through selectExercise is
        // appended as a new workout item.
        navController.navigate(
            ManagementScreens.ExerciseSelection.route +
                    "/${Intention.SelectOrAdd.value}/${ExerciseSelectionSource.WorkoutCreation.value}"
        )
    }

    /**
     * Only the change and delete entries are handled here; any other menu entry throws a
     * RuntimeException.
     */
    fun onDropDownItemSelection(type: DropDownMenuItem, workoutItem: WorkoutItem) {
        when (type) {
            DropDownMenuItem.ChangeExercise -> changeWorkoutItem(workoutItem)
            // Deleting does not change the selection; no position is set in this path.
            DropDownMenuItem.DeleteExercise -> deleteWorkoutItem(workoutItem)
            else -> throw RuntimeException("Wrong type for this View")
        }
    }

    /**
     * Marks the item as selected before navigating, so the exercise picked next replaces this
     * item's exercise in selectExercise instead of adding a new item.
     */
    private fun changeWorkoutItem(workoutItem: WorkoutItem) {
        onEditWorkoutItemSelected(workoutItem)
        navController.navigate(
            ManagementScreens.ExerciseSelection.route +
                    "/${Intention.SelectOrAdd.value}/${ExerciseSelectionSource.WorkoutCreation.value}"
        )
    }

    /**
     * Removes the item from the list and renumbers the remaining items from 1.
     */
    private fun deleteWorkoutItem(workoutItem: WorkoutItem) {
        // Only updates keep a record of deletions; a new workout was never stored, so nothing has
        // to be removed on save.
        if (intention == Intention.Update) {
            deletedWorkoutItems.add(workoutItem)
        }
        // A copy is edited and then assigned, so workoutItems gets a new list.
        val newWorkoutItems = workoutItems.toMutableList()
        newWorkoutItems.remove(workoutItem)
        // Example: deleting the second of A,B,C gives A=1, C=2.
        newWorkoutItems.forEachIndexed { index, item -> item.order = (index + 1).toShort() }
        workoutItems = newWorkoutItems
        editChanges = true
    }

    /**
     * With both sheetState and scope given, the goal change runs through UpdateGoalHideAfterTime
     * on IO together with hiding the sheet; if either is missing the change is applied at once.
     */
    fun updateGoal(workoutItem: WorkoutItem, goal: Goal, createBlocks: Boolean, sheetState: ModalBottomSheetState? = null, scope: CoroutineScope? = null) {
        if (sheetState != null && scope != null) {
            viewModelScope.launch(Dispatchers.IO, block = { UpdateGoalHideAfterTime(sheetState, scope, this@WorkoutCreationViewModel, workoutItem, goal, createBlocks)() })
        } else {
            deepUpdateGoal(workoutItem, goal, createBlocks)
        }
    }

    /**
     * Writes the goal title into the item, then sets up its blocks: with no blocks and
     * createBlocks true one default block is added; with exactly one block that block is replaced
     * by the defaults for the new goal; with two or more blocks they are left as they are.
     */
    internal fun deepUpdateGoal(workoutItem: WorkoutItem, goal: Goal, createBlocks: Boolean) {
        onEditWorkoutItemSelected(workoutItem)
        val newWorkoutItems = workoutItems.toMutableList()
        newWorkoutItems[currentEditWorkoutItemPosition].goal = goal.title
        workoutItems = newWorkoutItems
        // Example: an item with one block and goal Strength changed to Power gets a single block
        // whose intensity is 60 percent and RIR is 5.
        val addNewBlocks = workoutItem.blocks.isEmpty() && createBlocks
        // addBlock reads the goal already written above, so the defaults match the new goal.
        if (addNewBlocks)
            addBlock(workoutItem, replaceOldBlock = false, copyLastBlock = false)
        else if (!addNewBlocks && workoutItem.blocks.size == 1)
            // replaceOldBlock clears the old block list before the new default block is added.
            addBlock(workoutItem, replaceOldBlock = true, copyLastBlock = false)
        editChanges = true
        onEditDone()
    }

    /**
     * Finds the item by equality in a copied list and sets its note, then assigns the copy so the
     * change is observed.
     */
    fun onWorkoutItemNoteChange(workoutItem: WorkoutItem, text: String) {
        onEditWorkoutItemSelected(workoutItem)
        val newList = workoutItems.toMutableList()
        // If the item is not found, nothing changes but editChanges is still set.
        newList.firstOrNull { it == workoutItem }?.note = text
        workoutItems = newList
        editChanges = true
        onEditDone()
    }

    /**
     * Adds one block to the item: with copyLastBlock the new block takes copies of the last
     * block's normatives, otherwise it gets the default normatives for the item's goal and
     * exercise. Ends by clearing the selection.
     */
    fun addBlock(workoutItem: WorkoutItem, replaceOldBlock: Boolean, copyLastBlock: Boolean) {
        onEditWorkoutItemSelected(workoutItem)
        val newList = workoutItems.toMutableList()
        val blockList = newList[currentEditWorkoutItemPosition].blocks
        // Clearing first makes the new block the only one, so it is built with 1.
        if (replaceOldBlock) {
            blockList.clear()
        }
        // Needs at least one existing block; last() throws on an empty list.
        if (copyLastBlock) {
            // Built with blockList.size + 1, for example 3 when two blocks already exist.
            val newWorkoutBlock = WorkoutBlock(blockList.size + 1)
            // Each normative is copied, so editing the new block leaves the old one as it was.
            val normativeToAdd = blockList.last().normativa.map { it.copy() }
            newWorkoutBlock.normativa.addAll(normativeToAdd)
            newWorkoutBlock.workoutItem.target = workoutItem
            blockList.add(newWorkoutBlock)
        } else {
            // Goal.fromTitle turns the stored goal title back into a Goal; the defaults also
            // depend on the exercise of the item selected just above.
            val normativeToAdd = getDefaultNormativeListForGoal(Goal.fromTitle(workoutItem.goal))
            val newWorkoutBlock = WorkoutBlock(blockList.size + 1)
            // Each default normative is pointed at its new block before being added to it.
            normativeToAdd.forEach { it.block.target = newWorkoutBlock }
            newWorkoutBlock.normativa.addAll(normativeToAdd)
            newWorkoutBlock.workoutItem.target = workoutItem
            blockList.add(newWorkoutBlock)
        }
        workoutItems = newList
        editChanges = true
        onEditDone()
    }

    /**
     * Picks starting normatives for a new block from the selected item's exercise definition;
     * without an exercise, equipment is Unknown and type Unassigned, which leads to the goal-based
     * defaults.
     */
    private fun getDefaultNormativeListForGoal(goal: Goal): List<Normative> {
        // Requires the target item to be selected first, which addBlock does before calling this.
        val tags = currentEditWorkoutItem?.exercise?.target?.definition()
        val equipment = tags?.equipmentType ?: ExerciseTag.EquipmentType.Unknown
        val exerciseType = tags?.exerciseType ?: ExerciseCategory.ExerciseType.Unassigned

        // Equipment is checked before exercise type, so a flywheel jump still gets the flywheel
        // defaults.
        return when (equipment) {
            // Flywheel: inertia 0.05, 3 sets, 10 reps.
            ExerciseTag.EquipmentType.Flywheel -> {
                val intensity = Normative(key = NormativeKey.Intensity.key, order = 0,
                    type = NormativeType.Inertia.type, value = 0.05)
                val volume = Normative(key = NormativeKey.Volume.key, order = 1,
                    type = NormativeType.Sets.type, value = 3.0)
                val exertion = Normative(key = NormativeKey.Exertion.key, order = 2,
                    type = NormativeType.Reps.type, value = 10.0)
                listOf(intensity, volume, exertion)
            }
            else -> {
                // Jumps get only volume and exertion, 3 sets of 10 reps, with no intensity
                // normative.
                when(exerciseType) {
                    ExerciseCategory.ExerciseType.Jump, ExerciseCategory.ExerciseType.JumpDrop, ExerciseCategory.ExerciseType.JumpCounter -> {
                        val volume = Normative(key = NormativeKey.Volume.key, order = 0, type = NormativeType.Sets.type, value = 3.0)
                        val exertion = Normative(key = NormativeKey.Exertion.key, order = 1, type = NormativeType.Reps.type, value = 10.0)
                        listOf(volume, exertion)
                    }
                    else -> {
                        // Other exercises always get 3 sets plus a percentage and an RIR that
                        // depend on the goal: Strength 85 and 2, Hypertrophy or Open 70 and 1,
                        // Power 60 and 5, Speed 40 and 2.
                        when (goal) {
                            Goal.Strength -> {
                                val intensity = Normative(key = NormativeKey.Intensity.key, order = 0,  type = NormativeType.Percentage.type, value = 85.0)
                                val volume = Normative(key = NormativeKey.Volume.key, order = 1, type = NormativeType.Sets.type, value = 3.0)
                                val exertion = Normative(key = NormativeKey.Exertion.key, order = 2, type = NormativeType.RIR.type, value = 2.0)
                                listOf(intensity, volume, exertion)
                            }
                            Goal.Hypertrophy, Goal.Open -> {
                                val intensity = Normative(key = NormativeKey.Intensity.key, order = 0, type = NormativeType.Percentage.type, value = 70.0)
                                val volume = Normative(key = NormativeKey.Volume.key, order = 1, type = NormativeType.Sets.type, value = 3.0)
                                val exertion = Normative(key = NormativeKey.Exertion.key, order = 2, type = NormativeType.RIR.type, value = 1.0)
                                listOf(intensity, volume, exertion)
                            }
                            Goal.Power -> {
                                val intensity = Normative(key = NormativeKey.Intensity.key, order = 0, type = NormativeType.Percentage.type, value = 60.0)
                                val volume = Normative(key = NormativeKey.Volume.key, order = 1, type = NormativeType.Sets.type, value = 3.0)
                                val exertion = Normative(key = NormativeKey.Exertion.key, order = 2, type = NormativeType.RIR.type, value = 5.0)
                                listOf(intensity, volume, exertion)
                            }
                            Goal.Speed -> {
                                val intensity = Normative(key = NormativeKey.Intensity.key, order = 0, type = NormativeType.Percentage.type, value = 40.0)
                                val volume = Normative(key = NormativeKey.Volume.key, order = 1, type = NormativeType.Sets.type, value = 3.0)
                                val exertion = Normative(key = NormativeKey.Exertion.key, order = 2, type = NormativeType.RIR.type, value = 2.0)
                                listOf(intensity, volume, exertion)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes a block from an item and keeps block order continuous; the item and block must be in
     * the current lists or requireNotNull throws.
     */
    fun deleteBlock(workoutItem: WorkoutItem, workoutBlock: WorkoutBlock) {
        onEditWorkoutBlockSelected(workoutItem, workoutBlock)
        // Only blocks with a serverId are recorded, so an unsaved block that is removed is never
        // sent for deletion.
        if (intention == Intention.Update && workoutBlock.serverId != null)
            deletedWorkoutBlocks.add(workoutBlock)
        val newWorkoutItems = workoutItems
        newWorkoutItems[currentEditWorkoutItemPosition].blocks.remove(workoutBlock)
        // Removing the last block resets the goal to Open; with createBlocks false and no blocks
        // left, deepUpdateGoal adds none.
        if (newWorkoutItems[currentEditWorkoutItemPosition].blocks.isEmpty()) {
            // deepUpdateGoal clears the selection, which is safe here because no position is read
            // after this call.
            updateGoal(workoutItem, Goal.Open, false)
        } else {
            // Example: deleting block 2 of 1,2,3 renumbers the rest to 1,2.
            newWorkoutItems[currentEditWorkoutItemPosition].blocks
                .forEachIndexed { index, item -> item.order = (index + 1) }
        }
        workoutItems = newWorkoutItems
        editChanges = true
        onEditDone()
    }

    // Bottom drawer
    fun onBottomDrawerSetup(
        workoutItem: WorkoutItem,
        workoutBlock: WorkoutBlock? = null,
        normative: Normative? = null
    ) {
        // With only an item given, just the item is selected, for sheets such as the goal picker;
        // with block and normative, the normative is selected and its value loaded into the
        // matching text buffer.
        if (workoutBlock == null || normative == null) {
            onEditWorkoutItemSelected(workoutItem)
        } else {
            onEditNormativeSelected(workoutItem, workoutBlock, normative)
            // Throws if the normative is not found in the selected block.
            val selectedNormative = requireNotNull(currentEditNormative)
            when (NormativeKey.fromKey(selectedNormative.key)) {
                NormativeKey.Exertion -> {
                    // Whole numbers are shown without a decimal part: 10.0 becomes "10", while 2.5
                    // stays "2.5".
                    val intValue = if (selectedNormative.value.toString().endsWith(".0")) {
                        selectedNormative.value.toInt().toString()
                    } else
                        selectedNormative.value.toString()
                    // Only the buffer for the normative's own type gets the value; the other
                    // exertion buffers are cleared so no old text shows.
                    when (NormativeType.fromType(selectedNormative.type)) {
                        NormativeType.Reps -> {
                            reps = intValue
                            rir = ""
                            rpe = ""
                            drop = ""
                            cutoff = ""
                        }
                        NormativeType.RIR -> {
                            rir = intValue
                            reps = ""
                            rpe = ""
                            drop = ""
                            cutoff = ""
                        }
                        NormativeType.RPE -> {
                            rpe = intValue
                            reps = ""
                            rir = ""
                            drop = ""
                            cutoff = ""
                        }
                        NormativeType.Drop -> {
                            drop = intValue
                            reps = ""
                            rir= ""
                            rpe= ""
                            cutoff = ""
                        }
                        else -> {
                            cutoff = intValue
                            reps = ""
                            rir= ""
                            rpe= ""
                            drop = ""
                        }
                    }
                }
                // Sets are shown as an integer; toInt drops any fraction, so 3.0 becomes "3".
                NormativeKey.Volume -> sets = selectedNormative.value.toInt().toString()
                NormativeKey.Intensity -> {
                    // Same formatting as for exertion: 85.0 becomes "85".
                    val intValue = if (selectedNormative.value.toString().endsWith(".0")) {
                        selectedNormative.value.toInt().toString()
                    } else
                        selectedNormative.value.toString()
                    when (NormativeType.fromType(selectedNormative.type)) {
                        NormativeType.Load -> {
                            load = intValue
                            percentage = ""
                            velocity = ""
                            inertia = ""
                        }
                        NormativeType.Percentage -> {
                            percentage = intValue
                            load = ""
                            velocity = ""
                            inertia = ""
                        }
                        NormativeType.Inertia -> {
                            inertia = intValue
                            load = ""
                            velocity = ""
                            percentage = ""
                        }
                        else -> {
                            velocity = intValue
                            load = ""
                            percentage = ""
                            inertia = ""
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears all nine intensity and exertion buffers; sets and the flywheel plate list are not
     * changed.
     */
    fun resetIntensityAndInertiaValues() {
        percentage = ""
        load = ""
        inertia = ""
        velocity = ""
        reps = ""
        rir = ""
        rpe = ""
        drop = ""
        cutoff = ""
    }

    // Top Bar
    override fun topBarAction(): BaseTopBarAction? {
        // Stays null when source is not yet set or when EventCreation has no parent event, so the
        // top bar then shows no action.
        var action: BaseTopBarAction? = null
        // isInitialized avoids the exception a lateinit read throws before init.
        if (::source.isInitialized) {
            when (source) {
                WorkoutCreationSource.WorkoutSelection -> {
                    action = IconTopBarAction(
                        icon = Icons.Rounded.Done,
                        enabled = true,
                        navigation = NavigateUpFlow(action = { saveTemplateWorkout() })
                    )
                }

                WorkoutCreationSource.Training -> {
                    action = IconTopBarAction(
                        icon = Icons.Rounded.Done,
                        enabled = true,
                        navigation = NavigateUpFlow(action = { saveActiveWorkout() })
                    )
                }

                // From an event, Done runs synchronously through TopBarActionSetWorkoutToEvent
                // instead of calling the service.
                WorkoutCreationSource.EventCreation -> {
                    // Without a parent event there is nothing to attach the workout to, so no Done
                    // action is offered.
                    if (parentViewModelEvent != null) {
                        action = IconTopBarAction(
                            icon = Icons.Rounded.Done,
                            enabled = true,
                            navigation = NavigateUpSync(
                                action = TopBarActionSetWorkoutToEvent(
                                    event = parentViewModelEvent!!,
                                    model = this
                                )
                            )
                        )
                    }
                }
            }
        }
        return action
    }

    // Supporting Methods
    fun getNormativeTypeForExercise(normativeKey: NormativeKey): List<NormativeType> {
        // Chooses which value types the sheet offers for a key, based on the selected item's
        // exercise; with no exercise, the fallback lists apply.
        val tags = currentEditWorkoutItem?.exercise?.target?.definition()
        val exerciseType = tags?.exerciseType ?: ExerciseCategory.ExerciseType.Unassigned
        val equipmentType = tags?.equipmentType ?: ExerciseTag.EquipmentType.Unknown

        // Volume always offers Sets only.
        return when (normativeKey) {
            NormativeKey.Intensity -> {
                // Here exercise type is checked before equipment, so a jump on flywheel equipment
                // is offered load, percentage and velocity, not inertia.
                when (exerciseType) {
                    ExerciseCategory.ExerciseType.Jump, ExerciseCategory.ExerciseType.JumpDrop, ExerciseCategory.ExerciseType.JumpCounter -> listOf(NormativeType.Load, NormativeType.Percentage, NormativeType.Velocity)
                    else -> {
                        when (equipmentType) {
                            ExerciseTag.EquipmentType.Flywheel -> listOf(NormativeType.Inertia)
                            else -> listOf(NormativeType.Load, NormativeType.Percentage, NormativeType.Velocity)
                        }
                    }
                }
            }
            NormativeKey.Volume -> listOf(NormativeType.Sets)
            NormativeKey.Exertion -> {
                when (exerciseType) {
                    ExerciseCategory.ExerciseType.Jump, ExerciseCategory.ExerciseType.JumpDrop, ExerciseCategory.ExerciseType.JumpCounter -> listOf(NormativeType.Reps)
                    else -> {
                        when (equipmentType) {
                            ExerciseTag.EquipmentType.Flywheel -> listOf(NormativeType.Reps)
                            else -> listOf(NormativeType.Reps, NormativeType.RIR, NormativeType.RPE, NormativeType.Drop, NormativeType.CutOff)
                        }
                    }
                }
            }
        }
    }

    // Normative
    fun onBottomDrawerInput(
        value: String,
        type: NormativeType,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // Handles one keypad key for the given type. Decimal buffers share the same rules: a dot
        // only once, at most two decimals, no second leading zero, and an upper bound; "enter"
        // hides the sheet on IO and "backspace" drops the last character.
        when (type) {
            // Load is capped at 2000.
            NormativeType.Load -> when (value) {
                "." -> {
                    // A leading dot becomes "0." so the text always parses as a number.
                    if (load.isEmpty()) {
                        load = "0."
                    } else if (!load.contains(".")) {
                        load += value
                    }
                }
                "0" -> {
                    // A zero is refused when the buffer is exactly "0", which stops "00"; on an
                    // empty buffer it gives "0".
                    if (!(load.length == 1 && load == "0")) {
                        // The regex finds a dot followed by two digits, meaning two decimals are
                        // already typed. Example: "12.5" plus "0" gives "12.50", then more digits
                        // are refused.
                        val maxDecimalDigits = Regex("\\.\\d\\d").containsMatchIn(load)
                        // Example: "200" plus "1" is 2001, above 2000, so the key is ignored.
                        if (!maxDecimalDigits && (load + value).toDouble() <= 2000)
                            load += value
                    }
                }
                "enter" -> {
                    // BottomDrawerLoadHider takes the sheet state and scope and runs on IO.
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = { BottomDrawerLoadHider(sheetState, scope, this@WorkoutCreationViewModel)() }
                    )
                }
                "backspace" -> {
                    // dropLast on an empty buffer leaves it empty.
                    load = load.dropLast(1)
                }
                else -> if (load == "0") {
                    // A digit after a lone "0" replaces it, so "0" then "5" gives "5" instead of
                    // "05"; "0." is not "0", so "0." then "5" gives "0.5".
                    load = value
                } else if ((load + value).toDouble() <= 2000 &&
                    !Regex("\\.\\d\\d").containsMatchIn(load)) {
                    load += value
                }
            }
            // Inertia is built from plate keys, not typed digits: each key adds a plate and
            // inertia is rebuilt as the sum of the list.
            NormativeType.Inertia -> {
                if (value == "backspace") {
                    when {
                        // Removing the only plate sets inertia to "" instead of the sum of an
                        // empty list.
                        flywheelInertiaLoadList.size == 1 -> {
                            flywheelInertiaLoadList.clear()
                            inertia = ""
                        }
                        // Backspace with no plates does nothing.
                        flywheelInertiaLoadList.isNotEmpty() -> {
                            flywheelInertiaLoadList.removeLast()
                            inertia = flywheelInertiaLoadList.sumOf { it.value }.toString()
                        }
                    }
                } else if (value == "enter") {
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = { hideInertiaDrawer(sheetState, scope, this@WorkoutCreationViewModel) }
                    )
                } else {
                    // Keys that getFlywheelPlateInertia does not resolve to a plate are ignored.
                    val plate = getFlywheelPlateInertia(value)
                    // At most 6 plates; further plate keys are ignored.
                    if (plate != null && flywheelInertiaLoadList.size < 6) {
                        flywheelInertiaLoadList.add(plate)
                        inertia = flywheelInertiaLoadList.sumOf { it.value }.toString()
                    }
                }
            }
            // Percentage follows the load rules but is capped at 100.
            NormativeType.Percentage -> when (value) {
                "." -> {
                    if (percentage.isEmpty()) {
                        percentage = "0."
                    } else if (!percentage.contains(".")) {
                        percentage += value
                    }
                }
                "0" -> {
                    if (!(percentage.length == 1 && percentage == "0")) {
                        val maxDecimalDigits = Regex("\\.\\d\\d").containsMatchIn(percentage)
                        if (!maxDecimalDigits && (percentage + value).toDouble() <= 100)
                            percentage += value
                    }
                }
                "enter" -> {
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = { hidePercentageDrawer(sheetState, scope, this@WorkoutCreationViewModel) }
                    )
                }
                "backspace" -> {
                    percentage = percentage.dropLast(1)
                }
                else -> if (percentage == "0") {
                    percentage = value
                } else if ((percentage + value).toDouble() <= 100 &&
                    !Regex("\\.\\d\\d").containsMatchIn(percentage)) {
                    percentage += value
                }
            }
            // Reps are whole numbers only, typed digit by digit and capped at 100.
            NormativeType.Reps -> when (value) {
                "backspace" -> {
                    reps = reps.dropLast(1)
                }
                "enter" -> {
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = { BottomDrawerHideAfterTimeReps(sheetState, scope, this@WorkoutCreationViewModel)() }
                    )
                }
                else -> {
                    // Example: "10" plus "5" is 105, above 100, so the key is ignored.
                    val newReps = reps + value
                    if (newReps.toInt() <= 100) {
                        reps += value
                    }
                }
            }
            // RIR is picked with one key: the value replaces the buffer and the sheet closes on
            // IO.
            NormativeType.RIR -> {
                rir = value
                viewModelScope.launch(
                    Dispatchers.IO,
                    block = { BottomDrawerHideAfterTimeRir(sheetState, scope, this@WorkoutCreationViewModel)() }
                )
            }
            // RPE is a single pick like RIR and closes its sheet at once.
            NormativeType.RPE -> {
                rpe = value
                viewModelScope.launch(
                    Dispatchers.IO,
                    block = { BottomDrawerRpeHider(sheetState, scope, this@WorkoutCreationViewModel)() }
                )
            }
            // Drop uses the decimal rules but must stay under 100, so 100 itself is refused.
            NormativeType.Drop -> when (value) {
                "." -> {
                    if (drop.isEmpty()) {
                        drop = "0."
                    } else if (!drop.contains(".")) {
                        drop += value
                    }
                }
                "0" -> {
                    if (!(drop.length == 1 && drop == "0")) {
                        val maxDecimalDigits = Regex("\\.\\d\\d").containsMatchIn(drop)
                        // Drop is checked with toDouble, so the limit is below 100.
                        if (!maxDecimalDigits && (drop + value).toDouble() < 100)
                            drop += value
                    }
                }
                "enter" -> {
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = { BottomDrawerHideAfterTime(sheetState, scope, this@WorkoutCreationViewModel)() }
                    )
                }
                "backspace" -> {
                    drop = drop.dropLast(1)
                }
                else -> if (drop == "0") {
                    drop = value
                } else if ((drop + value).toDouble() < 100  &&
                    !Regex("\\.\\d\\d").containsMatchIn(drop)) {
                    drop += value
                }
            }
            // Velocity follows the decimal rules with a cap of 100.
            NormativeType.Velocity -> when (value) {
                "." -> {
                    if (velocity.isEmpty()) {
                        velocity = "0."
                    } else if (!velocity.contains(".")) {
                        velocity += value
                    }
                }
                "0" -> {
                    if (!(velocity.length == 1 && velocity == "0")) {
                        val maxDecimalDigits = Regex("\\.\\d\\d").containsMatchIn(velocity)
                        if (!maxDecimalDigits && (velocity + value).toDouble() <= 100)
                            velocity += value
                    }
                }
                "enter" -> {
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = { hideVelocityDrawer(sheetState, scope, this@WorkoutCreationViewModel) }
                    )
                }
                "backspace" -> {
                    velocity = velocity.dropLast(1)
                }
                else -> if (velocity == "0") {
                    velocity = value
                } else if ((velocity + value).toDouble() <= 100 &&
                    !Regex("\\.\\d\\d").containsMatchIn(velocity)) {
                    velocity += value
                }
            }
            // Sets are chosen with one key that replaces the buffer and then closes the sheet.
            NormativeType.Sets -> {
                sets = value
                viewModelScope.launch(
                    Dispatchers.IO,
                    block = { hideFirstDrawer(sheetState, scope, this@WorkoutCreationViewModel) }
                )
            }
            // Cutoff follows the decimal rules with a cap of 100 inclusive.
            NormativeType.CutOff -> when (value) {
                "." -> {
                    if (cutoff.isEmpty()) {
                        cutoff = "0."
                    } else if (!cutoff.contains(".")) {
                        cutoff += value
                    }
                }
                "0" -> {
                    if (!(cutoff.length == 1 && cutoff == "0")) {
                        val maxDecimalDigits = Regex("\\.\\d\\d").containsMatchIn(cutoff)
                        if (!maxDecimalDigits && (cutoff + value).toDouble() <= 100)
                            cutoff += value
                    }
                }
                "enter" -> {
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = { hideCutOffDrawer(sheetState, scope, this@WorkoutCreationViewModel) }
                    )
                }
                "backspace" -> {
                    cutoff = cutoff.dropLast(1)
                }
                else -> if (cutoff == "0") {
                    cutoff = value
                } else if ((cutoff + value).toDouble() <= 100 &&
                    !Regex("\\.\\d\\d").containsMatchIn(cutoff)) {
                    cutoff += value
                }
            }
            // None takes no input.
            NormativeType.None -> {}
        }
    }

    /**
     * Uses the current unit-system flag so callers do not pass it.
     */
    fun getOutputValueAndUnitForNormative(normative: Normative): ValueUnit {
        return getOutputValueAndUnitForNormative(normative, isMetricUnitSystem)
    }

    /**
     * Writes a buffer value into the selected normative and sets its type; needs all three edit
     * positions to be valid, or the indexing throws.
     */
    internal fun updateNormative(value: String, normativeType: NormativeType) {
        // An empty buffer counts as 0.0; other text is converted with input, using the type's unit
        // and the unit-system flag.
        val inputValue = if (value.isEmpty()) {
            0.0
        } else {
            value.toDouble().input(normativeType.unit, isMetricUnitSystem)
        }
        // For velocity, percentage, reps, drop, cutoff and sets a zero value is not written, so
        // the normative keeps its old value. Load, inertia, RIR, RPE and None are written even
        // when zero. editChanges is set in both cases.
        if (!listOf(
                NormativeType.Velocity, NormativeType.Percentage, NormativeType.Reps,
                NormativeType.Drop, NormativeType.CutOff, NormativeType.Sets
        ).contains(normativeType) || inputValue != 0.0) {
            // The normative is changed in place inside the current list; writing the same list
            // back relies on neverEqualPolicy to trigger recomposition.
            val localBlocks = workoutItems
            val normative: Normative = localBlocks[currentEditWorkoutItemPosition]
                .blocks[currentEditWorkoutBlockPosition].normativa[currentEditNormativePosition]
            // Same conversion as above, recomputed from value.
            normative.value = if (value.isNotEmpty()) {
                value.toDouble().input(normativeType.unit, isMetricUnitSystem)
            } else {
                0.0
            }
            normative.type = normativeType.type
            workoutItems = localBlocks
        }
        editChanges = true
    }

    // Async methods
    private fun saveActiveWorkout(): Flow<Any> {
        // Copies the edited state into workout with state Active before the request is built.
        runBlocking { setWorkoutProperties(WorkoutState.Active) }
        // Sends the workout with its participants, both deletion lists and the coach from
        // coachModule.
        return oneShotServiceRequest(request = {
            workoutService.updateActiveWorkout(
                workout, workout.participants, deletedWorkoutItems,
                deletedWorkoutBlocks, coachModule.provideCoach())
        })
    }

    /**
     * Saves as a template; only Update passes deletion lists, because Create has nothing stored to
     * remove.
     */
    private fun saveTemplateWorkout(): Flow<Unit> {
        // Properties are set before the request so the service gets the current name, note and
        // items.
        runBlocking { setWorkoutProperties(WorkoutState.Template) }
        return oneShotServiceRequest(request = {
            if (intention == Intention.Update) {
                workoutService.updateTemplateWorkout(workout, deletedWorkoutItems,
                    deletedWorkoutBlocks)
            } else {
                workoutService.createTemplateWorkout(workout)
            }
        })
    }

    /**
     * Copies name, note, state and items from the edit fields into workout just before a save.
     */
    private fun setWorkoutProperties(state: WorkoutState) {
        workout.name = name
        workout.note = note
        workout.state = state.value
        // Clearing first makes workout hold only the current items, so deleted ones are left out.
        workout.workoutItems.clear()
        // The order numbers follow the comparator's sort of a copy, while the list added below
        // keeps the current display order.
        workoutItems.sortedWith(SetWorkoutPropertiesComparator<WorkoutItem>())
            .forEachIndexed { index, item -> item.order = (index + 1).toShort() }
        workout.workoutItems.addAll(workoutItems)
        // Creation timestamps are set only for a new workout; updatedAt is set on every save.
        if (intention == Intention.Create) {
            workout.created = Instant.now()
            workout.createdAt = Instant.now()
        }
        workout.updatedAt = Instant.now()
    }

    /**
     * Replaces the exercise of the selected item when one is selected; otherwise appends a new
     * item linked to workout, with order one past the current count, for example 4 when there are
     * 3 items.
     */
    override fun selectExercise(exercise: Exercise) {
        // A selection comes from changeWorkoutItem; navigateToExerciseList leaves nothing
        // selected, which leads to a new item.
        if (currentEditWorkoutItem != null) {
            val newWorkoutItems = workoutItems.toMutableList()
            newWorkoutItems[currentEditWorkoutItemPosition].exercise.target = exercise
            workoutItems = newWorkoutItems
        } else {
            val newWorkoutItems = workoutItems.toMutableList()
            val newWorkoutItem = WorkoutItem()
            newWorkoutItem.workout.target = workout
            newWorkoutItem.exercise.target = exercise
            newWorkoutItem.order = (workoutItems.size + 1).toShort()
            newWorkoutItems.add(newWorkoutItem)
            workoutItems = newWorkoutItems
        }
        onEditDone()
    }

    /**
     * The title is the same for every intention and source.
     */
    override fun viewTitle(context: Context): String {
        return "Workout"
    }

    /**
     * The navigate-up button shows a close icon; it is given no action and nothing is saved.
     */
    override fun navigateUpAction(): BaseTopBarAction? {
        return NavigateUpTopBarAction(
            icon = Icons.Rounded.Close,
        )
    }
}
