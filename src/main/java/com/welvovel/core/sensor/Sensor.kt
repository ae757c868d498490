/*
 * Models one Bluetooth LE sensor: it is the blessed peripheral's GATT callback and also listens to
 * Nordic DFU progress and log events. After service discovery it requests a larger MTU and high
 * priority, polls RSSI, reads the information characteristics and subscribes to event, data and
 * battery notifications. Every notification goes through onCharacteristicUpdate. Data samples are
 * buffered in dataPoints, and event codes drive calibration and turn the buffer into Repetition
 * objects. Commands leave as 18-byte writes through writeToSensor, and state is published on flows
 * whose values are emitted from coroutines in sensorScope, so a value appears only after the
 * method that set it has returned.
 */
package com.welvovel.core.sensor

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.net.Uri
import android.util.Log
import com.welvovel.core.sensor.dto.Settings
import com.welvovel.core.sensor.enums.ApiVersionNumber
import com.welvovel.core.sensor.enums.Filter
import com.welvovel.core.sensor.enums.HardwareVersion
import com.welvovel.core.sensor.enums.SensorCommand
import com.welvovel.core.sensor.math.Vector
import com.welvovel.core.sensor.math.reference
import com.welvovel.core.sensor.math.rotateBy
import com.welvovel.core.sensor.math.times
import com.welvovel.core.sensor.model.Mode
import com.welvovel.core.sensor.model.Repetition
import com.welvovel.core.sensor.model.SensorEvent
import com.welvovel.core.sensor.model.sensorDto.CalibrationEvent
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import com.welvovel.core.sensor.model.sensorDto.RepetitionEvent
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.core.sensor.update.DfuService
import com.welvovel.core.sensor.util.SensorDataConverter
import com.welvovel.core.sensor.util.SensorUUIDS
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.WorkoutSession
import com.welie.blessed.BluetoothBytesParser
import com.welie.blessed.BluetoothPeripheral
import com.welie.blessed.BluetoothPeripheralCallback
import com.welie.blessed.ConnectionPriority
import com.welie.blessed.ConnectionState
import com.welie.blessed.GattStatus
import com.welie.blessed.PhyType
import com.welie.blessed.WriteType
import java.io.File
import java.nio.ByteOrder
import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import no.nordicsemi.android.dfu.DfuLogListener
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * address is kept apart from peripheral.address and is the one stamped on converted and rotated
 * data points, while equals and hashCode use the peripheral's name and address.
 */
