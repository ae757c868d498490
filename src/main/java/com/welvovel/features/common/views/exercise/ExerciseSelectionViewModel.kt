/*
 * Backs an exercise list screen that serves several purposes, chosen by the intention and source
 * given to init. Clicking an exercise either opens it for modification, toggles it in an export
 * selection, or hands it to the caller's Selectable and navigates up. Search text, a favourite
 * flag and selected tags each exist once for the normal list and once for the merge-to list.
 * filterAvailableExercises rebuilds the matching filtered list from exerciseList after every
 * change to them. Top bar actions depend on intention, source and the current bottom sheet
 * content, so init must run before they give anything but null.
 */
package com.welvovel.features.common.views.exercise

import android.content.Context

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircleOutline
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.PlaylistAdd
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateToDestination
import com.example.app_state.topBarNavigation.NavigateUpAsync
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.github.michaelbull.result.Result
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.domain.services.ExerciseService
import com.welvovel.features.common.domain.services.ExerciseTagService
import com.welvovel.features.common.interfaces.ItemSelection
import com.welvovel.features.common.interfaces.Selectable
import com.welvovel.features.common.navigation.ExportScreens
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.features.common.viewModels.NavigationViewModel
import com.welvovel.resources.common.ErrorInformation

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale

import javax.inject.Inject

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Injected by Hilt; the two services are internal so that same-module helpers taking this view
 * model can call them.
 */
