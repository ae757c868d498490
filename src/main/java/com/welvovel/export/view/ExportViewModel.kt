/*
 * Holds the state and actions of an export screen where the user picks a date range, metrics,
 * athletes and exercises, and then exports the data either as a file or in an interface format.
 * Compose state properties carry the selections, the date-picker limits, the bottom-sheet mode and
 * the pending share intent to the UI. `init` must run once before the rest: it sets the navigation
 * controller and the metric lists, then runs the setup jobs in a fixed order and subscribes to the
 * exercise and user supplies. After an export, `displayAndroidShareSheet` publishes a chooser
 * intent, and `copyLocalExportFileContentToUri` or `deleteLocalExportFile` disposes of the local
 * file.
 */
package com.welvovel.export.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Done
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageAsync
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.SelectableMetricData
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getAllMetrics
import com.welvovel.features.common.domain.services.ExerciseService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.interfaces.ItemSelection
import com.welvovel.features.common.navigation.ExportScreens
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.DecimalFormatSymbols
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

@HiltViewModel
class ExportViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext
    internal val context: Context,
    internal val workoutSessionService: WorkoutSessionService,
    internal val userService: UserService,
    internal val exerciseService: ExerciseService,
    groupService: GroupService,
) : ScopedEntityViewModel(
    appState,
    dataStoreManager,
    context,
    userService,
    groupService,
), ItemSelection {
    /**
     * Handle of the most recent export launched by `exportFileData`; each call overwrites it with
     * the new job.
     */
    private var exportFileDataJob: Job? = null
    /**
     * Filled from `getAllMetrics()` in `init`; reading it before `init` throws, because it is
     * `lateinit`.
     */
    private lateinit var metrics: List<VmpMetric>

    /**
     * Becomes true only at the end of the first successful `init`, so later `init` calls only
     * refresh the top bar.
     */
    var init by mutableStateOf(false)
        private set
    internal var isMetricUnitSystem: Boolean by mutableStateOf(true)

    var bottomSheetContent: BottomSheetContent? by mutableStateOf(null)
        private set

    /**
     * Local file produced for an export; the copy and delete methods read it and then set it back
     * to null.
     */
    internal var exportCsvFile: File? = null
    var exportShareIntent by mutableStateOf<Intent?>(null)

    /**
     * The start picker's year range grows downward as the end date changes, and the end picker's
     * range grows upward from the chosen start. `onStartDateSelected` raises
     * `minYearEndDatePicker` and `onEndDateSelected` lowers `maxYearStartDatePicker`.
     */
    val minYearStartDatePicker: Int = 2016
    var minYearEndDatePicker = 2016
    var maxYearStartDatePicker = LocalDate.now().year
    val maxYearEndDatePicker = LocalDate.now().year


    /**
     * `neverEqualPolicy` makes every assignment notify readers, even when the new list equals the
     * old one.
     */
    var selectedMetrics: List<VmpMetric> by mutableStateOf<List<VmpMetric>>(
        listOf(),
        neverEqualPolicy()
    )

    /**
     * Plain lists, not snapshot state: `selectUser` and `selectExercises` replace their contents
     * in place, so changes do not trigger recomposition by themselves.
     */
    var selectedUsers: MutableList<User> = mutableListOf()
    var selectedExercises: MutableList<Exercise> = mutableListOf()


    internal var selectedMetricsForInterface: List<VmpMetric> by mutableStateOf(
        listOf(),
        neverEqualPolicy()
    )
    internal var selectedUsersForInterface: MutableList<User> = mutableListOf()
    internal var selectedExercisesForInterface: MutableList<Exercise> = mutableListOf()

    /**
     * The order must match `setTabSelection`: index 0 is FILE and any other index is INTERFACE.
     */
    var tabTitle = listOf(TabSelection.FILE.key, TabSelection.INTERFACE.key)

    /**
     * Decimal separator of the default locale when the view model is created; used for FILE
     * exports by `convertToLocalDecimalSeparator`.
     */
    private val localDecimalSeparator =
        DecimalFormatSymbols(Locale.getDefault()).decimalSeparator.toString()
    /**
     * Default start is a fixed epoch-second instant; `checkValidStartDate` uses the same constant
     * as its lower bound.
     */
    var scheduledStartDate: Instant by mutableStateOf<Instant>(
        Instant.ofEpochSecond(
            1_461_283_200
        )
    )
        private set
    var scheduledEndDate: Instant by mutableStateOf<Instant>(Instant.now())
        private set

    internal var exportTabSelection: TabSelection by mutableStateOf<TabSelection>(TabSelection.FILE)

    var selectableMetricDataList: List<SelectableMetricData> by mutableStateOf<List<SelectableMetricData>>(
        listOf(),
        neverEqualPolicy()
    )

    private var viewTitle: ExportViewTitle by mutableStateOf(ExportViewTitle.Export)

    var sheetState: ModalBottomSheetState? by mutableStateOf(null)

    internal var sheetScope: CoroutineScope? by mutableStateOf(null)

    val exportItemsList: List<ExportItems> =
        listOf(ExportItems.Metrics, ExportItems.Athletes, ExportItems.Exercises)

    /**
     * Because every launch is joined before the next step, `metricJob` finishes before `initJob`,
     * and `initJob` finishes before the exercise request is built. `selectableMetricDataList` ends
     * with one unselected entry per metric, in the order of `metrics`.
     */
    suspend fun init(navController: NavController, deviceType: DeviceType) {
        if (init) {
            exportSetupTopBar()
            return
        }
        this.navController = navController
        this.deviceType = deviceType
        metrics = getAllMetrics()
        // The interface selection keeps only metrics that have no Chart function and no None kind
        // and that are not in this list.
        val excludedMetrics: List<VmpMetric> =
            listOf(VmpMetric.DisplacementMin, VmpMetric.DisplacementMax, VmpMetric.Time)
        selectedMetricsForInterface =
            metrics
                .filter { !it.functions.contains(Function.Chart) }
                .filter { it.kind != Kind.None }
                .filter { !excludedMetrics.contains(it) }
        // Each pass copies the current list, appends one entry and assigns it back; with
        // `neverEqualPolicy` each assignment is a state write.
        for (metric: VmpMetric in metrics) {
            val tempSelectableMetricDataList: MutableList<SelectableMetricData> =
                selectableMetricDataList.toMutableList()
            tempSelectableMetricDataList += SelectableMetricData(
                metric = metric, selected = false
            )
            selectableMetricDataList = tempSelectableMetricDataList
        }
        scopedEntityInit()
        viewModelScope.launch(Dispatchers.Main) { metricJob() }.join()
        // initJob writes the account id into this Ref; the exercise request reads it when it runs.
        val requiredSessionRequests = Ref.LongRef()
        viewModelScope.launch(Dispatchers.Main) {
            initJob(requiredSessionRequests)
        }.join()

        // Reads the account id that `initJob` stored in the Ref; each successful emission goes to
        // `applyExercises`.
        observableServiceRequest(request = AccountExercisesSupplier(this@ExportViewModel, requiredSessionRequests), successResponse = {
            applyExercises(it)
        })

        // The user subscription exists only when a scoped entity is set; without one,
        // `applyUserSelection` is never reached from here.
        scopedEntity?.also { scopedEntity: LocalAccessEntity ->
            observableServiceRequest(request = UserFlowSupplier(this@ExportViewModel, scopedEntity), successResponse = {
                applyUserSelection(it)
            })
        }


        exportSetupTopBar()
        init = true
        exportSetupTopBar()
    }

    /**
     * Changes the shared top bar only while the export route is the current back-stack
     * destination, so a screen pushed on top keeps its own bar.
     */
    private fun exportSetupTopBar() {
        if (navController.currentBackStackEntry?.destination?.label == ExportScreens.Export.route) setupTopBar()
    }

    /**
     * Only METRIC_SELECTION stores the sheet state and scope and switches the title. Any other
     * value, including null, restores the Export title and leaves the stored sheet fields
     * unchanged.
     */
    fun setDrawerContent(
        content: BottomSheetContent?,
        sheetState: ModalBottomSheetState? = null,
        sheetScope: CoroutineScope? = null
    ) {
        bottomSheetContent = content
        if (content == BottomSheetContent.METRIC_SELECTION) {
            viewTitle = ExportViewTitle.MetricSelection
            this.sheetState = sheetState
            this.sheetScope = sheetScope
        } else {
            viewTitle = ExportViewTitle.Export
        }
        exportSetupTopBar()
    }


    /**
     * The date is stored as midnight in the system time zone. The end picker may not go back
     * before this year.
     */
    fun onStartDateSelected(date: LocalDate) {
        // Example: 2020-03-05 in UTC+1 becomes 2020-03-04T23:00Z, and `minYearEndDatePicker`
        // becomes 2020.
        val newInstant =
            date.atStartOfDay(ZoneId.systemDefault()).toInstant()
        scheduledStartDate = newInstant
        minYearEndDatePicker = date.year
    }

    /**
     * The chosen end date's year caps the start picker, and the date is stored as its start of day
     * in the system zone.
     */
    fun onEndDateSelected(date: LocalDate) {
        maxYearStartDatePicker = date.year
        val newInstant =
            date.atStartOfDay(ZoneId.systemDefault()).toInstant()
        scheduledEndDate = newInstant
    }

    /**
     * Both bounds are strict: a date equal to the current end date or to the constant's local date
     * is rejected.
     */
    fun checkValidStartDate(date: LocalDate): Boolean {
        return date.isBefore(
            LocalDateTime.ofInstant(
                scheduledEndDate,
                ZoneId.systemDefault()
            ).toLocalDate()
        ) && date.isAfter(
            LocalDateTime.ofInstant(
                Instant.ofEpochSecond(1_461_283_200),
                ZoneId.systemDefault()
            ).toLocalDate()
        )
    }

    /**
     * Strict bounds again, so the start date itself and today's date are both rejected. Only dates
     * from the day after the start up to yesterday pass.
     */
    fun checkValidEndDate(date: LocalDate): Boolean {
        return date.isAfter(LocalDateTime.ofInstant(scheduledStartDate, ZoneId.systemDefault()).toLocalDate()) && date.isBefore(
            LocalDateTime.ofInstant(Instant.now(), ZoneId.systemDefault()).toLocalDate()
        )
    }

    /**
     * After the mode changes, `setTopBarAction` rebuilds the top-bar action.
     */
    fun setTabSelection(selectedTabIndex: Int) {
        exportTabSelection = if (selectedTabIndex == 0) {
            TabSelection.FILE
        } else {
            TabSelection.INTERFACE
        }
        setTopBarAction()
    }

    /**
     * The passed item must already be in the list: `indexOf` compares by equality and returns -1
     * when it is absent, and the following `set` then throws. The item's flag is flipped in place,
     * and a fresh list is assigned so observers are notified.
     */
    fun onMetricSelected(selectableMetricData: SelectableMetricData) {
        val index: Int = selectableMetricDataList.indexOf(selectableMetricData)
        val tempList = selectableMetricDataList.toMutableList()
        selectableMetricData.selected = !selectableMetricData.selected
        tempList[index] = selectableMetricData
        selectableMetricDataList = tempList
        for (tempVals: SelectableMetricData in selectableMetricDataList) {
            Log.i("TAG", "Metric: ${tempVals.metric.title} Selected: ${tempVals.selected}")
        }
    }

    /**
     * Works as a group toggle. If not every metric in the group is currently selected, all of them
     * are selected; if every one is, all are cleared. Example: a group of 3 with 2 selected gives
     * 2 != 3, so all 3 become selected; calling again gives 3 == 3, so all 3 are cleared.
     */
    fun onMultipleMetricSelected(selectedMetricGroupList: List<VmpMetric>) {
        val filteredMetricList = selectableMetricDataList.filter {
            it.metric in selectedMetricGroupList
        }
        val listContainsSelectedObjects = filteredMetricList.filter {
            it.selected
        }.size != selectedMetricGroupList.size
        selectableMetricDataList = selectableMetricDataList.toMutableList().apply {
            forEach { selectableMetricData ->
                if (selectableMetricData.metric in selectedMetricGroupList) selectableMetricData.selected =
                    listContainsSelectedObjects
            }
        }
    }

    /**
     * Runs the save on the IO dispatcher and returns at once; the sheet is handled inside
     * `metricSelectionSave`.
     */
    fun onMetricSelectionSave(sheetState: ModalBottomSheetState, sheetScope: CoroutineScope) {
        viewModelScope.launch(Dispatchers.IO) {
            metricSelectionSave(
                sheetState, sheetScope
            )
        }
    }

    fun onMetricSelectionClose(sheetState: ModalBottomSheetState, sheetScope: CoroutineScope) {
        viewModelScope.launch(Dispatchers.IO) {
            metricSelectionClose(
                sheetState, sheetScope
            )
        }
    }

    /**
     * Every '.' and ',' is replaced, thousands separators included. On the INTERFACE tab the
     * result always uses ','; on FILE it uses the locale's separator, so "1.5" becomes "1,5" in a
     * comma locale.
     */
    internal fun convertToLocalDecimalSeparator(value: String, tabSelection: TabSelection): String {
        val localSeparator =
            if (tabSelection == TabSelection.INTERFACE) "," else localDecimalSeparator
        val regex = "\\.|\\,"
        val pattern = regex.toRegex()
        return value.replace(pattern, replacement = localSeparator)
    }

    /**
     * Launched on `viewModelScope` and stored in `exportFileDataJob`; the arguments are passed in
     * `runExportFileData`'s own order, with athletes and exercises first.
     */
    internal fun exportFileData(
        startingDate: Instant,
        endDate: Instant,
        athletes: MutableList<User>,
        exercises: MutableList<Exercise>,
        metrics: List<VmpMetric>,
        tabSelection: TabSelection
    ) {
        exportFileDataJob = viewModelScope.launch {
            runExportFileData(
                athletes,
                exercises,
                startingDate,
                endDate,
                metrics,
                tabSelection
            )
        }
    }

    /**
     * The FileProvider authority is the package name plus ".FileProvider", and
     * `copyLocalExportFileContentToUri` builds the same URI. The chooser offers a send target and,
     * as an extra initial option, a create-document "save as" intent with the file name as its
     * default title.
     */
    internal fun displayAndroidShareSheet(file: File) {
        val contentUri =
            FileProvider.getUriForFile(context, "${context.packageName}.FileProvider", file)
        val contentType = context.contentResolver.getType(contentUri)
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, contentUri)
            type = contentType
            setDataAndType(contentUri, contentType)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        // Create an intent to open the "Save to" dialog
        val saveAsIntent = Intent().apply {
            action = Intent.ACTION_CREATE_DOCUMENT
            putExtra(DocumentsContract.EXTRA_INITIAL_URI, contentUri)
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_TITLE, file.name)
            type = contentType
            setDataAndType(contentUri, contentType)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        val shareIntent = Intent.createChooser(sendIntent, null)
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(saveAsIntent))
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        // Read and write access to the URI is granted to every package that resolves the chooser
        // intent.
        val resInfoList = context.packageManager.queryIntentActivities(
            shareIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(
                packageName,
                contentUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
        // Published as state for the UI to launch; `resetShareIntent` clears it so the same intent
        // is not used twice.
        exportShareIntent = shareIntent
    }

    fun resetShareIntent() {
        exportShareIntent = null
    }

    /**
     * Deletion is attempted in three steps: the file path, then its canonical path, then
     * `deleteFile` by name, which only looks in the app's files directory where `generateFile`
     * creates it. The field is cleared whether or not any step succeeded.
     */
    fun deleteLocalExportFile() {
        exportCsvFile?.also { exportCsvFile ->
            exportCsvFile.delete()
            if (exportCsvFile.exists()) {
                exportCsvFile.canonicalFile.delete()
                if (exportCsvFile.exists()) context.deleteFile(exportCsvFile.name)
            }
            this.exportCsvFile = null
        }
    }

    /**
     * Does nothing when no export file exists. A null input or output stream throws through `!!`,
     * and in that case the local file is not deleted.
     */
    fun copyLocalExportFileContentToUri(uri: Uri) {
        exportCsvFile?.also { exportCsvFile ->
            val contentUri = FileProvider.getUriForFile(
                context, "${context.packageName}.FileProvider", exportCsvFile
            )
            context.contentResolver.openInputStream(contentUri)!!.use { inputStream ->
                context.contentResolver.openOutputStream(uri)!!.use { outputStream ->

                    val buffer = ByteArray(1024)
                    // `read` returns -1 at the end of the stream, which ends the loop; the bytes
                    // are copied in chunks of up to 1024.
                    var length = inputStream.read(buffer)
                    while (length > 0) {
                        outputStream.write(buffer, 0, length)
                        length = inputStream.read(buffer)
                    }
                }
            }

            // On success the local copy is removed and `exportCsvFile` is cleared.
            deleteLocalExportFile()
        }
    }

    /**
     * Creates "<fileName>.<ending>" in `filesDir`. `createNewFile` leaves an existing file
     * untouched, so its old contents are kept and it is returned as is. Null is returned only if
     * the file still does not exist afterwards.
     */
    internal fun generateFile(
        context: Context, fileName: String, fileEnding: CSVFileEnding
    ): File? {
        val file = File(context.filesDir, "$fileName.${fileEnding.endingName}")
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdir()
        }
        file.createNewFile()
        return if (file.exists()) file else null
    }

    /**
     * The actual open runs through `showAfterTime` with the same sheet state and scope.
     */
    private fun onMetricSelectionOpen(sheetState: ModalBottomSheetState, sheetScope: CoroutineScope) {
        showAfterTime(sheetState, sheetScope) {
            metricSelectionOpen(
                sheetState, sheetScope
            )
        }
    }

    /**
     * Exercises and Athletes navigate to selection routes built as path segments, for example the
     * exercise route followed by "/<SelectOrAdd value>/<Export source value>". Metrics opens the
     * bottom sheet instead.
     */
    fun navigateToSelectedExportItemDropdown(
        exportItem: ExportItems,
        sheetScope: CoroutineScope,
        sheetState: ModalBottomSheetState
    ) {
        when (exportItem) {
            ExportItems.Exercises -> navController.navigate(
                ExportScreens.ExerciseSelection.route + "/${Intention.SelectOrAdd.value}/" + ExerciseSelectionSource.Export.value,
            )

            ExportItems.Metrics -> onMetricSelectionOpen(sheetState, sheetScope)
            ExportItems.Athletes -> navController.navigate(
                ExportScreens.UserSelection.route + "/${Intention.SelectOrAdd.value}/" + UserSelectionDestination.All.value + "/" + UserSelectionSource.Export.value
            )
        }
    }

    /**
     * The confirm and dismiss actions call different clear methods than the typed overload below.
     */
    internal fun onAlertShow() {
        setAlert(Alert(
            title = "Empty file",
            detail = "There is no data for your selection in the given time span. Please check the selected metrics, athletes and exercises or the time span.",
            confirmButtonContent = AlertButtonContent(text = "OK", action = { clearAlert() }),
            dismissAction = { clearAlertSecond() },
        ))
    }

    enum class ExportAlertType {
        EmptyData
    }

    fun onAlertShow(alertType: ExportAlertType) {
        when (alertType) {
            ExportAlertType.EmptyData -> {
                setAlert(Alert(
                    title = "No data found",
                    detail = "There was no data found for the export.",
                    confirmButtonContent = AlertButtonContent(text = "Ok", action = { clearAlertThird() }),
                    dismissAction = { clearAlertFourth() },
                ))
            }
        }
    }

    /**
     * While the metric sheet is open the top bar shows a synchronous Done action; in every other
     * state it shows the asynchronous Upload action.
     */
    override fun topBarAction(): BaseTopBarAction {
        bottomSheetContent?.let { bottomSheetContent ->
            when (bottomSheetContent) {
                BottomSheetContent.METRIC_SELECTION -> {
                    return IconTopBarAction(
                        icon = Icons.Rounded.Done,
                        enabled = true,
                        navigation = StayOnPageSync { topBarSync() }
                    )
                }

                else -> {}
            }
        }
        return IconTopBarAction(
            icon = Icons.Rounded.Upload,
            enabled = true,
            navigation = StayOnPageAsync { topBarAsync() }
        )
    }

    /**
     * A Close action exists only while the metric sheet is open; otherwise null is returned.
     */
    override fun navigateUpAction(): BaseTopBarAction? {
        bottomSheetContent?.let { bottomSheetContent ->
            when (bottomSheetContent) {
                BottomSheetContent.METRIC_SELECTION -> return IconTopBarAction(
                    icon = Icons.Rounded.Close,
                    enabled = true,
                    navigation = StayOnPageSync { navigateUpSync() }
                )

                else -> {}
            }
        }
        return null
    }

    /**
     * The passed context is unused; the title comes from the current `viewTitle` key.
     */
    override fun viewTitle(context: Context): String = viewTitle.key

    /**
     * The list is cleared and refilled in place, so the reference held in `selectedUsers` stays
     * the same.
     */
    override fun selectUser(user: List<User>) {
        selectedUsers.apply {
            clear()
            addAll(user)
        }
    }

    override fun selectExercises(exercises: List<Exercise>) {
        selectedExercises.apply {
            clear()
            addAll(exercises)
        }
    }

    /**
     * Every value is reported available, null included.
     */
    override fun checkAvailability(value: Int?): Boolean = true
    /**
     * Callers get snapshot copies, so changing them does not alter the view model's selection
     * lists.
     */
    override val preSelectedUser: List<User> get() = selectedUsers.toList()
    override val preSelectedExercises: List<Exercise> get() = selectedExercises.toList()
}