class Sensor @Inject constructor(
    val address: String,
    private val peripheral: BluetoothPeripheral,
    private val context: Context,
    initialState: SensorState = SensorState.Disconnected,
): BluetoothPeripheralCallback(), DfuProgressListener, DfuLogListener{


    companion object{
        internal val TAG = Sensor::class.simpleName
    }

    /**
     * Every flow emission in this class is launched here rather than emitted inline, so the
     * Bluetooth callbacks never suspend.
     */
    private val sensorScope: SensorScope = SensorScope()

    private val _sensorState = MutableStateFlow(initialState)
    private val _sensorUpdateState = MutableStateFlow<SensorUpdateState>(SensorUpdateState.InActive)
    /**
     * Returns before the value is emitted. A StateFlow ignores a value equal to the current one,
     * so setting the same state twice notifies collectors once.
     */
    public fun setSensorState(state: SensorState){
        sensorScope.launch {
            _sensorState.emit(state)
        }
    }
    fun setSensorUpdateState(state: SensorUpdateState){
        sensorScope.launch {
            _sensorUpdateState.emit(state)
        }
    }
    public val sensorState: StateFlow<SensorState> = _sensorState.asStateFlow()
    val sensorUpdateState: StateFlow<SensorUpdateState> = _sensorUpdateState.asStateFlow()

    /**
     * Reads true whenever the update state is anything other than InActive. Lazily starts the
     * mapping on the first collector and keeps it running for the life of sensorScope.
     */
    val isSensorUpdating: StateFlow<Boolean> = MappedSensorFlow(sensorUpdateState).stateIn(
        scope = sensorScope,
        started = SharingStarted.Lazily,
        initialValue = sensorUpdateState.value != SensorUpdateState.InActive
    )

    /**
     * Replay 1 with DROP_OLDEST means emit never suspends and a new collector gets the latest
     * calibration event at once; this buffer layout is shared by the orientation and repetition
     * flows below.
     */
    private val _sensorCalibrationState = MutableSharedFlow<CalibrationEvent>(1, 1, BufferOverflow.DROP_OLDEST)
    val sensorCalibrationState = _sensorCalibrationState.asSharedFlow()


    /**
     * Receives every decoded data sample, including those with timestamp 0 that are kept out of
     * the repetition buffer.
     */
    private val _sensorOrientation = MutableSharedFlow<Datapoint>(1, 1, BufferOverflow.DROP_OLDEST)
    val sensorOrientation = _sensorOrientation.asSharedFlow()

    /**
     * Nullable so that resetSensorRepState can replace the replayed event and a late collector
     * does not handle an old repetition again.
     */
    private val _sensorRepState = MutableSharedFlow<RepetitionEvent?>(1, 1, BufferOverflow.DROP_OLDEST)
    val sensorRepState = _sensorRepState.asSharedFlow()

    /**
     * internal so other code in the module can raise a value; dismissStrangeFirmwareVersion sets
     * it back to null.
     */
    internal val _strangeFirmwareVersion = MutableStateFlow<String?>(null)
    val strangeFirmwareVersion = _strangeFirmwareVersion.asStateFlow()

    /**
     * Written through setBarbellPlacement, which emits from sensorScope.
     */
    var barbellPlacement = MutableStateFlow(BarbellPlacement.NONE)

    // Sensor Update
    val sensorUpdateProgress = MutableStateFlow<Float>(0f)


    /**
     * Holds (site, normal) pairs from CALIBRATION events, at most six, with no duplicates and only
     * sites 1, 2 or 4; six entries count as fully calibrated.
     */
    private val calibration = mutableListOf<Pair<Int, Int>>()
    /**
     * While true, the repetition branches of the event handler do nothing except
     * INVALID_WEIGHT_LIFTING__PHASE.
     */
    private var needsCalibration = false

    /**
     * Filled from DATA notifications and read by the event handlers. It is reset by assigning a
     * new list rather than clearing, so a list already taken by a handler is left as it was.
     */
    private var dataPoints= CopyOnWriteArrayList<Datapoint>()
    /**
     * Arrival times in wall-clock milliseconds for the sample-rate check; only resetSensorSettings
     * clears it.
     */
    private val timestamps= mutableListOf<Long>()

    /**
     * Read by addCurrentEccentricRepToRep; cleared on concentric events and on
     * resetSensorSettings.
     */
    private var currentEccentricRepetition: Repetition? = null

    val rssi = MutableStateFlow<Int>(0)
    /**
     * Stays null until the first battery read or notification.
     */
    val batteryChargeStatus = MutableStateFlow<Int?>(null)
    private var rssiJob: Job? = null
    val hardwareNumber = MutableStateFlow<HardwareVersion>(HardwareVersion.HW_500)
    /**
     * -1 until the firmware characteristic has been read.
     */
    val firmwareNumber = MutableStateFlow<Int>(-1)
    val apiVersionNumber = MutableStateFlow<ApiVersionNumber>(ApiVersionNumber.API_2_0_0)
    val incompatibleApiVersion = MutableStateFlow<Boolean>(false)
    /**
     * null means the sample-rate check for the bar kit has not finished yet; once it holds a value
     * the check stops running.
     */
    val incompatiblePhone = MutableStateFlow<Boolean?>(null)

    /**
     * Non-null only after this instance has started a firmware update. The DFU callbacks return
     * early while it is null, because the listeners are registered without a device address.
     */
    private var controller: DfuServiceController? = null

    /**
     * Epoch milliseconds of the last MOVEMENT_START; passed to the converter as 0 when null.
     */
    private var lastRepStartTimeMillis: Long? = null
    /**
     * Timestamp of the most recent non-zero data sample; passed as the last argument of the
     * weightlifting repetition.
     */
    private var timeConc= 0f
    /**
     * Changed only by writeToSensor with CHANGE_TRAININGS_MODE, so it holds the mode last
     * requested, set before the write is confirmed.
     */
    var mode= Mode.Strength
        private set

    /**
     * Registering in init means DFU events arrive as soon as the object exists, before any update
     * is started.
     */
    init {
        DfuServiceListenerHelper.registerProgressListener(context, this)
        DfuServiceListenerHelper.registerLogListener(context, this)
    }

    /**
     * Clears the last repetition event of the sensor.
     */
    suspend fun resetSensorRepState(){
        // Replaces the replayed repetition event with null.
        _sensorRepState.emit(null)
    }

    suspend fun dismissStrangeFirmwareVersion(){
        _strangeFirmwareVersion.emit(null)
    }

    /**
     * Sends a request to fetch the settings from the sensor
     */
    public fun requestSensorSettings(){
        // The sensor's reply is handled by the SETTINGS_FROM_SENSOR branch of
        // onCharacteristicUpdate, which decides between Calibrating and Connected.
        writeToSensor(SensorCommand.SEND_SETTINGS_TO_PHONE)
    }

    /**
     * Clears the locally collected repetition data and the phone compatibility check.
     */
    fun resetSensorSettings() {
        // Setting incompatiblePhone back to null, together with clearing timestamps below,
        // restarts the sample-rate check from the next data sample.
        sensorScope.launch {
            incompatiblePhone.emit(null)
        }
        dataPoints= CopyOnWriteArrayList<Datapoint>()
        currentEccentricRepetition = null
        lastRepStartTimeMillis =  null
        timeConc = 0f
        timestamps.clear()
    }

    fun setBarbellPlacement(value: BarbellPlacement){
        sensorScope.launch {
            barbellPlacement.emit(value)
        }

    }

    /**
     * The value arrives later in onCharacteristicUpdate under
     * SENSOR_INFORMATION_SOFTDEVICE_NUMBER.
     */
    fun requestApiVersionNumberFromSensor(){
        peripheral.readCharacteristic(
            SensorUUIDS.SENSOR_INFORMATION_SERVICE,
            SensorUUIDS.SENSOR_INFORMATION_SOFTDEVICE_NUMBER
        )
    }

    /**
     * Reads firmware, hardware and API version again; the answers feed the
     * flows above.
     */
    fun queryForFullSensorUpdate(){
        // Issues three reads back to back, relying on the blessed peripheral's command queue; each
        // answer is routed by UUID in onCharacteristicUpdate.
        listOf(
            SensorUUIDS.SENSOR_INFORMATION_FIRMWARE_NUMBER,
            SensorUUIDS.SENSOR_INFORMATION_HARDWARE_NUMBER,
            SensorUUIDS.SENSOR_INFORMATION_SOFTDEVICE_NUMBER
        ).forEach { peripheral.readCharacteristic(SensorUUIDS.SENSOR_INFORMATION_SERVICE, it) }
    }

    val connectionState: ConnectionState
        get() = peripheral.state

    /**
     * True for CONNECTED or CONNECTING; DISCONNECTING counts as false.
     */
    public fun peripheralIsConnectingOrConnected() =
        listOf(
            ConnectionState.CONNECTED,
            ConnectionState.CONNECTING,
        ).contains(peripheral.state)

    /**
     * The steps run in order inside one coroutine. The sensor is told it will disconnect, and the
     * 250 ms pause gives that write time before the link is cancelled. Then RSSI polling stops,
     * the connection is cancelled, an emptied calibration list is published and the state becomes
     * Disconnected.
     */
    fun disconnect(){
        sensorScope.launch {
            writeToSensor(SensorCommand.WILL_DISCONNECT_SOON)
            delay(250)
            rssiJob?.cancel()
            rssiJob = null
            peripheral.cancelConnection()
            calibration.clear()
            sendCalibrationState(CalibrationEvent(this@Sensor, calibration))
            setSensorState(SensorState.Disconnected)
        }
    }

    /**
     * writeToSensor starts disconnect 250 ms after this write, and disconnect waits another 250
     * ms, so the link is cancelled about 500 ms after the shutdown command.
     */
    fun shutDownSensor(){
        writeToSensor(SensorCommand.SYSTEM_SHUTDOWN)
    }
    /**
     * A failed read keeps the last published RSSI value.
     */
    override fun onReadRemoteRssi(peripheral: BluetoothPeripheral, rssi: Int, status: GattStatus) {
        if (status != GattStatus.SUCCESS) return
        sensorScope.launch {
            this@Sensor.rssi.emit(rssi)
        }
    }


    val deviceName: SensorDeviceName
        get() = SensorDeviceName.fromBluetoothDeviceName(peripheral.name)

    val peripheralAddress get() = peripheral.address

    /**
     * The MTU result is reported to onMtuChanged, which only logs it.
     */
    override fun onServicesDiscovered(peripheral: BluetoothPeripheral) {
        // Request a new connection priority and MTU
        peripheral.requestMtu(185)
        // Poll the signal strength while connected
        rssiJob?.cancel()
        rssiJob = sensorScope.launch {
            // This loop polls RSSI every second until disconnect cancels rssiJob. A second service
            // discovery cancels the previous loop before starting a new one.
            while (true) {
                peripheral.readRemoteRssi()
                delay(1000)
            }
        }
        // Requested after the RSSI loop starts; the result is not handled in this class.
        peripheral.requestConnectionPriority(ConnectionPriority.HIGH)
        // Read the current characteristic's value
        val allCharacteristics = mutableListOf<BluetoothGattCharacteristic>()
        // Flattens all services so the matching below works by characteristic UUID alone, whatever
        // service holds it.
        peripheral.services.forEach{allCharacteristics.addAll(it.characteristics)}

        // Battery level is both read once and subscribed to, the information characteristics are
        // only read once, and event and data are only subscribed to.
        allCharacteristics.forEach{
            if(
                listOf(
                    SensorUUIDS.SENSOR_INFORMATION_SOFTDEVICE_NUMBER,
                    SensorUUIDS.SENSOR_INFORMATION_FIRMWARE_NUMBER,
                    SensorUUIDS.SENSOR_INFORMATION_HARDWARE_NUMBER,
                    SensorUUIDS.BATTERY_LEVEL_CHARACTERISTIC,
                ).contains(it.uuid)
            ) {
                peripheral.readCharacteristic(it)
            }
            if(listOf(
                    SensorUUIDS.EVENT_CHARACTERISTIC,
                    SensorUUIDS.DATA_CHARACTERISTIC,
                    SensorUUIDS.BATTERY_LEVEL_CHARACTERISTIC,
                ).contains(
                    it.uuid
                )
            ) {
                peripheral.startNotify(it)
            }
        }
    }

    /**
     * Builds a fixed Settings profile from a few choices and sends it, then the training mode.
     * Example: forImpacts true gives noMotionT 20, noMotionTimerInM 18 and accRangeTh 8, while
     * false gives 25, 30 and 32. The two writes happen in order 500 ms apart in one coroutine.
     */
    fun writeExerciseSetting(
        mode: Mode,
        isBarbell: Boolean = false,
        forImpacts: Boolean = false,
        minDistance: Int = 20,
        filter: Filter = Filter.IIR_5HZ,
        fastNoMotionReset: Boolean = false
    ) {
        var settings = Settings()
        settings.repVmaxMin = 12
        settings.filter = filter
        // A fast no-motion reset doubles the acceleration threshold from 18 to 36.
        settings.noMotionAccTh= if (fastNoMotionReset){36}else{18}
        settings.noMotionGyroTh = 15
        settings.noMotionVzTh = 2
        settings.noMotionT = if(forImpacts){20}else{25}
        settings.noMotionTimer= 10
        settings.noMotionTimerInM = if(forImpacts){18}else{30}
        // Weightlifting uses 2 for both the start and end velocity thresholds; every other mode
        // uses 5.
        settings.repVStartTh = if(mode == Mode.Weightlifting){2}else{5}
        settings.repVEndTh = if(mode == Mode.Weightlifting){2}else{5}
        settings.repAwzTh = 12
        settings.repAyMax = if(isBarbell){30}else{100}
        settings.flag = 35
        settings.sampleRate = 1
        settings.accRangeTh = 12
        settings.minDistance = minDistance
        // The 12 set above is always replaced here, because both API versions choose 8 for impacts
        // and 32 otherwise, using apiVersionNumber as it is when the coroutine runs.
        sensorScope.launch {
            when(apiVersionNumber.value){
                ApiVersionNumber.API_1_0_0 -> settings.accRangeTh = if(forImpacts){8}else{32}
                ApiVersionNumber.API_2_0_0 -> settings.accRangeTh = if(forImpacts){8}else{32}
            }
            writeToSensor(SensorCommand.SETTINGS_TO_SENSOR,settings)
            // Spaces the settings write and the mode write by half a second.
            delay(500)
            writeToSensor(SensorCommand.CHANGE_TRAININGS_MODE,mode = mode)
        }
    }

    /**
     * Sends a fixed 18-byte packet: byte 0 holds the command code and bytes 1 to 17 the payload,
     * left zero when a command has none. For example, a mode change becomes [code, trainingsType,
     * 0 … 0]. A settings payload must fit in 17 bytes, or the copy throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun writeToSensor(command: SensorCommand, data: Any? = null, mode: Mode? = null){
        var byteArray = ByteArray(18)

        byteArray[0] = command.code.toByte()
        when(command){
            SensorCommand.CHANGE_TRAININGS_MODE -> {
                // Throws on the caller's thread before anything is written.
                if(mode == null) throw IllegalStateException("When you want to change the trainings mode you have to provide which mode you want to use!")
                this.mode = mode
                Log.i(TAG, "Change Mode of Sensor to: ${mode.name}")
                // API 1.0.0 sensors get Mode.None's training type for the four jump modes and
                // their own type for every other mode; API 2.0.0 always gets the mode's own type.
                val trainingsType = when(apiVersionNumber.value){
                    ApiVersionNumber.API_1_0_0 -> {
                        when(mode){
                            Mode.Weightlifting -> mode.trainingsType
                            Mode.Strength -> mode.trainingsType
                            Mode.DropJump,
                            Mode.CounterMovementJump,
                            Mode.SquatJump,
                            Mode.LongJump -> Mode.None.trainingsType
                            else -> mode.trainingsType
                        }
                    }
                    ApiVersionNumber.API_2_0_0 -> mode.trainingsType
                }
                byteArray[1] = trainingsType.toByte()
            }

            SensorCommand.SETTINGS_TO_SENSOR -> {
                // Any data that is not a Settings instance is ignored and leaves the payload all
                // zeros.
                if(data is Settings) {
                    var index = 1
                    SensorDataConverter.convertFromSettings(data).toByteArray().forEach {
                        byteArray[index] = it
                        index++
                    }
                }
            }
            else -> { }
        }

        // The write is acknowledged, and its outcome is reported to onCharacteristicWrite, which
        // only logs it.
        peripheral.writeCharacteristic(
            SensorUUIDS.COMMAND_SERVICE,
            SensorUUIDS.COMMAND_CHARACTERISTIC,
            byteArray,
            WriteType.WITH_RESPONSE
        )

        // A shutdown command is followed by a local disconnect, so the link does not stay open on
        // the phone side.
        if(command == SensorCommand.SYSTEM_SHUTDOWN){
            sensorScope.launch {
                delay(250)
                disconnect()
            }
        }
    }

    /**
     * Only logs; a failed notification setup is not retried here.
     */
    override fun onNotificationStateUpdate(
        peripheral: BluetoothPeripheral,
        characteristic: BluetoothGattCharacteristic,
        status: GattStatus
    ) {
        if (status == GattStatus.SUCCESS) {
            val notifying = peripheral.isNotifying(characteristic)
            Log.i(TAG, "Notify set to $notifying for ${characteristic.uuid}")
        }
    }

    override fun onCharacteristicWrite(
        peripheral: BluetoothPeripheral,
        value: ByteArray,
        characteristic: BluetoothGattCharacteristic,
        status: GattStatus
    ) {
        // Failures are logged and nothing else; no command is resent.
        if (status != GattStatus.SUCCESS) {
            Log.e(TAG, "Write to sensor failed!")
            return
        }
        Log.i(TAG, "Write to sensor was successful. Answer is ${value.size}")
    }

    override fun onPhyUpdate(
        peripheral: BluetoothPeripheral,
        txPhy: PhyType,
        rxPhy: PhyType,
        status: GattStatus
    ) {
        // Passes straight to the base callback.
        super.onPhyUpdate(peripheral, txPhy, rxPhy, status)
    }

    /**
     * Dispatches each successful read or notification by characteristic UUID. Failed updates are
     * logged and dropped without touching any state.
     */
    override fun onCharacteristicUpdate(
        peripheral: BluetoothPeripheral,
        value: ByteArray,
        characteristic: BluetoothGattCharacteristic,
        status: GattStatus
    ) {
        if (status != GattStatus.SUCCESS){
            Log.w(TAG, "Characteristic Update was not successful with error code $status")
            return
        }
        when (characteristic.uuid) {
            SensorUUIDS.BATTERY_LEVEL_CHARACTERISTIC -> {
                // Reads the first byte as an unsigned value from 0 to 255.
                val parser = BluetoothBytesParser(value)
                val batteryLevel = parser.getUInt8().toInt()
                Log.i(TAG, "Battery Level: $batteryLevel")

                sensorScope.launch {

                    batteryChargeStatus.emit(batteryLevel)
                }

            }

            SensorUUIDS.SENSOR_INFORMATION_HARDWARE_NUMBER -> {
                // The hardware, firmware and API parsers run as suspend calls in sensorScope, off
                // the Bluetooth callback.
                sensorScope.launch {

                    updateHardwareVersion(value)
                }

            }

            SensorUUIDS.SENSOR_INFORMATION_FIRMWARE_NUMBER -> {
                sensorScope.launch {
                    updateFirmwareNumber(value)
                }
            }

            SensorUUIDS.SENSOR_INFORMATION_SOFTDEVICE_NUMBER -> {
                sensorScope.launch {
                    updateApiVersion(value)
                }
            }

            SensorUUIDS.EVENT_CHARACTERISTIC -> {
                // The event code is the hex form of the first byte read as a decimal number
                val byteString = "${(value[0].toInt() and 0xff).toString(16)}"
                // Example: first byte 0x12 gives "12", which becomes event 12. Only bytes whose
                // hex form has no letter digits turn into a number.
                val event = SensorEvent.fromInt(byteString.toInt())

                when (event) {
                    SensorEvent.SETTINGS_FROM_SENSOR -> {
                        // Byte 16 of the settings reply, read as a boolean, decides whether
                        // calibration must run.
                        needsCalibration = BluetoothBytesParser(value, 16, ByteOrder.LITTLE_ENDIAN).getBooleanUInt8()
                        if (needsCalibration) {
                            Log.i(TAG, "Sensor needs initial calibration!")
                            calibration.clear()
                            println("Set Sensor State Calibration")
                            setSensorState(SensorState.Calibrating)
                        }else{
                            setSensorState(SensorState.Connected)
                        }
                    }

                    SensorEvent.MOVEMENT_START -> {
                        Log.i(TAG, "Movement started!")
                        // Six collected sides end calibration here too, in the same way as the
                        // CALIBRATION branch, so that this movement already counts.
                        if(needsCalibration && calibration.size==6){
                            setSensorState(SensorState.Connected)
                            needsCalibration = false
                            calibration.clear()
                        }
                        // A new repetition begins by recording its start time and dropping every
                        // buffered sample, so only samples from this movement reach the concentric
                        // phase.
                        if (!needsCalibration) {
                            lastRepStartTimeMillis = Instant.now().toEpochMilli()
                            dataPoints= CopyOnWriteArrayList<Datapoint>()
                            sendCastRepetitionEvent(RepetitionEvent(this,SensorEvent.MOVEMENT_START, null, null))
                        }
                    }

                    SensorEvent.VALID_CONCENTRIC_PHASE -> {
                        if (!needsCalibration) {
                            Log.i(TAG, "Concentric movement was valid!")
                            // Samples with timestamp 0 are skipped. The rest are moved into the
                            // first sample's reference frame, except in jump and flywheel modes.
                            val repData = dataPoints
                                .filter { it.timestamp > 0} //filter out sensor data points before movement start
                                .let{
                                if(sensorDataCanBeRotated()){
                                    val inRefAxis = moveDataPointsToReferenceAxis(it)
                                    inRefAxis
                                }else{
                                    it
                                }
                            }.toMutableList()

                            // The event bytes and the buffered samples are combined into one
                            // Repetition, with 0 used as start time if no MOVEMENT_START was seen.
                            val repetition = SensorDataConverter.convertToRep(
                                bytes = value,
                                datapoints = repData,
                                repStartTimestampMillis = lastRepStartTimeMillis?:0,
                                apiVersionNumber = apiVersionNumber.value,
                                sensorEvent = SensorEvent.VALID_CONCENTRIC_PHASE,
                                mode = mode
                            )
                            sendCastRepetitionEvent(RepetitionEvent(
                                sensor = this,
                                sensorEvent = SensorEvent.VALID_CONCENTRIC_PHASE,
                                mode = mode,
                                repetition = repetition
                            ))
                            currentEccentricRepetition = null
                        }
                    }

                    SensorEvent.INVALID_CONCENTRIC_PHASE -> {
                        if (!needsCalibration) {
                            currentEccentricRepetition = null
                            sendCastRepetitionEvent(RepetitionEvent(this,SensorEvent.INVALID_CONCENTRIC_PHASE, null, null))
                        }
                    }

                    SensorEvent.START_ECCENTRIC_PHASE -> {
                        Log.i(TAG, "Eccentric Phase starts")

                    }

                    SensorEvent.VALID_ECCENTRIC_PHASE -> {
                        if (!needsCalibration) {
                            Log.i(TAG, "Eccentric phase ended valid!")

                            // This local list hides the field, so the eccentric repetition is
                            // built from the event bytes with no samples.
                            val dataPoints = mutableListOf<Datapoint>()

                            val repetition = SensorDataConverter.convertToRep(
                                bytes = value,
                                datapoints = dataPoints,
                                repStartTimestampMillis = lastRepStartTimeMillis?:0,
                                apiVersionNumber = apiVersionNumber.value,
                                sensorEvent = SensorEvent.VALID_ECCENTRIC_PHASE,
                                mode = mode
                            )

                            sendCastRepetitionEvent(RepetitionEvent(
                                sensor = this,
                                sensorEvent = SensorEvent.VALID_ECCENTRIC_PHASE,
                                mode = mode,
                                repetition = repetition
                            ))

                            // In weightlifting the buffer is kept, so samples keep collecting
                            // until VALID_WEIGHT_LIFTING_ECCENTRIC_PHASE consumes them.
                            if(mode != Mode.Weightlifting){
                                this.dataPoints = CopyOnWriteArrayList<Datapoint>()
                            }
                        }
                    }

                    SensorEvent.INVALID_ECCENTRIC_PHASE -> {
                        if (!needsCalibration) {
                            Log.i(TAG, "Eccentric phase ended invalid!")

                            dataPoints = CopyOnWriteArrayList<Datapoint>()
                        }
                    }

                    SensorEvent.ERROR_RANGE -> {
                        Log.i(TAG, "Measurement range overflow!")
                    }

                    // Byte 1 is the site and byte 2 the normal vector. Example: (1, 3) is new and
                    // from an allowed site, so it is stored and published; a repeated (1, 3) or a
                    // site of 3 only sets NextSide. Once six pairs are stored, the next
                    // CALIBRATION event sets Connected.
                    SensorEvent.CALIBRATION -> {
                        if (needsCalibration) {
                            if (calibration.size < 6) {
                                val site = BluetoothBytesParser(value, 1, ByteOrder.BIG_ENDIAN).getUInt8().toInt()
                                val normal_vec = BluetoothBytesParser(value, 2, ByteOrder.BIG_ENDIAN).getUInt8().toInt()
                                val sideOrientation =
                                    Pair(site, normal_vec)
                                Log.i(TAG, "Calibration Site: $sideOrientation}")

                                if (
                                    !calibration.contains(sideOrientation)
                                    &&(sideOrientation.first in listOf(1,2,4))
                                ){
                                    Log.i(TAG, "side ${sideOrientation} calibrated")
                                    calibration.add(sideOrientation)
                                    setSensorState(SensorState.Calibrating)
                                    Log.i(TAG, "Sending Calibration Event: $calibration")
                                    sendCalibrationState(CalibrationEvent(this, calibration))
                                }else{
                                    // Side already calibrated or not a valid calibration site
                                    setSensorState(SensorState.NextSide)
                                }

                            } else {
                                setSensorState(SensorState.Connected)
                                Log.i(TAG, "Fully calibrated!")
                                needsCalibration= false
                            }
                        }
                    }

                    SensorEvent.MOTION_RESET -> {
                        Log.i(TAG, "Motion reset event received")
                    }

                    SensorEvent.IMPACT_RESET -> {
                        Log.i(TAG, "Impact reset event received")
                    }

                    SensorEvent.INVALID_WEIGHT_LIFTING__PHASE -> {
                        Log.i(TAG, "Received Invalid Eccentric Weightlifting phase")
                        // Unlike the other repetition branches, this event is forwarded even while
                        // calibration is pending.
                        sendCastRepetitionEvent(RepetitionEvent(
                            sensor = this,
                            sensorEvent = SensorEvent.INVALID_WEIGHT_LIFTING__PHASE,
                            mode = mode,
                            repetition = null
                        ))
                    }

                    SensorEvent.VALID_WEIGHT_LIFTING_ECCENTRIC_PHASE -> {
                        Log.i(TAG, "Received Valid Eccentric Weightlifting phase")
                        if (!needsCalibration) {
                            // Rotation is skipped for an empty list and for modes where
                            // sensorDataCanBeRotated is false.
                            val repData = dataPoints
                                .filter { it.timestamp > 0} //filter out sensor data points before movement start
                                .toMutableList()
                                .let {
                                    if (it.isNotEmpty() && sensorDataCanBeRotated()) {
                                        val inRefAxis = moveDataPointsToReferenceAxis(it)
                                        inRefAxis.toMutableList()
                                    } else it
                                }

                            val repTimestamp= Instant.now().toEpochMilli()
                            // Built directly rather than through SensorDataConverter; only the
                            // trailing arguments carry values: 0L, the current epoch milliseconds,
                            // the samples and timeConc.
                            val repetition = Repetition(
                                null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null,
                                0L,
                                repTimestamp,
                                repData,
                                timeConc,
                            )


                            sendCastRepetitionEvent(RepetitionEvent(
                                sensor = this,
                                sensorEvent = SensorEvent.VALID_WEIGHT_LIFTING_ECCENTRIC_PHASE,
                                mode = mode,
                                repetition = repetition
                            ))

                            dataPoints= CopyOnWriteArrayList<Datapoint>()
                        }

                    }

                    else -> {}
                }
            }


            // Every sample is published on sensorOrientation, but one with timestamp 0 returns
            // before it is buffered or updates timeConc.
            SensorUUIDS.DATA_CHARACTERISTIC -> {
                val datapoint = SensorDataConverter.convertToData(address, value, mode)
                sendDataPoint(datapoint)
                if(datapoint.timestamp == 0f){
                    return
                }
                dataPoints.add(datapoint)
                timeConc = datapoint.timestamp
            }

            else -> {
                Log.i(TAG, "Char update on ${characteristic.uuid}")
            }
        }
    }

    /**
     * Copies the eccentric metrics into the repetition when the stored eccentric phase ended less
     * than 5000 ms ago, and returns the repetition either way. Example: an eccentric end 3000 ms
     * ago and a duration of 1200 give eccRest 1800.
     */
    private fun addCurrentEccentricRepToRep(repetition: Repetition?): Repetition?{
        if(repetition == null) return null
        currentEccentricRepetition?.let{eccEntry ->
            val timeSinceEcc = Instant.now().toEpochMilli() - eccEntry.repEndTimestampMillis
            if(timeSinceEcc<5000) {
                repetition.eccDistance = eccEntry.distance
                repetition.eccDuration = eccEntry.duration
                repetition.eccVelocity = eccEntry.velocity
                repetition.eccVelocityPeak = eccEntry.velocityMax
                repetition.eccRest = repetition.duration?.let { timeSinceEcc - it }
                Log.i(TAG, "Eccentric Rest: ${repetition.eccRest}")

                Log.i(TAG, "Concentric Metric: ${Instant.now().toEpochMilli()} , ${eccEntry.repEndTimestampMillis} , ${repetition.duration}")
                Log.i(TAG, "Added Eccentric to current Concentric Rep: ${repetition.eccRest}")
                return repetition
            }
        }
        return repetition
    }

    /**
     * False for the three jump modes and FlyWheel; their samples stay in the sensor's own axes.
     */
    private fun sensorDataCanBeRotated(): Boolean = !listOf(
        Mode.CounterMovementJump,
        Mode.DropJump,
        Mode.SquatJump,
        Mode.FlyWheel,
    ).contains(mode)

    /**
     * Runs only for VMP_SB devices and only until incompatiblePhone holds a value. Once more than
     * 10 s have passed since the first recorded sample, it counts the samples after the first 4 s
     * and divides by 6 with integer division. Example: 330 samples give 55 Hz (compatible), 290
     * give 48 Hz, which is below 50 and flags the phone.
     */
    private fun checkIfDataPointFrequencyValidForSensorBarKit() {
        if(deviceName != SensorDeviceName.VMP_SB) return
        if(incompatiblePhone.value != null) return

        val nowMillis = System.currentTimeMillis()
        timestamps.add(nowMillis)
        // Measure the sample rate over 6 s after skipping the first 4 s
        if(timestamps.first()+4000+6000 < nowMillis){

            val sampleRate = timestamps.filter{ it > timestamps.first()+4000}.size/6
            Log.i(TAG, "Sensor datapoint frequency check: $address $sampleRate Hz")

            val incompatible = sampleRate < 50
            sensorScope.launch { incompatiblePhone.emit(incompatible) }
        }
    }

    /**
     * The frequency check runs on the callback thread before the sample is emitted.
     */
    private fun sendDataPoint(datapoint: Datapoint){
        checkIfDataPointFrequencyValidForSensorBarKit()

        sensorScope.launch { _sensorOrientation.emit(datapoint) }
    }

    private fun sendCastRepetitionEvent(repetitionEvent: RepetitionEvent){
        Log.i(TAG, "Broadcasting Repetition-Event")
        sensorScope.launch { _sensorRepState.emit(repetitionEvent) }
    }

    private fun sendCalibrationState(calibrationEvent: CalibrationEvent){
        Log.i(TAG, "Broadcasting Calibration State")
        sensorScope.launch { _sensorCalibrationState.emit(calibrationEvent) }
    }

    /**
     * Uses the first sample as origin. Each position is shifted by the first position and then
     * rotated by the first quaternion's reference(), each acceleration is rotated the same way,
     * and each quaternion is multiplied by that reference. Timestamp, vz, e, rev and p are copied
     * unchanged. An empty input gives an empty list.
     */
    private fun moveDataPointsToReferenceAxis(dataPoints: List<Datapoint>): MutableList<Datapoint>{
        val repData = mutableListOf<Datapoint>()

        if (dataPoints.isNotEmpty()){
            val refQuaternion = dataPoints.first().quaternion.reference()
            val ox= dataPoints.first().sx
            val oy= dataPoints.first().sy
            val oz= dataPoints.first().sz
            dataPoints.forEach {
                val refPosition= Vector(it.sx-ox,it.sy-oy,it.sz-oz).rotateBy(refQuaternion)
                val refAcc = Vector(it.ax,it.ay,it.az).rotateBy(refQuaternion)
                val newQuaternion= (it.quaternion)*refQuaternion

                val dataPoint= Datapoint(
                    sensorAddress = address,
                    sx = refPosition.x,
                    sy = refPosition.y,
                    sz = refPosition.z,

                    timestamp = it.timestamp,
                    vz = it.vz,
                    ax = refAcc.x,
                    ay = refAcc.y,
                    az = refAcc.z,
                    quaternion = newQuaternion,
                    e = it.e,
                    rev = it.rev,
                    p = it.p
                )

                repData.add(dataPoint)
            }

        }

        return repData
    }

    /**
     * Clears collected sides and forces calibration again, so repetition events are ignored until
     * six sides are collected; the calibration event carries null instead of a list.
     */
    suspend fun resetCalibration() {
        calibration.clear()
        needsCalibration = true
        setSensorState(SensorState.NextSide)
        sendCalibrationState(CalibrationEvent(this, null))
    }

    /**
     * Chooses mode, filter and thresholds from the session's target exercise and sends them with
     * writeExerciseSetting. Any API version other than "2.0.0" falls back to Strength. Example: a
     * target distanceThreshold of 0.15 gives minDistance 15. A negative target value is replaced
     * by the exercise's own threshold, and if neither is set, 20 is used.
     */
    fun setupSensor(workoutSession: WorkoutSession) {
        // Determine mode and filter from exercise type/equipment
        val target= workoutSession.workoutSummary.target
        val definition = target?.exercise?.target?.definition()
        var mode = Mode.Strength
        var filter = Filter.IIR_5HZ
        var fastNoMotionReset = false
        if(definition != null) {
            when(definition.exerciseType){
                ExerciseCategory.ExerciseType.Weightlifting -> {
                    mode = Mode.Weightlifting
                }
                ExerciseCategory.ExerciseType.JumpCounter -> {
                    mode = Mode.CounterMovementJump
                    fastNoMotionReset = true
                }
                ExerciseCategory.ExerciseType.JumpDrop -> {
                    mode = Mode.DropJump
                }
                ExerciseCategory.ExerciseType.Strength -> {
                    when(definition.equipmentType){
                        ExerciseTag.EquipmentType.Flywheel -> {
                            mode = Mode.FlyWheel
                        }
                        else -> {
                            // Default Strength
                        }
                    }
                }
                ExerciseCategory.ExerciseType.Jump -> {
                    mode = Mode.SquatJump
                    fastNoMotionReset = true
                }
                ExerciseCategory.ExerciseType.Unassigned -> {}
                else -> {}
            }
        }
        // Compares the version string, so any API version other than exactly "2.0.0" gets Strength
        // mode.
        if(apiVersionNumber.value.apiVersion != "2.0.0"){
            mode = Mode.Strength
            filter = Filter.IIR_5HZ
        }


        val barbell = target?.exercise?.target?.inclinationRejectionBasedOnEquipment() ?: false
        val impactOptimised =  target?.exercise?.target?.impactOptimised ?: false
        // The target's threshold comes first and the exercise's threshold is the fallback, both
        // scaled by 100 and truncated to Int.
        var minDistance =  target?.distanceThreshold?.times(100)?.toInt()?:target?.exercise?.target?.distanceThreshold?.times(100)?.toInt()
        if(minDistance != null && minDistance < 0){
            minDistance = target?.exercise?.target?.distanceThreshold?.times(100)?.toInt()
        }

        this.writeExerciseSetting(mode,barbell, impactOptimised ,minDistance ?: 20, filter, fastNoMotionReset)
    }

    /**
     * Logs with SensorService's tag rather than this class's.
     */
    override fun onMtuChanged(peripheral: BluetoothPeripheral, mtu: Int, status: GattStatus) {
        Log.i(SensorService.TAG, "MTU changes to $mtu for $peripheral")
    }

    override fun toString(): String {
        return "Sensor(peripheral=${peripheral.name},address=${peripheral.address} )"
    }

    /**
     * Two sensors are equal when their peripherals have the same name and address, whatever the
     * constructor's address field or state holds; hashCode combines the same two values.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other)return true
        if(other !is Sensor) return false
        if(this.peripheral.name != other.peripheral.name) return false
        if(this.peripheral.address != other.peripheral.address) return false
        return true
    }

    override fun hashCode(): Int {
        return peripheral.address.hashCode()*31+ peripheral.name.hashCode()
    }

    /**
     * HW_610, HW_611 and HW_621 support only Strength and Weightlifting; every other hardware
     * version gets every Mode.
     */
    fun supportedModesForHardwareVersion(): List<Mode>{
        return when(hardwareNumber.value){
            HardwareVersion.HW_500,
            HardwareVersion.HW_510,
            HardwareVersion.HW_600,
            HardwareVersion.HW_601,
            HardwareVersion.HW_620 -> Mode.values().toList()

            HardwareVersion.HW_610,
            HardwareVersion.HW_611,
            HardwareVersion.HW_621 -> listOf(Mode.Strength, Mode.Weightlifting)

            else -> Mode.values().toList()
        }
    }

    /**
     * Starts a Nordic DFU upload from the zip file, with no retries, no kept bond and a foreground
     * service. A call while controller is already set does nothing. Setting controller turns on
     * the DFU callbacks below.
     */
    internal fun performSensorUpdate(dfuFile: File){
        if(controller == null) {
            val sensorAddress = peripheral.address
            val sensorName = peripheral.name
            val starter = DfuServiceInitiator(sensorAddress)
                .setDeviceName(sensorName)
                .setKeepBond(false)
                .setNumberOfRetries(0)
                .setForeground(true)
            starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            starter.setPacketsReceiptNotificationsValue(1)
            starter.setPrepareDataObjectDelay(400)
            starter.setZip(Uri.fromFile(dfuFile), dfuFile.absolutePath)

            // start returns at once; progress arrives through the registered listener callbacks.
            controller = starter.start(context, DfuService::class.java)

            setSensorUpdateState(SensorUpdateState.Initialization)
            setSensorState(SensorState.Updating)
        }
    }

    override fun onDeviceConnecting(deviceAddress: String) {
        Log.i(TAG, "Device Connecting")
    }

    /**
     * During an update, each connection resets the sensor to Strength mode, which also sets
     * this.mode.
     */
    override fun onDeviceConnected(deviceAddress: String) {
        Log.i(TAG, "On Device Connected")
        if (controller == null) return
        this@Sensor.writeToSensor(SensorCommand.CHANGE_TRAININGS_MODE, mode = Mode.Strength)
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        Log.i(TAG, "Dfu Process Starting")
    }

    override fun onDfuProcessStarted(deviceAddress: String) {
        Log.i(TAG, "On Dfu Process Started")
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        Log.i(TAG, "On Enable Dfu Mode")
    }

    /**
     * Converts percent to a fraction, so 45 is published as 0.45, and marks the state as Uploading
     * on every progress event.
     */
    override fun onProgressChanged(
        deviceAddress: String,
        percent: Int,
        speed: Float,
        avgSpeed: Float,
        currentPart: Int,
        partsTotal: Int
    ) {
        Log.i(TAG, "Update Progress: $percent")
        if (controller == null) return
        sensorScope.launch {
            sensorUpdateProgress.emit(percent.toFloat()/100)
            setSensorUpdateState(SensorUpdateState.Uploading)
        }
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        Log.i(TAG, "On Firmware Validation $deviceAddress")
        if (controller == null) return
        setSensorUpdateState(SensorUpdateState.Validating)
    }

    override fun onDeviceDisconnecting(deviceAddress: String?) {
        Log.i(TAG, "On Device Disconnecting $deviceAddress")
        if (controller == null) return
        setSensorUpdateState(SensorUpdateState.Disconnecting)
    }

    override fun onDeviceDisconnected(deviceAddress: String) {
        Log.i(TAG, "On Device Disconnected $deviceAddress")
    }

    /**
     * A finished update clears the calibration sides and reports the sensor as disconnected.
     */
    override fun onDfuCompleted(deviceAddress: String) {
        if (controller == null) return
        calibration.clear()
        setSensorUpdateState(SensorUpdateState.Success)
        setSensorState(SensorState.Disconnected)
    }

    override fun onDfuAborted(deviceAddress: String) {
        Log.i(TAG, "On Dfu Aborted $deviceAddress")
    }

    /**
     * Any DFU error during this instance's update sets the Error state and reports the sensor as
     * disconnected.
     */
    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        if (controller == null) return
        setSensorUpdateState(SensorUpdateState.Error)
        setSensorState(SensorState.Disconnected)
    }

    override fun onLogEvent(deviceAddress: String?, level: Int, message: String?) {
        Log.i(TAG, "DFU Log: $deviceAddress, $level, $message")
    }

    /**
     * Suspends nothing; the state change is still launched in sensorScope.
     */
    internal suspend fun onSensorDisconnected(){
        setSensorState(SensorState.Disconnected)
    }

}
