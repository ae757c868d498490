/*
 * Connects a sensor service to Compose UI state. It holds flags for the sensor bottom sheet, for
 * permission and enable-Bluetooth requests, for alerts, and a per-address map of SensorProperties.
 * getSensorInformation subscribes to the service's sensor list and, for each listed sensor,
 * collects its state, update progress, update state, API version, battery and firmware flows.
 * Every value goes through an updateSensorProperties overload, which replaces the map entry on the
 * Main dispatcher. checkForFirmwareUpdate asks the user service for firmware, writes the decoded
 * payload to a zip under the app files directory and records it for the address, and the
 * FirmwareUpdate alert later launches the install. checkSensorSupport compares connected sensors
 * with an exercise's minimum API version and writes the exercise mode to them, while alerts are
 * chosen by setting sensorAlertType and then building an Alert in onAlertShow.
 */
package com.welvovel.features.common.viewModels

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import com.example.app_state.AppState
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.google.accompanist.permissions.MultiplePermissionsState
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.sensor.BarbellPlacement
import com.welvovel.core.sensor.Sensor
import com.welvovel.core.sensor.SensorDeviceName
import com.welvovel.core.sensor.SensorService
import com.welvovel.core.sensor.SensorUpdateState
import com.welvovel.core.sensor.enums.ApiVersionNumber
import com.welvovel.core.sensor.enums.Filter
import com.welvovel.core.sensor.model.Mode
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.features.common.getMaxApiVersionNumber
import com.welvovel.features.common.toApiVersion
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welie.blessed.ConnectionState
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.StateFlow

/**
 * Subclasses add the screen logic. This base owns the sensor-related state, and every sensor query
 * and command goes through the injected sensorService. The init block subscribes to new-connection
 * events as soon as any subclass is created.
 */
