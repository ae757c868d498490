/*
 * Holds the editable state of an exercise form and turns it into a save, merge or delete request,
 * for the Update, Create, Derive or Assign intentions. init does its setup once per instance: it
 * records the navigation controller, device type, intention and id, then starts an observable
 * lookup. After that, the field handlers, tag selection and selectExercise change Compose state,
 * and selectExercise also copies settings and adjustable tags from the exercise being derived
 * from. The top-bar Done action calls saveExercise, which checks the input, merges the tags, sets
 * the parent link and hands off to SaveExerciseBlock on the IO dispatcher. Every check failure or
 * confirmation goes through setExerciseModificationAlertType, which builds the matching Alert.
 */
package com.welvovel.features.common.views.exercise

import android.content.Context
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
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageAsync
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.domain.services.ExerciseService
import com.welvovel.features.common.interfaces.Selectable
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.missingNavId
import com.welvovel.features.common.viewModels.NavigationViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As a Selectable, this class receives the chosen source exercise through selectExercise. All form
 * state lives in mutableStateOf fields, so Compose screens recompose whenever a handler changes
 * them.
 */
@HiltViewModel
class ExerciseModificationViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    internal val exerciseService: ExerciseService,
) : NavigationViewModel(
    appState,
    dataStoreManager,
    context
), Selectable {
    /**
     * Stays 0 until init runs. Only init writes it, because the setter is private.
     */
    var exerciseId: Long = 0
        private set
    /**
     * With neverEqualPolicy, assigning the same alert type again still counts as a change. Raising
     * MissingEquipment twice in a row therefore notifies observers both times.
     */
    var alertType by mutableStateOf<ExerciseModificationAlerts?>(null, neverEqualPolicy())
        internal set
    /**
     * Starts as a fresh Exercise rather than null, so saveExercise and selectExercise have an
     * object to write into before any lookup has finished.
     */
    var exercise by mutableStateOf<Exercise?>(Exercise())
        internal set
    /**
     * Null until selectExercise runs. While it is null and the intention is Create, saveExercise
     * stops and raises NoExerciseToDeriveFromSelected.
     */
    var derivedFromExercise by mutableStateOf<Exercise?>(null)
        internal set
    var extension by mutableStateOf("")
        internal set
    var alias by mutableStateOf("")
        internal set
    var videoLink by mutableStateOf("")
        internal set
    var description by mutableStateOf("")
        internal set
    /**
     * Maps each groupKey to the adjustable tags allowed by the source exercise's category. It is
     * an empty map when the category or its allowed tags are missing.
     */
    var exerciseVariations by mutableStateOf(emptyMap<String, List<ExerciseTag>>())
        internal set
    /**
     * onTagSelected keeps at most one tag per groupKey, and both it and selectExercise store the
     * list sorted by groupKey. The setter is public, so code outside this class can replace the
     * list directly.
     */
    var selectedTags by mutableStateOf(emptyList<ExerciseTag>())
    var availableTags by mutableStateOf(emptyList<ExerciseTag>())
    /**
     * init() only runs its one-time setup while this flag is false. Nothing in this class sets it
     * to true.
     */
    var init by mutableStateOf(false)
        internal set
    var matchedExercise by mutableStateOf<Exercise?>(null)
        internal set
    internal var safeExerciseTriggered by mutableStateOf(false)
    /**
     * Create until init stores the intention from navigation. It drives the caption, the title,
     * which top-bar actions are allowed and the relationship handling in saveExercise.
     */
    var intention by mutableStateOf(Intention.Create)
        private set

    /**
     * Set to true on every path that leaves the screen: a successful delete, and the dismiss or
     * Cancel actions of the Duplicate, NoExerciseToDeriveFromSelected and Merge alerts.
     */
    var navigateUpPerformed by mutableStateOf(false)

    /**
     * The setup block is guarded by init, but exerciseModificationSetupTopBar runs on every call.
     * Repeated calls therefore refresh the top bar without starting a second lookup.
     */
    fun init(navController: NavController, deviceType: DeviceType, intention: Intention, exerciseId: Long?) {
        if (init.not()) {
            this.navController = navController
            this.deviceType = deviceType
            this.intention = intention
            // A null navigation id is passed to missingNavId, and whatever that call returns is
            // stored as the id.
            this.exerciseId = exerciseId ?: missingNavId("exerciseId")

            observableServiceRequest(
                request = InitExerciseLookup(this),
                successResponse = InitExerciseSetup(this, intention)
            )
        }

        exerciseModificationSetupTopBar()
    }

    internal fun exerciseModificationSetupTopBar() {
        // The top bar is set up only while this screen's route is the current destination. A call
        // made while another screen is on top leaves that screen's top bar alone.
        if (navController.currentBackStackEntry?.destination?.label == ManagementScreens.ExerciseModification.route) {
            super.setupTopBar()
        }
    }

    // region Set exercise values
    fun handleExtensionChange(text: String) {
        // The text handlers only update state. These values are written into the exercise only
        // when saveExercise runs.
        extension = text
    }

    fun handleAliasChange(text: String) {
        alias = text
    }

    fun handleVideoLinkChange(text: String) {
        videoLink = text
    }

    fun handleDescriptionChange(text: String) {
        description = text
    }

    fun onSelectExerciseClick() {
        // Only Create and Assign may choose a source exercise; for Update and Derive the click
        // does nothing. The target route is built from the selection route, then the SelectOrAdd
        // value, then the ExerciseModification source value, separated by slashes.
        if (intention == Intention.Create || intention == Intention.Assign) {
            navController.navigate("${ManagementScreens.ExerciseSelection.route}/${Intention.SelectOrAdd.value}/${ExerciseSelectionSource.ExerciseModification.value}")
        }
    }

    fun getSelectExerciseCaption(): String? {
        // Update shows the edited exercise's name, and Derive shows the source's name. Create and
        // Assign show the source's name once one is chosen, and a prompt otherwise. Any other
        // intention throws.
        return when (intention) {
            Intention.Update -> exercise?.name1
            Intention.Derive -> derivedFromExercise?.name1
            Intention.Create,
            Intention.Assign -> if (derivedFromExercise != null) {
                derivedFromExercise?.name1
            } else {
                "Select exercise to derive from"
            }
            else -> throw IllegalArgumentException("Intention ${Intention.fromValue(intention.value)} is not allowed in ExerciseModification.")
        }
    }

    fun onTagSelected(tag: ExerciseTag) {
        // A tag named "Unselect" acts as a marker: it removes the selected tag that shares its
        // groupKey and is never added itself. For example, selecting "Unselect" in group grip
        // turns [equipment:bar, grip:wide] into [equipment:bar].
        if (tag.name == "Unselect") {
            val list = selectedTags.toMutableList()
            list.find { it.groupKey == tag.groupKey }?.let { list.remove(it) }
            selectedTags = list
        } else if (selectedTags.contains(tag).not()) {
            val list = selectedTags.toMutableList()
            list.find { it.groupKey == tag.groupKey }?.let { list.remove(it) }
            list.add(tag)

            selectedTags = list.sortedBy { it.groupKey }
        }
    }

    internal fun saveExercise() {
        // Only Create requires a source exercise. Assign with no source continues to the equipment
        // check.
        if (intention == Intention.Create && derivedFromExercise == null) {
            setExerciseModificationAlertType(ExerciseModificationAlerts.NoExerciseToDeriveFromSelected)
            return
        }

        // Copies the form fields into the exercise object. Each write does nothing if exercise is
        // null.
        exercise?.alias = alias
        exercise?.videoLink = videoLink
        exercise?.info = description
        exercise?.variation = extension

        // All adjustable tags are removed first and then selectedTags are added. The adjustable
        // set is thus replaced by the user's selection, while non-adjustable tags stay.
        exercise?.tags?.removeAll(exercise?.tags?.filter { it.adjustable } ?: emptyList())
        exercise?.tags?.addAll(selectedTags)

        // Adds the source's non-adjustable tags unless a tag with the same name and groupKey is
        // already present. The "!= false" comparison treats a null result, from a missing tag
        // list, as meaning no match.
        if (derivedFromExercise != null) {
            exercise?.tags?.addAll(derivedFromExercise?.tags?.filter { tag ->
                tag.adjustable.not() && exercise?.tags?.none { it.name == tag.name && it.groupKey == tag.groupKey } != false
            } ?: emptyList())
        }

        // Prevent creating variation if no equipment is attached.
        val equipment = selectedTags.find { it.groupKey == "equipment" }
        // The tag and field writes above have already changed the exercise object before this
        // check can return with MissingEquipment.
        if (equipment == null) {
            setExerciseModificationAlertType(ExerciseModificationAlerts.MissingEquipment)
            return
        }

        when (intention) {
            Intention.Update -> {
                /**
                 * Here we are editing the whole Exercise. No changes to it's relationship necessary.
                 */
            }
            // We are creating a new exercise here and need to add it to it's correct place in the
            // categories list and set the proper parent.
            else -> {
                // If the source already has a parent, the new exercise is linked to that parent
                // rather than to the source, so variations hang off the source's own parent. The
                // key is taken from the linked target, or is empty when there is none.
                if (derivedFromExercise?.derivedFrom != null) {
                    // The selected exercise to derive from already has a parent exercise.
                    exercise?.derivedFrom = derivedFromExercise?.derivedFrom

                    exercise?.derivedFromExercise?.target = derivedFromExercise?.derivedFromExercise?.target
                    exercise?.key = exercise?.derivedFromExercise?.target?.key ?: ""
                } else {
                    // The selected exercise is a parent exercise itself.
                    exercise?.derivedFrom = derivedFromExercise?.serverId
                    exercise?.derivedFromExercise?.target = derivedFromExercise
                    exercise?.key = exercise?.derivedFromExercise?.target?.key ?: ""
                }
            }
        }

        // Runs on the IO dispatcher, so the duplicate lookup happens off the main thread. No match
        // saves the exercise directly; a match raises the Duplicate or Merge alert and keeps it in
        // matchedExercise for the Merge button.
        viewModelScope.launch(Dispatchers.IO) {
            // The block is invoked with this coroutine's scope as its argument, so its work runs
            // inside the IO coroutine.
            SaveExerciseBlock(this@ExerciseModificationViewModel)(this)
        }
    }

    internal suspend fun performServerCommunication(exercise: Exercise, mergeToExercise: Exercise?) {
        // The loading state is set on the main dispatcher and joined before any request starts, so
        // the flag is always true before the request is issued, even when called from the IO
        // coroutine in saveExercise.
        val setIsLoading = viewModelScope.launch(Dispatchers.Main, block = ChangeLoadingStateAction(this))

        setIsLoading.join()

        // A non-null merge target selects the merge request; otherwise the exercise is upserted.
        // In both branches the success callback turns the loading state off before running the
        // follow-up action.
        if (mergeToExercise != null) {
            // Merge exercise on server
            oneShotServiceRequest(
                request = PerformMergeAction(this, exercise, mergeToExercise),
                dispatcher = Dispatchers.Main,
                successResponse = {
                    dataStoreManager.changeLoadingState(false)
                    MergeSuccessAction(this, exercise)(it)
                }
            )
        } else {
            // Save new exercise on server.
            oneShotServiceRequest(
                request = UpsertExerciseAction(this, exercise),
                dispatcher = Dispatchers.Main,
                successResponse = {
                    dataStoreManager.changeLoadingState(false)
                    UpsertSuccessAction(this, exercise)(it)
                }
            )
        }
    }

    /**
     * The success callback sets navigateUpPerformed before it runs DeleteExerciseCompletion, so
     * the flag is already true while that completion runs.
     */
    internal fun deleteExercise() {
        oneShotServiceRequest(
            request = DeleteExerciseRequest(this),
            dispatcher = Dispatchers.Main,
            successResponse = {
                navigateUpPerformed = true
                DeleteExerciseCompletion(this)(it)
            }
        )
    }
    // endregion

    fun setExerciseModificationAlertType(type: ExerciseModificationAlerts) {
        // The type must be stored before onAlertShow runs, because onAlertShow reads alertType to
        // decide which Alert to build.
        alertType = type
        onAlertShow()
    }

    private fun onAlertShow() {
        // Builds one Alert per type and passes it to setAlert. When alertType is null, nothing is
        // shown.
        alertType?.let { type ->
            setAlert(when (type) {
                ExerciseModificationAlerts.MissingEquipment -> Alert(
                    title = "Equipment missing",
                    detail = "You need to select an equipment for this exercise.",
                    confirmButtonContent = AlertButtonContent(
                        text = "Ok",
                        action = ClearAlertTypeAndAlert3(this)
                    ),
                    dismissAction = ClearAlertTypeAndAlert4(this),
                )
                // Ok only runs ClearAlertTypeAndAlert5. Dismissing instead leaves the screen: it
                // pops the back stack and clears the active top-bar action.
                ExerciseModificationAlerts.Duplicate -> Alert(
                    title = "Duplicate exercise",
                    detail = "An exercise with the same definition already exists. You don't need to create this exercise. An exercise is defined by it's variations.",
                    confirmButtonContent = AlertButtonContent(
                        text = "Ok",
                        action = ClearAlertTypeAndAlert5(this)
                    ),
                    dismissAction = {
                        navController.popBackStack()
                        appState?.setActiveAction(null)
                        navigateUpPerformed = true
                    },
                )
                // The confirm button runs OnAlertSelectExercise, while Cancel leaves the screen
                // the same way the Duplicate dismiss does.
                ExerciseModificationAlerts.NoExerciseToDeriveFromSelected -> Alert(
                    title = "No exercise to derive from selected",
                    detail = "To create an exercise, you need to select an exercise you want to derive from.",
                    confirmButtonContent = AlertButtonContent(
                        text = "Select Exercise",
                        action = OnAlertSelectExercise(this)
                    ),
                    dismissAction = ClearAlertTypeAndAlert6(this),
                    dismissButtonContent = AlertButtonContent(
                        text = "Cancel",
                        action = {
                            navController.popBackStack()
                            appState?.setActiveAction(null)
                            navigateUpPerformed = true
                        }
                    ),
                )
                ExerciseModificationAlerts.Delete -> {
                    val linkedWorkoutSummaries = exercise?.workoutSummaries
                    // Counts sessions across every linked workout summary, and a null summary list
                    // counts as 0. For example, summaries holding 3 and 0 sessions give 3 and the
                    // plural "sessions"; exactly 1 gives the singular "session".
                    var numberOfSessions = 0
                    linkedWorkoutSummaries?.forEach { summary ->
                        numberOfSessions += summary.workoutSessions.size
                    }

                    val linkedSessions = if (numberOfSessions == 1) {
                        "You have $numberOfSessions training session for this exercise."
                    } else {
                        "You have $numberOfSessions training sessions for this exercise."
                    }

                    val text = "The exercise and all training data for this exercise will get permanently erased. $linkedSessions Do you really want to delete this?"

                    Alert(
                        title = "Delete exercise",
                        detail = text,
                        confirmButtonContent = AlertButtonContent(
                            text = "Delete",
                            delete = true,
                            action = OnAlertDeleteExercise(this)
                        ),
                        dismissAction = OnAlertDismiss(this),
                        dismissButtonContent = AlertButtonContent(
                            text = "Cancel",
                            action = OnAlertDismissOther(this)
                        ),
                    )
                }
                // Merge runs StartSafeExerciseAction. Dismissing the dialog only runs
                // ClearAlertTypeAndAlert9, whereas Cancel leaves the screen.
                ExerciseModificationAlerts.Merge -> Alert(
                    title = "Merge exercise",
                    detail = "An exercise with the same definition already exists. Do you want to merge this on to the existing exercise? All training data will be moved too.",
                    confirmButtonContent = AlertButtonContent(
                        text = "Merge",
                        action = StartSafeExerciseAction(this)
                    ),
                    dismissAction = ClearAlertTypeAndAlert9(this),
                    dismissButtonContent = AlertButtonContent(
                        text = "Cancel",
                        action = {
                            navController.popBackStack()
                            appState?.setActiveAction(null)
                            navigateUpPerformed = true
                        }
                    ),
                )
            })
        }
    }

    override fun topBarAction(): BaseTopBarAction {
        // enabled is computed once, when this action object is built, from the current form state.
        // Done calls saveExercise for the four supported intentions and throws for any other.
        return IconTopBarAction(
            icon = Icons.Rounded.Done,
            enabled = setTopBarEnabled(),
            navigation = StayOnPageAsync {
                when (intention) {
                    Intention.Update,
                    Intention.Create,
                    Intention.Derive,
                    Intention.Assign,
                    -> saveExercise()
                    else -> throw IllegalStateException("Intention $intention is not allowed in ExerciseModification")
                }
            },
        )
    }

    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction(
            icon = Icons.Rounded.Close,
        )
    }

    override fun viewTitle(context: Context): String {
        // Each supported intention has its own title; any other intention throws.
        return when (intention) {
            Intention.Update -> "Edit exercise"
            Intention.Derive -> "Create variation"
            Intention.Create -> "Create exercise"
            Intention.Assign -> "Assign exercise"
            else -> throw IllegalStateException("Intention $intention are not a correct type in ExerciseModification")
        }
    }

    // region util functions
    private fun setTopBarEnabled(): Boolean {
        // Update and Create are always enabled, and Assign is enabled once a source is chosen.
        // Derive is enabled only when the selection differs from the exercise's adjustable tags.
        // Any other intention reaches the final return false.
        when (intention) {
            Intention.Update,
            Intention.Create -> {
                return true
            }
            Intention.Derive -> {
                val exercise = exercise
                val tags = exercise?.tags

                // A missing exercise or tag list enables saving rather than blocking it.
                if (exercise == null || tags == null) {
                    // Something went wrong. Should not be null!
                    return true
                }

                val adjustableTags = exercise.tags?.filter { it.adjustable }

                // If numbers of tags does not match. Enable save.
                if (adjustableTags?.size != selectedTags.size) {
                    return true
                } else {
                    // If number of tags match, check if one is not included in the originally
                    // selected tags.
                    if (exercise.tags?.filter { it.adjustable }?.map { it.name }?.containsAll(selectedTags.map { it.name }) == false) {
                        return true
                    }
                }
            }
            Intention.Assign -> {
                if (derivedFromExercise != null) {
                    return true
                }
            }
            else -> {}
        }

        return false
    }

    /**
     * Once granted select exercise, we also need to set the tags list.
     */
    override fun selectExercise(exercise: Exercise) {
        derivedFromExercise = exercise
        // The allowed tags come from the source's category. If any link in that chain is null,
        // exerciseVariations becomes an empty map.
        val allowedTags = derivedFromExercise?.category?.target?.allowedTags

        // grouping
        exerciseVariations = allowedTags?.filter { it.adjustable }?.groupBy { it.groupKey } ?: emptyMap()

        val originalTags = derivedFromExercise?.tags?.filter { it.adjustable }
        // Starts from the current selection, so groups the source does not define keep the user's
        // choice. For example, the selection [grip:narrow, stance:wide] with source adjustable
        // [grip:wide] becomes [grip:wide, stance:wide].
        val mutableList = mutableListOf<ExerciseTag>().apply {
            addAll(selectedTags)
        }

        originalTags?.let { list ->
            list.forEach {
                // The lookup searches the old selectedTags, not mutableList. A source tag replaces
                // whichever tag the user had already chosen in that group.
                val selected = selectedTags.find { selected ->
                    selected.groupKey == it.groupKey
                }

                if (selected == null) {
                    mutableList.add(it)
                } else {
                    mutableList.remove(selected)
                    mutableList.add(it)
                }
            }
        }

        selectedTags = mutableList.sortedBy { it.groupKey }

        exercise.let {
            // Copies the tuning settings, category and account from the source into the editable
            // exercise in place. It also resets favorite and deprecated, and sets both timestamps,
            // each from its own Instant.now() call.
            this.exercise = this.exercise?.apply {
                favorite = false
                inclinationRejection = it.inclinationRejection
                impactOptimised = it.impactOptimised
                showTrajectory = it.showTrajectory
                distanceThreshold = it.distanceThreshold
                rm1Coefficient = it.rm1Coefficient
                deprecated = false
                category.target = it.category.target
                account.target = it.account.target
                createdAt = Instant.now()
                updatedAt = Instant.now()
            }
        }
    }
    // endregion
}