@HiltViewModel
class ExerciseSelectionViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    internal val exerciseService: ExerciseService,
    internal val exerciseTagService: ExerciseTagService,
) : NavigationViewModel(appState, dataStoreManager, context) {

    /**
     * Set only in init; topBarAction checks isInitialized before reading it, but onExerciseClick
     * and onExerciseLongClick read it directly.
     */
    lateinit var intention: Intention
        private set
    /**
     * Assigned only when init receives a non-null Selectable, so a click with neither Update
     * intention nor Export source fails with an uninitialized property error unless one was
     * supplied.
     */
    private lateinit var selectable: Selectable
    internal var itemSelection: ItemSelection? = null
    lateinit var source: ExerciseSelectionSource
        private set
    var searchText by mutableStateOf("")
        private set
    var mergeToSearchText by mutableStateOf("")
        private set
    /**
     * neverEqualPolicy makes every assignment count as a change, even when the new list equals the
     * old one.
     */
    internal var exerciseList by mutableStateOf(listOf<Exercise>(), neverEqualPolicy())
    var selectedExerciseList by mutableStateOf(listOf<Exercise>(), neverEqualPolicy())
        private set
    var filteredExerciseList by mutableStateOf(listOf<Exercise>(), neverEqualPolicy())
        private set
    var filteredMergeToExerciseList by mutableStateOf(listOf<Exercise>(), neverEqualPolicy())
        private set
    var exerciseTagList by mutableStateOf(mapOf<String, List<ExerciseTag>>())
        internal set
    var selectedExerciseTags by mutableStateOf(listOf<ExerciseTag>())
        private set
    private var selectedMergeToExerciseTags by mutableStateOf(listOf<ExerciseTag>())
    var selectedExercise by mutableStateOf<Exercise?>(null)
        internal set
    var filterFavourite by mutableStateOf(false)
        private set
    var mergeToFilterFavourite by mutableStateOf(false)
        private set
    var currentBottomSheetContent by mutableStateOf<BottomSheetContentExerciseSelection>(
        BottomSheetContentExerciseSelection.Actions
    )
    var init by mutableStateOf(false)
        internal set
    var sheetState by mutableStateOf<ModalBottomSheetState?>(null)
    var sheetScope by mutableStateOf<CoroutineScope?>(null)

    /**
     * Suspends until the account id has been read, so the exercise flow is built only after that
     * value is present.
     */
    suspend fun init(
        navController: NavController,
        deviceType: DeviceType,
        intention: Intention,
        source: ExerciseSelectionSource,
        selectable: Selectable?,
        itemSelection: ItemSelection?,
    ) {
        // The setup block runs only while init is false, but the loading flag is cleared and the
        // top bar refreshed on every call.
        if (!init) {
            this.navController = navController
            this.deviceType = deviceType
            this.intention = intention
            this.source = source
            selectable?.let { this.selectable = it }
            itemSelection?.let { this.itemSelection = it }
            // A mutable holder that loadAccountId fills in and that is passed on to the exercise
            // flow provider; its value stays 0 until it is written.
            val accountId = Ref.LongRef()
            // The loading flag is switched on the main dispatcher and awaited before observing,
            // and the local account id is read for the exercise flow.
            viewModelScope.launch(Dispatchers.Main) {
                // Awaiting here makes the loading flag change finish before the account id is
                // read.
                async { dataStoreManager.changeLoadingState(true) }.await()
                loadAccountId(this@ExerciseSelectionViewModel, accountId)
            }.join()
            observableServiceRequest(ExercisesFlowProvider(this, accountId)) {
                loadExercises(it, source)
            }
            observableServiceRequest(TagsFlowProvider(this)) {
                loadTagGroups(it)
            }
            // The init parameter is used here rather than the field, so a null argument leaves the
            // export pre-selection empty.
            if (source == ExerciseSelectionSource.Export && itemSelection != null) selectedExerciseList =
                itemSelection.preSelectedExercises
            exerciseSelectionSetupTopBar()
        }
        dataStoreManager.changeLoadingState(false)
        exerciseSelectionSetupTopBar()
    }

    private fun exerciseSelectionSetupTopBar() {
        // The destination label is compared with the three routes of this screen, so the top bar
        // is only set up while one of them is the current entry.
        val route = navController.currentBackStackEntry?.destination?.label
        val routes = listOf(
            TrainingScreens.ExerciseSelection.route,
            ManagementScreens.ExerciseSelection.route,
            ExportScreens.ExerciseSelection.route,
        )
        if (route in routes) super.setupTopBar()
    }

    //region Search Text Change
    fun onSearchTextChanged(text: String, type: ExerciseListType) {
        when (type) {
            ExerciseListType.Normal -> searchText = text
            ExerciseListType.MergeTo -> mergeToSearchText = text
            else -> {}
        }
        // Refilters at once, so the visible list always matches the latest text.
        filterAvailableExercises(type)
    }

    //endregion
    //region SelectExercise
    fun onExerciseClick(exercise: Exercise) = when (intention) {
        Intention.Update -> handleExerciseModify(exercise)
        else -> when (source) {
            ExerciseSelectionSource.Export -> onExerciseSelectionForExport(exercise)
            else -> onExerciseSelect(exercise, selectable)
        }
    }

    internal fun handleExerciseModify(
        exercise: Exercise,
        intention: Int = Intention.Update.value,
    ) {
        // An unassigned exercise is always opened with Assign, whatever intention is passed; an
        // exercise with id 42 and Update intention becomes "<route>/<Update value>?exerciseId=42".
        val intention = if (exercise.checkIfUnassigned()) Intention.Assign.value else intention
        val route = ManagementScreens.ExerciseModification.route
        navController.navigate("$route/$intention?exerciseId=${exercise.id}")
    }

    private fun onExerciseSelectionForExport(exercise: Exercise) {
        // A new list is built instead of changing the old one so the state holder receives a fresh
        // value; membership relies on Exercise equality.
        selectedExerciseList = if (selectedExerciseList.contains(exercise))
            selectedExerciseList.toMutableList().also { it.remove(exercise) }
        else selectedExerciseList.toMutableList().also { it.add(exercise) }
    }

    private fun onExerciseSelect(exercise: Exercise, selectable: Selectable) {
        selectable.selectExercise(exercise)
        // Leaves the screen right after handing the exercise to the caller.
        navController.navigateUp()
    }

    fun onExerciseLongClick(
        exercise: Exercise,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
    ) {
        // Long clicks only open the action sheet when exercises are being updated; other
        // intentions ignore them.
        if (intention == Intention.Update) {
            showAfterTime(sheetState, scope, ExerciseLongClickAction(this, exercise))
        }
    }

    fun onAllExerciseSelectedForExport() {
        // Compares counts only: with 3 of 5 selected the list becomes all 5, and with 5 of 5 it
        // becomes empty.
        selectedExerciseList = if (selectedExerciseList.size == exerciseList.size)
            selectedExerciseList.toMutableList().also { it.clear() }
        else selectedExerciseList.toMutableList().also {
            it.clear()
            it.addAll(exerciseList)
        }
    }

    fun onExerciseActionMergeToSelected(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
    ) {
        // The sheet is shown in the caller's scope, which is also passed on to the sheet helper.
        scope.launch { showMergeToSelectedSheet(sheetState, scope) }
    }

    //endregion
    //region Merge
    internal suspend fun onExerciseSelectToMerge(
        mergeFrom: Exercise,
        mergeTo: Exercise,
    ) {
        // The loading job is joined so it completes before the merge request starts.
        viewModelScope.launch(Dispatchers.Main) {
            exerciseSelectToMergeLoadingJob(this@ExerciseSelectionViewModel)
        }.join()
        // afterExerciseMerge runs only on a successful merge result.
        oneShotServiceRequest({ performExerciseMerge(mergeFrom, mergeTo) }) {
            afterExerciseMerge(it)
        }
    }
    //endregion
    //region Set Favorite

    fun setFavorite(exercise: Exercise) {
        // Runs on the main dispatcher through favoriteRequest.
        viewModelScope.launch(Dispatchers.Main) { setFavoriteAction(exercise) }
    }

    /** [oneShotServiceRequest] on Main for [setFavoriteAction], which is not a member. */
    internal fun <V> favoriteRequest(request: suspend () -> Result<V, ErrorInformation>, successResponse: suspend (V) -> Unit) =
        oneShotServiceRequest(request, dispatcher = Dispatchers.Main, successResponse = successResponse)

    //endregion
    //region Filter

    fun filterFavourite(type: ExerciseListType) {
        when (type) {
            // Each list keeps its own favourite flag, so toggling one leaves the other list's
            // filter alone.
            ExerciseListType.Normal -> filterFavourite = !filterFavourite
            ExerciseListType.MergeTo -> mergeToFilterFavourite = !mergeToFilterFavourite
            else -> {}
        }
        filterAvailableExercises(type)
    }

    fun onExerciseTagSelected(tag: ExerciseTag, type: ExerciseListType) {
        val selectedTags = when (type) {
            ExerciseListType.Normal -> selectedExerciseTags
            ExerciseListType.MergeTo -> selectedMergeToExerciseTags
        }
        // Only one tag per group can be selected, so a tag replaces any other tag of its group
        val newTags = if (!selectedTags.contains(tag)) {
            val tagInGroup = selectedTags.find { it.groupKey == tag.groupKey }
            if (tagInGroup != null) {
                selectedTags.toMutableList().also {
                    it.remove(tagInGroup)
                    it.add(tag)
                }
            } else selectedTags.toMutableList().also { it.add(tag) }
        } else selectedTags.toMutableList().also { it.remove(tag) }
        when (type) {
            ExerciseListType.Normal -> selectedExerciseTags = newTags
            ExerciseListType.MergeTo -> selectedMergeToExerciseTags = newTags
            else -> {}
        }
        filterAvailableExercises(type)
    }

    internal fun filterAvailableExercises(type: ExerciseListType) {
        //region Define Variable
        var exercises = exerciseList
        var tags: List<ExerciseTag> = listOf()
        var searchText: String = ""
        var filterFavourite: Boolean = false
        when (type) {
            ExerciseListType.Normal -> {
                searchText = this.searchText
                filterFavourite = this.filterFavourite
                tags = selectedExerciseTags
            }

            ExerciseListType.MergeTo -> {
                searchText = mergeToSearchText
                filterFavourite = this.mergeToFilterFavourite
                tags = selectedMergeToExerciseTags
            }

            else -> {}
        }
        //endregion
        if (searchText.isNotBlank()) exercises = exercises.filter {
            it.name1.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))
        }
        // An exercise stays only when it carries every selected tag; with one tag per group this
        // means one match per group.
        if (tags.isNotEmpty()) exercises = exercises.filter { it.tags.containsAll(tags) }
        if (filterFavourite) exercises = exercises.filter { it.favorite }
        when (type) {
            // The sort uses plain string order on name1, so upper- and lower-case names are not
            // compared alike.
            ExerciseListType.Normal -> filteredExerciseList = exercises.sortedBy { it.name1 }
            ExerciseListType.MergeTo -> filteredMergeToExerciseList = exercises.sortedBy { it.name1 }
            else -> {}
        }
    }

    fun handleNewVariation(sheetState: ModalBottomSheetState, scope: CoroutineScope) {
        viewModelScope.launch(Dispatchers.Main) {
            // selectedExercise is set by the long-press handler; before a long-press only the
            // sheet is hidden.
            handleNewVariationHide(sheetState, scope)
        }
    }

    fun selectMergeToExercise(
        selectedExercise: Exercise,
        mergeToExercise: Exercise,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
    ) {
        // The sheet is hidden and joined first, so the merge and its loading state begin only
        // after the sheet has closed.
        viewModelScope.launch(Dispatchers.Main) {
            scope.launch { sheetState.hide() }.join()
            onExerciseSelectToMerge(selectedExercise, mergeToExercise)
        }
    }

    //region ViewTop Bar Behavior Override
    override fun viewTitle(context: Context): String = "Exercises"

    override fun topBarAction(): BaseTopBarAction? {
        // Returns null until init has set both intention and source, so a top bar set up earlier
        // does not read uninitialized properties.
        return when (this::intention.isInitialized && this::source.isInitialized) {
            true -> when (intention) {
                Intention.SelectOrAdd -> {
                    when (source) {
                        ExerciseSelectionSource.Export -> {
                            // In the export flow a check icon submits the selection and then
                            // navigates up.
                            IconTopBarAction(
                                Icons.Rounded.CheckCircleOutline,
                                true,
                                NavigateUpAsync {
                                    submitSelectedExercises()
                                })
                        }

                        else -> null
                    }
                }

                else -> {
                    // The create-exercise icon is hidden while the bottom sheet shows the exercise
                    // selection, so there is no shortcut out of that sheet.
                    if (currentBottomSheetContent != BottomSheetContentExerciseSelection.ExerciseSelection)
                        IconTopBarAction(
                            Icons.Rounded.PlaylistAdd,
                            true,
                            NavigateToDestination(
                                destination =
                                "${ManagementScreens.ExerciseModification.route}/" +
                                    Intention.Create.value
                            )
                        )
                    else null
                }
            }

            false -> null
        }
    }

    override fun navigateUpAction(): BaseTopBarAction? {
        // While the sheet shows the exercise selection, the back slot becomes a close icon that
        // stays on the page and runs NavigateUpAction; otherwise the default navigate-up action is
        // used.
        return when (currentBottomSheetContent) {
            BottomSheetContentExerciseSelection.ExerciseSelection -> {
                IconTopBarAction(
                    Icons.Rounded.Close,
                    true,
                    StayOnPageSync(NavigateUpAction(this)))
            }

            else -> NavigateUpTopBarAction()
        }
    }
    //endregion
}