abstract class SensorConnectionViewModel(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    internal val sensorService: SensorService,
    private val userService: UserService,
    groupService: GroupService,
) : ScopedEntityViewModel(appState, dataStoreManager, context, userService, groupService) {

    /**
     * Keeps the constructor's context, which is otherwise only a parameter, for file paths, the
     * Bluetooth system service and the permission list.
     */
    private val localContext: Context = context
    /**
     * Handle for the per-sensor collectors started by getSensorInformation.
     * restartSensorInformationJobIfNeeded checks whether it is still active.
     */
    var getSensorInformationJob: Job? = null
    var workoutItem: WorkoutItem? = null
    /**
     * checkForStrangeHardwareVersion appends one job here on each call.
     */
    var sensorCollectionJobs = mutableListOf<Job>()
    /**
     * Cancelled and replaced on each checkSensorSupport call, so only the latest exercise's check
     * keeps running.
     */
    private var checkSensorSupportJob: Job? = null
    /**
     * Keyed by sensor address. The updateSensorProperties overloads replace entries instead of
     * mutating them, so the snapshot map records each change.
     */
    var sensorProperties: SnapshotStateMap<String, SensorProperties> = mutableStateMapOf()
    /**
     * Set when a scan starts with addSecond, and cleared only by hideSecondSearchingAnimation.
     */
    var showAnimationForSearchingSecondSensor by mutableStateOf(false)
    var sensorUpdatePossible by mutableStateOf(false)
    /**
     * Becomes non-null once connectSensor finds the permissions granted but the adapter off.
     */
    var enableBluetoothIntent: Intent? by mutableStateOf(null)
    /**
     * A plain MutableState rather than a delegate, so callers go through value. connectSensor sets
     * it to true only when permissions are missing.
     */
    var requestBluetoothPermissions = mutableStateOf(false)

    /**
     * Within this class it is only ever set to true, by disconnectAllSensor and the
     * phone-incompatible alert. It is independent of showSensorSheet.
     */
    var hideSensorSheet by mutableStateOf(false)
    /**
     * Written from several places: new-connection events, the app-level visibility flow in
     * getSensorInformation, and the show and hide sheet helpers.
     */
    var showSensorSheet by mutableStateOf(false)
    /**
     * Holds the result of the latest checkSensorSupport evaluation, rewritten each time a listed
     * sensor reports Connected.
     */
    var sensorSupported by mutableStateOf(false)

    /**
     * A snapshot that is re-queried from the service on every read, so two reads in one method can
     * see different lists.
     */
    internal open val connectedSensors: List<Sensor>
        get() = sensorService.getSensorConnectedAndConnectingOrUpdating()
    /**
     * Unlike the snapshot getter, this flow also counts Calibrating and NextSide sensors, so the
     * two views can differ while a sensor calibrates.
     */
    open fun connectedSensors(scope: CoroutineScope): StateFlow<List<Sensor>> {
        return sensorService.getSensorsInState(
            scope,
            SensorState.Connecting,
            SensorState.Connected,
            SensorState.Updating,
            SensorState.Calibrating,
            SensorState.NextSide
        )
    }

    open fun updatingSensors(scope: CoroutineScope): StateFlow<List<Sensor>> {
        return sensorService.getUpdatingSensors(scope)
    }

    /**
     * A synchronous check with no scope; anySensorsInState gives the observable form of the same
     * question.
     */
    fun isAnySensorsInState(vararg states: SensorState): Boolean {
        return sensorService.isAnySensorInState(*states)
    }

    fun anySensorsInState(
        scope: CoroutineScope,
        vararg states: SensorState
    ): StateFlow<Boolean> {
        return sensorService.anySensorsInState(scope, *states)
    }


    fun isSearchingForSensor(): StateFlow<Boolean> {
        return sensorService.isSearchingForSensor
    }

    fun isConnectingSensor(): StateFlow<Boolean> {
        return sensorService.isConnectingSensor
    }

    fun anySensorsUpdating(scope: CoroutineScope): StateFlow<Boolean> {
        return sensorService.anySensorsUpdating(scope)
    }


    /**
     * Computed by the service's companion function from the stored context.
     */
    fun getRequiredPermissionList(): List<String> {
        return SensorService.getRequiredPermissions(localContext)
    }

    companion object {
        /**
         * Typed String? because simpleName is nullable.
         */
        val TAG = SensorConnectionViewModel::class.simpleName
    }

    init {
        // Starts consuming new-connection events for the whole life of viewModelScope, before any
        // subclass initializer runs.
        observeNewSensorConnectedEvents()
    }

    /**
     * Starts a new collection only when there is no job or the previous one has finished or been
     * cancelled, so repeated calls do not stack duplicate per-sensor collectors.
     */
    fun restartSensorInformationJobIfNeeded() {
        getSensorInformationJob?.let {
            if (it.isActive) return
        }
        getSensorInformation()
    }

    fun observeNewSensorConnectedEvents() {
        viewModelScope.launch {
            // Every event taken off the service's channel forces the sheet open, whatever
            // showSensorSheet was before.
            sensorService.newSensorConnectedEventChannel.consumeEach {
                showSensorSheet = true
            }
        }
    }

    /**
     * Starts two independent coroutines: the per-sensor collectors under getSensorInformationJob,
     * and a mirror of the app-level sheet visibility. Only the first is tracked by that job.
     */
    fun getSensorInformation() {
        val relevantStates =  listOf<ConnectionState>( ConnectionState.CONNECTED , ConnectionState.CONNECTING)


        // Each emission of collectSensors cancels the previous set of collectors and starts a fresh
        // set for every listed sensor. These are children of this job, so cancelling
        // getSensorInformationJob stops them.
        getSensorInformationJob = viewModelScope.launch(Dispatchers.IO) {
            // Setup, compatibility checks and the firmware update check for the listed sensors.
            launch { sensorService.collectSensors(SensorListCollector(this@SensorConnectionViewModel)) }
            // Declared outside the collect lambda so the next list emission can reach and cancel
            // the jobs made for the previous one.
            val perSensorJobs = mutableListOf<Job>()
            sensorService.collectSensors { sensors ->
                perSensorJobs.forEach { it.cancel() }
                perSensorJobs.clear()
                sensors.forEach { sensor ->
                    perSensorJobs.add(launch(Dispatchers.IO) {
                        // Collect each sensor flow in parallel
                        launch {
                            // sensorState may be null, in which case this child ends at once and
                            // connection changes of that sensor are not acted on.
                            sensor.sensorState?.collect { sensorState ->
                                when (sensorState) {
                                    SensorState.Connected -> {
                                        // Each transition into Connected resets the update state
                                        // to InActive before the full query, so a reconnect starts
                                        // from InActive rather than from what the previous session
                                        // left.
                                        sensor.setSensorUpdateState(SensorUpdateState.InActive)
                                        sensor.queryForFullSensorUpdate()
                                        // Logs the size of the list emission that created these
                                        // collectors, not a live count.
                                        Log.i(TAG, "connected ${sensors.size}")
                                    }

                                    else -> {}
                                }
                            }
                        }
                        launch {
                            sensor.sensorUpdateProgress.collect {
                                // The overload is chosen by the static type of the emitted value.
                                // All of these collectors merge into the same address entry.
                                updateSensorProperties(sensor.address, it)
                            }
                        }
                        launch {
                            sensor.sensorUpdateState.collect {
                                updateSensorProperties(sensor.address, it)
                            }
                        }
                        launch {
                            sensor.apiVersionNumber.collect {
                                updateSensorProperties(
                                    sensor.address,
                                    it
                                )
                            }
                        }
                        launch {
                            sensor.batteryChargeStatus.collect {
                                updateSensorProperties(
                                    sensor.address,
                                    it
                                )
                            }
                        }
                        launch {
                            sensor.firmwareNumber.collect {
                                // Null means no firmware number has been read yet. It is skipped,
                                // so the stored dot string is not cleared.
                                if (it != null) {
                                    Log.i(TAG, "FirmwareVersiom collected")
                                    // For example, firmware number 123 is stored as "1.2.3".
                                    updateSensorProperties(
                                        sensor.address,
                                        it.toLong().toDotString()
                                    )
                                }
                            }
                        }

                    })
                }
            }
        }

        //Open up the Sensor sheet when appropriate
        viewModelScope.launch(Dispatchers.IO) {
            // appState is nullable. Without an app state this coroutine ends at once and the sheet
            // is driven only by the other setters.
            appState?.sensorSheetVisibleState?.collect {
                //Open up the Sensor Sheet
                if (it)  {
                    showSensorSheet = true
                } else {
                    showSensorSheet = false
                }

            }
        }
    }

    fun resetSensorCalibration(sensor: Sensor) {
        viewModelScope.launch {
            // The reset is sent first; the sensor is disconnected only after a 5000 ms pause that
            // follows resetCalibration returning.
            sensor.resetCalibration()
            delay(5000)
            sensor.disconnect()
        }
    }


    fun listenToBatteryState(){
        // Covers only the sensors in the snapshot at call time. Sensors that connect later get no
        // listener unless this is called again.
        connectedSensors.forEach { sensor ->
            viewModelScope.launch(block = BatteryChargeListener(sensor, this))
        }
    }


    internal fun resetSettingsAfterFirmwareUpdate(sensor: Sensor) {
        // Disconnects every sensor, not only the updated one. Its entry's update fields are then
        // reset to InActive with no version or payload, and scanning restarts.
        sensorService.disconnectAll()
        updateSensorProperties(
            sensor,
            updateAvailable = false,
            sensorUpdateState = SensorUpdateState.InActive,
            firmwareVersion = null,
            firmware = null
        )
        sensorService.startScan()
    }



    /**
     * The address is used only to key the resulting entry. The three numbers go to the service and
     * into the cached file name.
     */
    internal fun checkForFirmwareUpdate(
        firmwareVersion: Long,
        hardwareVersion: Long,
        appVersion: Long,
        sensorAddress: String
    ) {
        // oneShotServiceRequest comes from the base class, and this method passes no failure
        // handler, so only a successful response changes properties.
        oneShotServiceRequest(
            request = {
                userService.checkForFirmwareUpdate(
                    firmwareVersion,
                    hardwareVersion,
                    appVersion
                )
            },
            dispatcher = Dispatchers.IO,
            successResponse = { dto ->
                if (dto?.firmware != null && dto.firmwareVersion != null) {
                    val directory = File(
                        localContext.filesDir.toString() + "/Updates"
                    )
                    // The result of mkdir is ignored. It returns false when the directory already
                    // exists, which is the usual case after the first download.
                    directory.mkdir()
                    // The name joins the sensor's current firmware and hardware numbers and the
                    // offered firmware version, separated by underscores. For example, firmware 12,
                    // hardware 3 and offered version 13 give "12_3_13.zip". A file that already
                    // exists under that name is reused rather than rewritten.
                    val file = File(
                        localContext.filesDir.toString() + "/Updates",
                        "" + firmwareVersion + "_" + hardwareVersion + "_" + dto.firmwareVersion + ".zip"
                    )
                    if (!file.exists()) {
                        // use closes the stream even if decoding or writing throws.
                        // java.util.Base64's basic decoder throws IllegalArgumentException on
                        // input outside its alphabet, so properties are then not recorded.
                        FileOutputStream(file).use { fout ->
                            fout.write(
                                Base64.getDecoder().decode(dto.firmware)
                            )
                        }
                    }
                    // The entry keeps both the file and the raw Base64 text. The FirmwareUpdate
                    // alert later reads firmwareVersion from this entry for its title.
                    updateSensorProperties(
                        sensorAddress = sensorAddress,
                        updateAvailable = true,
                        sensorFirmware = file,
                        firmwareVersion = dto.firmwareVersion,
                        firmware = dto.firmware
                    )

                }
            }
        )

    }

    fun cleanNotUpdatingOrNotConnectedSensorProperties() {
        // An empty snapshot clears the whole map.
        if (connectedSensors.isEmpty()) {
            sensorProperties.clear()
        } else {
            // Addresses are gathered first and removed afterwards, since removing entries while
            // iterating the map's keys would change the set being iterated.
            val addressesToDelete = arrayListOf<String>()
            sensorProperties.keys.forEach { sensorAddress ->
                if (!connectedSensors.map { it.address }.contains(sensorAddress)) {
                    addressesToDelete.add(sensorAddress)
                }
            }
            addressesToDelete.forEach { sensorAddress ->
                sensorProperties.remove(sensorAddress)
            }
        }
    }

    fun updateSensorProperties(sensorAddress: String, sensorUpdateProgress: Float) {
        // The fallback entry is built eagerly with only this field set, and it is used only when
        // the address has no entry yet.
        val newProperty = SensorProperties()
        newProperty.sensorUpdateProgress = sensorUpdateProgress
        // The read, copy and write run on Main, so updates for one address are applied one after
        // another and each keeps the fields set earlier. For example, progress 0.5 followed by
        // update state Active for address A leaves one entry holding both.
        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensorAddress] =
                sensorProperties[sensorAddress]?.copy()?.apply {
                    // Writing a copy back, instead of changing the stored object, is what makes
                    // the snapshot map register a write for its readers.
                    this.sensorUpdateProgress = sensorUpdateProgress
                } ?: newProperty
        }
    }

    fun updateSensorProperties(sensorAddress: String, firmwareVersionDotString: String?) {
        val newProperty = SensorProperties()
        newProperty.firmwareVersionDotString = firmwareVersionDotString
        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensorAddress] =
                sensorProperties[sensorAddress]?.copy()?.apply {
                    this.firmwareVersionDotString = firmwareVersionDotString
                } ?: newProperty

        }
    }

    /**
     * Used by checkForFirmwareUpdate. It sets all four update fields together, so a null argument
     * clears that field.
     */
    fun updateSensorProperties(
        sensorAddress: String,
        updateAvailable: Boolean,
        sensorFirmware: File?,
        firmwareVersion: Long?,
        firmware: String?
    ) {
        val newProperty = SensorProperties()
        newProperty.updateAvailable = updateAvailable
        newProperty.sensorFirmware = sensorFirmware
        newProperty.firmwareVersion = firmwareVersion
        newProperty.firmware = firmware
        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensorAddress] =
                sensorProperties[sensorAddress]?.copy()?.apply {
                    this.updateAvailable = updateAvailable
                    this.sensorFirmware = sensorFirmware
                    this.firmwareVersion = firmwareVersion
                    this.firmware = firmware
                } ?: newProperty

        }
    }

    /**
     * Takes the Sensor rather than its address and sets the update state together with the
     * firmware fields, leaving sensorFirmware as it was.
     */
    fun updateSensorProperties(
        sensor: Sensor,
        updateAvailable: Boolean,
        sensorUpdateState: SensorUpdateState,
        firmwareVersion: Long?,
        firmware: String?
    ) {
        val newProperty = SensorProperties()
        newProperty.updateAvailable = updateAvailable
        newProperty.firmwareVersion = firmwareVersion
        newProperty.firmware = firmware
        newProperty.sensorUpdateState = sensorUpdateState
        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensor.address] =
                sensorProperties[sensor.address]?.copy()?.apply {
                    this.updateAvailable = updateAvailable
                    this.sensorUpdateState = sensorUpdateState
                    this.firmwareVersion = firmwareVersion
                    this.firmware = firmware
                } ?: newProperty
        }
    }

    fun updateSensorProperties(sensorAddress: String, sensorUpdateState: SensorUpdateState) {
        val newProperty = SensorProperties()
        newProperty.sensorUpdateState = sensorUpdateState

        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensorAddress] =
                sensorProperties[sensorAddress]?.copy()?.apply {
                    this.sensorUpdateState = sensorUpdateState
                } ?: newProperty
        }

    }

    fun updateSensorProperties(sensorAddress: String, barbellPlacement: BarbellPlacement) {
        val newProperty = SensorProperties(sensorBarbellPlacement = barbellPlacement)
        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensorAddress] =
                sensorProperties[sensorAddress]?.copy()
                    ?.apply { this.sensorBarbellPlacement = barbellPlacement } ?: newProperty
        }
    }

    /**
     * Null is stored too, so a sensor that reports no API version replaces the earlier value.
     */
    fun updateSensorProperties(sensorAddress: String, apiVersionNumber: ApiVersionNumber?) {
        val newProperty = SensorProperties()
        newProperty.apiVersionNumber = apiVersionNumber
        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensorAddress] =
                sensorProperties[sensorAddress]?.copy()?.apply {
                    this.apiVersionNumber = apiVersionNumber
                } ?: newProperty
        }
    }

    /**
     * A null battery value replaces the last known one in the same way.
     */
    fun updateSensorProperties(sensorAddress: String, batteryState: Int?) {
        val newProperty = SensorProperties()
        newProperty.batteryState = batteryState
        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensorAddress] =
                sensorProperties[sensorAddress]?.copy()?.apply {
                    this.batteryState = batteryState
                } ?: newProperty
        }
    }

    fun updateSensorProperties(sensorAddress: String, updateAvailable: Boolean) {
        val newProperty = SensorProperties()
        newProperty.updateAvailable = updateAvailable
        viewModelScope.launch(Dispatchers.Main) {
            sensorProperties[sensorAddress] =
                sensorProperties[sensorAddress]?.copy()?.apply {
                    this.updateAvailable = updateAvailable
                } ?: newProperty
        }
    }

    fun disconnectAllSensor(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // The order is: disconnect all, stop scanning, then hide the sheet on the caller's scope,
        // which must be able to run the sheet's suspending hide.
        viewModelScope.launch(Dispatchers.IO) {
            sensorService.disconnectAll()

            sensorService.stopScan()
            scope.launch {
                sheetState.hide()
                // hideSensorSheet is set only when an app state is present.
                appState?.let {
                    hideSensorSheet = true
                }
            }
        }
    }

    fun disconnectSensorsWithState(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
        vararg states: SensorState
    ) {
        // The list is read once, synchronously, through value. Sensors that enter these states
        // after this call are not disconnected.
        val sensors = sensorService.getSensorsInState(
            scope,
            *states
        ).value
        viewModelScope.launch(Dispatchers.IO) {
            sensors.forEach { sensor ->
                sensor.disconnect()
            }
            scope.launch {
                sheetState.hide()
            }
            // The flag is cleared on Main after the disconnects were requested, independent of the
            // sheet animation running on scope.
            launchSensorRequest {
                showSensorSheet = false
            }
        }
    }

    /**
     * Differs from hideBottomSheet only in also clearing showSensorSheet.
     */
    fun hideSensorSheet(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            scope.launch {
                sheetState.hide()
            }
            launchSensorRequest {
                showSensorSheet = false
            }
        }
    }

    /**
     * The animation runs on the caller's scope while the flag is set on Main; neither waits for
     * the other.
     */
    fun showSensorSheet(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            scope.launch {
                sheetState.show()
            }
            launchSensorRequest {
                showSensorSheet = true
            }
        }
    }

    fun showSensorAlert(
        sensor: Sensor,
        type: SensorAlerts,
        sheetState: ModalBottomSheetState? = null,
        scope: CoroutineScope = viewModelScope
    ) {
        // The assignment must come first, because onAlertShow reads sensorAlertType and builds
        // nothing when it is null.
        this.sensorAlertType = type
        onAlertShow(sensor, sheetState, scope)
    }

    fun showUnknownHardwareVersionAlert(
        sensor: Sensor,
        sheetState: ModalBottomSheetState? = null,
        scope: CoroutineScope = viewModelScope
    ) {
        this.sensorAlertType = SensorAlerts.UnknownHardwareVersion
        onAlertShow(sensor, sheetState, scope)
    }

    /**
     * Checks if the sensor is capable of being used
     */

    fun checkSensorSupport(workoutItem: WorkoutItem){
        // The category and tag minimum versions are each nullable. The tags are first combined
        // among themselves by getMaxApiVersionNumber.
        val versionFromCategory =
            workoutItem.exercise.target?.category?.target?.minFirmwareApiVersion?.toApiVersion()
        val versionFromTags =
            workoutItem.exercise.target?.tags?.let { tags ->
                getMaxApiVersionNumber(
                    tags.map { tag -> tag.minFirmwareApiVersion.toApiVersion() })
            }
        // The category and tag requirements are merged by the same helper, and the result is what
        // every connected sensor's API version is compared against.
        val minimumRequired =
            getMaxApiVersionNumber(listOf(versionFromCategory, versionFromTags))
        val mode = sensorMode(workoutItem.exercise.target)
        // Shared by all per-sensor collectors of this call and only ever turned from true to
        // false. After one unsupported device name, every later connection in this check counts as
        // unsupported.
        var isHardwareSupported = true

        checkSensorSupportJob?.cancel()
        checkSensorSupportJob = viewModelScope.launch {
            val perSensorJobs = mutableListOf<Job>()
            sensorService.collectSensors { sensors ->
                perSensorJobs.forEach { it.cancel() }
                perSensorJobs.clear()
                sensors.forEach { sensor ->
                    perSensorJobs += launch {
                        sensor.sensorState?.collect { sensorState ->
                            when (sensorState) {
                                SensorState.Connected -> {
                                    isHardwareSupported = isHardwareSupported && sensor.deviceName.isSupported
                                    // Compares the sensor's API version as it stands when
                                    // Connected arrives.
                                    val isVersionSupported = sensor.apiVersionNumber.value >= minimumRequired
                                    // Each Connected event overwrites the result, so with two
                                    // sensors the last one to connect decides it.
                                    sensorSupported = isHardwareSupported && isVersionSupported
                                    // The mode is written to each sensor that connects, whether or
                                    // not it was judged supported.
                                    sensor.writeExerciseSetting(mode = mode)
                                }

                                else -> {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * neverEqualPolicy makes every assignment a state change, so setting the same alert type again
     * still notifies observers. Only this module can set it.
     */
    var sensorAlertType: SensorAlerts? by mutableStateOf(null, neverEqualPolicy())
        internal set

    internal fun checkForStrangeHardwareVersion() {
        sensorCollectionJobs.add(
            viewModelScope.launch {
                // The collector receives this view model, and the job is kept in
                // sensorCollectionJobs.
                sensorService.strangeFirmwareVersionSensors.collect(StrangeHardwareVersionCollector(this@SensorConnectionViewModel))
            })
    }

    // 1234 -> "1.2.3.4"
    internal fun Long.toDotString(): String {
        // Each decimal digit becomes its own part, so 105 gives "1.0.5" and 7 gives "7" with no
        // dot.
        return toString().toList().joinToString(".")
    }

    private fun sensorMode(exercise: Exercise): Mode {
        // definition() supplies both the exercise type and the equipment type that the mode
        // depends on.
        val exerciseDefinition = exercise.definition()

        // The when has no else, so a new exercise type fails to compile here until it is mapped.
        // Strength with Flywheel equipment gives FlyWheel; Strength with any other equipment, and
        // Unassigned, give Strength.
        return when (exerciseDefinition.exerciseType) {
            ExerciseCategory.ExerciseType.Strength -> {
                when (exerciseDefinition.equipmentType) {
                    ExerciseTag.EquipmentType.Flywheel -> Mode.FlyWheel
                    else -> Mode.Strength
                }
            }

            ExerciseCategory.ExerciseType.Weightlifting -> Mode.Weightlifting
            ExerciseCategory.ExerciseType.Jump -> Mode.SquatJump
            ExerciseCategory.ExerciseType.JumpCounter -> Mode.CounterMovementJump
            ExerciseCategory.ExerciseType.JumpDrop -> Mode.DropJump
            ExerciseCategory.ExerciseType.Unassigned -> Mode.Strength
        }
    }

    /**
     * Sets the exercise mode of the first sensor to strength
     */
    fun resetSensorMode() {
       viewModelScope.launch {
           // Does nothing when the service has no first sensor. The IIR_5HZ filter is sent
           // together with the mode.
           sensorService.getFirstSensor()?.writeExerciseSetting(
               mode = Mode.Strength,
               filter = Filter.IIR_5HZ
           )
       }
    }

    /**
     * Only animates the sheet closed and leaves showSensorSheet unchanged.
     */
    fun hideBottomSheet(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            scope.launch {
                sheetState.hide()
            }
        }

    }

    /**
     * Runs a change of the sheet state on Main, where Compose state is written.
     */
    private fun launchSensorRequest(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.Main) { block() }
    }

    private fun setRequestBluetoothPermission(value: Boolean) {
        requestBluetoothPermissions.value = value
    }

    fun hidePermissionRequestDialog() {
        setRequestBluetoothPermission(false)
    }

    /**
     * Counts as available only if a BluetoothManager and an adapter exist, the adapter is enabled
     * and its state is STATE_ON. A device without Bluetooth gets false.
     */
    open fun isBluetoothAvailable(): Boolean {
        val bluetoothManager =
            localContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bluetoothAdapter: BluetoothAdapter? = bluetoothManager?.adapter?.takeIf {
            it.isEnabled
        }?.takeIf {
            it.state == BluetoothAdapter.STATE_ON
        }
        return bluetoothAdapter != null
    }

    fun hideSecondSearchingAnimation() {
        Log.i(TAG, "Hide Searching Animation")
        showAnimationForSearchingSecondSensor = false
    }

    fun toggleBarbellPlacement(new: BarbellPlacement, sensor: Sensor) {
        sensorService.toggleBarbellPlacement(new, sensor)
    }


    fun connectSensor(
        permissionState: MultiplePermissionsState,
        sheetState: ModalBottomSheetState,
        sheetScope: CoroutineScope,
        addSecond: Boolean = false
    ) {
        // There are three outcomes. Missing permissions raise the permission request. Granted but
        // Bluetooth off sets the enable intent. Granted and on starts a scan and shows the sheet.
        // Both granted branches clear the permission request flag.
        if (permissionState.allPermissionsGranted) {
            if (isBluetoothAvailable()) {
                viewModelScope.launch(Dispatchers.IO) {
                    sensorService.startScan()
                    if (addSecond) {
                        // The animation flag is set from the IO coroutine, only after startScan
                        // returns.
                        showAnimationForSearchingSecondSensor = true
                    }
                }
                sheetScope.launch {
                    sheetState.show()
                }
                setRequestBluetoothPermission(false)
            } else {
                // This is the platform's request-to-enable action; the intent is only stored here,
                // not launched.
                enableBluetoothIntent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
                setRequestBluetoothPermission(false)
            }
        } else {
            setRequestBluetoothPermission(true)
        }
    }

    fun stopScanningForSensors() {
        sensorService.stopScan()
    }


    fun setupSensors(workoutItem: WorkoutItem) {
        // Launches one IO coroutine per sensor the service knows, not only connected ones, so the
        // sensors are set up in parallel.
        sensorService.getAllSensors().forEach { sensor ->
                viewModelScope.launch(Dispatchers.IO) {
                    setupSensors(workoutItem, sensor)
                }
        }
    }

    fun titleForDevices(): String {
        val deviceNames = connectedSensors.map { it.deviceName }
        // The order of checks sets precedence: a sensor of the first device name wins even if the
        // second is also connected. With neither, the connecting text is returned.
        return if (deviceNames.contains(SensorDeviceName.VMP_SB)) {
            "Acme Bar Sensors"
        } else if (deviceNames.contains(SensorDeviceName.VMP)) {
            "Acme Pro Sensor"
        } else {
            "Sensor connecting"
        }
    }

    /**
     * Builds the Alert for the current sensorAlertType and hands it to setAlert. The sensor, sheet
     * and scope are captured by the button actions.
     */
    private fun onAlertShow(
        sensor: Sensor?,
        sheetState: ModalBottomSheetState?,
        scope: CoroutineScope = viewModelScope
    ) {
        // The local copy lets the when switch on a non-null value; when no type is set, no alert
        // is shown.
        val sensorAlertType = sensorAlertType ?: return
        setAlert(when (sensorAlertType) {
            // Unlike most of the alerts, this one has a separate Cancel button as well as a
            // dismiss action.
            SensorAlerts.ShutDownSensor -> Alert(
                title = "Shut down sensor",
                detail = "Only shut down sensor if you plan to store it for a longer time." +
                        " You need to use a power plug to wake up the sensor again",
                icon = Icons.Rounded.Info,
                confirmButtonContent = AlertButtonContent(
                    text = "Shut down",
                    action = {
                        viewModelScope.launch(Dispatchers.IO) {
                            // Shutdown is sent first. Then, on the caller's scope, the sheet is
                            // hidden and the sensor objects equal to the passed one are
                            // disconnected.
                            sensor?.shutDownSensor()
                            scope.launch {
                                sheetState?.hide()
                                sensorService.getAllSensors()
                                    .filter { it == sensor }
                                    .forEach { it.disconnect() }
                            }
                        }
                    }
                ),
                dismissAction = {
                    this.sensorAlertType = null
                    setAlert(null)
                },
                dismissButtonContent = AlertButtonContent(
                    text = "Cancel",
                    action = {
                        this.sensorAlertType = null
                        setAlert(null)
                    }
                )
            )

            // Confirming disconnects every sensor, not only the one passed in; dismissing leaves
            // sensors connected. The Incompatible alert behaves the same way.
            SensorAlerts.Unsupported -> Alert(
                title = "Sensor not supported",
                detail = "The Welvovel 4 sensor is not supported by this new app version. This hardware" +
                        " version is last sold mid 2018. Please contact our support at acme.example.",
                confirmButtonContent = AlertButtonContent(
                    text = "Disconnect",
                    action = {
                        sensorService.disconnectAll()
                        this.sensorAlertType = null
                        setAlert(null)
                    }
                ),
                dismissAction = {
                    this.sensorAlertType = null
                    setAlert(null)
                }
            )


            SensorAlerts.UnknownHardwareVersion -> {
                // This alert shows the sensor's reported value, so a null sensor throws
                // IllegalStateException before any alert is set.
                checkNotNull(sensor)
                // Both the Ok button and dismissing clear the alert and launch a
                // DismissFirmwareAction for this sensor on the given scope.
                Alert(
                    title = "Sensor unknown hardware version",
                    detail = "The hardware version of your sensor is not know by the app:" +
                            " ${sensor.strangeFirmwareVersion.value} " +
                            "\nPlease contact support to check if this can have any issues",
                    confirmButtonContent = AlertButtonContent(
                        text = "Ok",
                        action = {
                            this.sensorAlertType = null
                            setAlert(null)
                            scope.launch(block = DismissFirmwareAction(sensor))
                        }
                    ),
                    dismissAction = {
                        this.sensorAlertType = null
                        setAlert(null)
                        scope.launch(block = DismissFirmwareAction(sensor))
                    }
                )
            }

            // Both paths only clear the alert.
            SensorAlerts.ExerciseUnsupported -> Alert(
                title = "Exercise unsupported",
                detail = "The selected exercise is not supported by the connected sensor." +
                        " Please update the sensor to the latest firmware version. Some features may only" +
                        " be available for beta testers. You can select this in the app settings.",
                confirmButtonContent = AlertButtonContent(
                    text = "Ok",
                    action = {
                        this.sensorAlertType = null
                        setAlert(null)
                    }
                ),
                dismissAction = {
                    this.sensorAlertType = null
                    setAlert(null)
                }
            )

            SensorAlerts.Incompatible -> Alert(
                title = "Firmware unsupported",
                detail = "Your sensor firmware is not supported by this app version." +
                        " Please update the Android app to the newest version to train with the latest features.",
                confirmButtonContent = AlertButtonContent(
                    text = "Disconnect",
                    action = {
                        sensorService.disconnectAll()
                        this.sensorAlertType = null
                        setAlert(null)
                    }
                ),
                dismissAction = {
                    this.sensorAlertType = null
                    setAlert(null)
                }
            )

            // Dismissing does more than the button: it also stops scanning. Both paths disconnect
            // incompatible sensors and set hideSensorSheet.
            SensorAlerts.PhoneIncompatibleFrequencyIssue -> Alert(
                title = "Phone incompatible",
                detail = "Your phone is not capable to receive bluetooth data in the required frequency." +
                        "This happens for some android devices. Try a different device please.",
                confirmButtonContent = AlertButtonContent(
                    text = "Disconnect",
                    action = {
                        sensorService.disconnectIncompatibleSensors()
                        hideSensorSheet = true
                        this.sensorAlertType = null
                        setAlert(null)
                    }
                ),
                dismissAction = {
                    sensorService.disconnectIncompatibleSensors()
                    hideSensorSheet = true
                    sensorService.stopScan()
                    this.sensorAlertType = null
                    setAlert(null)
                }
            )

            SensorAlerts.FirmwareUpdate -> {
                // A null sensor throws IllegalStateException with this message.
                checkNotNull(sensor) { "SensorId has to be passed when calling this" }
                val sensorInfo = sensorProperties[sensor.address]
                // This is the offered version stored by checkForFirmwareUpdate. With no entry for
                // the address, the string template prints null.
                val sensorFirmwareVersion = sensorInfo?.firmwareVersion

                // For example, an offered version of 13 appears in the title as "1.3".
                val firmwareVersionString = sensorFirmwareVersion?.toDotString()
                Alert(
                    title = "Update to $firmwareVersionString",
                    detail = "The firmware update is recommended and takes only one minute." +
                            " The sensor gets updated and disconnected. You have to reconnect and calibrate afterwards. Please confirm to update.",
                    confirmButtonContent = AlertButtonContent(
                        text = "Update",
                        action = {
                            // The firmware file stored for this address at click time is what gets
                            // installed.
                            viewModelScope.launch(block = FirmwareUpdateAction(this, sensor))
                            this.sensorAlertType = null
                            setAlert(null)
                        }
                    ),
                    dismissButtonContent = AlertButtonContent(
                        text = "Cancel",
                        action = {
                            this.sensorAlertType = null
                            setAlert(null)
                        }
                    ),
                    dismissAction = {
                        this.sensorAlertType = null
                        setAlert(null)
                    }
                )
            }

            // The Ok button runs ResetSettingsAction with this sensor, while dismissing only
            // clears the alert.
            SensorAlerts.FirmwareUpdateError -> Alert(
                title = "Firmware Update Failed",
                detail = "The sensor couldn't update to the newest firmware. Please try again" +
                        " or contact the support.",
                icon = Icons.Rounded.Info,
                confirmButtonContent = AlertButtonContent(
                    text = "Ok",
                    action = ResetSettingsAction(sensor, this)
                ),
                dismissAction = {
                    this.sensorAlertType = null
                    setAlert(null)
                }
            )
        })
    }


}
