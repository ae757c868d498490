/*
 * Manages Bluetooth LE discovery and connection of sensors, and exposes their combined states as
 * flows. startScan resets per-scan state and starts a service-filtered scan. The callback object
 * then takes the first matching peripheral, stops the scan and connects it. On connection it
 * decides whether the new sensor may join the ones already connected, and either adds it or
 * disconnects it. sensorMap is the shared SensorList snapshot that every query, disconnect helper
 * and derived flow reads, and the per-sensor StateFlows are merged by re-collecting them each time
 * that list changes.
 */
package com.welvovel.core.sensor

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.core.sensor.util.SensorUUIDS
import com.welie.blessed.BluetoothCentralManager
import com.welie.blessed.BluetoothCentralManagerCallback
import com.welie.blessed.BluetoothPeripheral
import com.welie.blessed.ConnectionState
import com.welie.blessed.HciStatus
import com.welie.blessed.ScanFailure
import com.welie.blessed.ScanMode
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SensorService @Inject constructor(
    private val context: Context
) {

    init {
        Log.i(TAG, "Init $this")
    }

    companion object {
        internal val TAG: String? = SensorService::class.simpleName

        /**
         * Picks runtime permissions by platform level. API 31+ needs BLUETOOTH_SCAN and
         * BLUETOOTH_CONNECT. API 29+ needs fine location, but only when the app also targets 29+.
         * Every other case needs coarse location.
         */
        fun  getRequiredPermissions(context: Context): List<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.Q) {
                listOf(Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                listOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }

        /**
         * Combines the flows of all sensors in the current sensor list and emits the list of their values
         */
        inline fun <reified T> Flow<SensorList>.instantCombine(
            crossinline listElementToFlow: (Sensor) -> StateFlow<T>
        ): Flow<List<T>> = channelFlow {
            // collectLatest cancels the previous combine as soon as a new SensorList arrives, so
            // emitted lists always match the latest sensors.
            this@instantCombine.collectLatest { sensorList ->
                val flows = sensorList.getAllSensors().map { listElementToFlow(it) }
                // combine over an empty list of flows would emit nothing, so an empty list is sent
                // explicitly to let collectors see that no sensors remain.
                if (flows.isEmpty()) {
                    send(emptyList())
                } else {
                    combine(flows) { it.toList() }.collect { send(it) }
                }
            }
        }
    }

    /**
     * State variables
     * unsupportedSensor: true, when current sensor is not supported (e.g. not supported fw version)
     *
     */
    val unsupportedSensor = MutableStateFlow(false)

    /**
     * Tied to the main looper, so the central manager delivers its callbacks on the main thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    //this is the main event-handler for this class
    private val central: BluetoothCentralManager by lazy {
        // Built lazily on first access. By then centralManagerCallback, which is declared further
        // down, is initialized, and scans use low-latency mode.
        BluetoothCentralManager(context, centralManagerCallback, handler).apply {
            setScanMode(ScanMode.LOW_LATENCY)
        }
    }

    /**
     * Set by startScan. When true, onDiscovered accepts only VMP_SB peripherals.
     */
    private var scanForSecondVmpSB = false
    private var scanJob: Job? = null
    /**
     * Guards onDiscovered so only one peripheral per scan is connected; only startScan clears it.
     */
    private var triedToConnectSensorInCurrentScan = false

    /**
     * Default capacity is rendezvous, so a send suspends until a receiver takes it.
     */
    val newSensorConnectedEventChannel = Channel<Unit>()
    private val sensorScope= SensorScope()

    /**
     * Single shared snapshot of known sensors. Every getter reads its current value, and replacing
     * it triggers every derived flow.
     */
    internal var sensorMap: MutableStateFlow<SensorList> = MutableStateFlow(SensorList())

    /**
     * Bluetooth Callback
     */
    private val centralManagerCallback: BluetoothCentralManagerCallback = object : BluetoothCentralManagerCallback() {
        override fun onConnected(peripheral: BluetoothPeripheral) {
            Log.i(TAG, "Device ${peripheral.name} connected")
            // The connecting flag is reset whether or not the new sensor is accepted below.
            sensorScope.launch { resetConnecting() }
            if (!SensorDeviceName.fromBluetoothDeviceName(peripheral.name).isSupported) {
                // if the sensor -> Wrong firmware might be connected its important to trigger to update dialog but not sending info requests
                sensorScope.launch { markUnsupported(this@SensorService) }
            }
            val otherExistingConnectedSensors = sensorMap.value.getAllSensors()
                .filter { x -> x.connectionState == ConnectionState.CONNECTED }


            // Decides acceptance from sensors already CONNECTED. With none, any sensor fits. With
            // exactly one VMP_SB, only a peripheral named like VMP_SB fits. With one VMP, or two
            // or more of anything, it is rejected.
            val newSensorIsFitting = when (otherExistingConnectedSensors.size) {
                // recognize new connected sensor
                0 -> {
                    true
                }
                // if only one sensor is connected, check that we are not trying to connect two VMPs
                1 -> {
                    when (otherExistingConnectedSensors.firstOrNull()?.deviceName) {
                        // if one VMP_SB is connected we connect other VMP_SB
                        SensorDeviceName.VMP_SB -> peripheral.name == SensorDeviceName.VMP_SB.bluetoothDeviceName
                        else -> false
                    }
                }
                // more than 1 connected sensor is not supported
                else -> false
            }

            Log.i(
                TAG,
                "Connected Sensors: " + (sensorMap.value.getAllSensors().map { "Id: ${it.address} Device: ${it.deviceName} \n" })
            )

            // Resolved from foundSensors, which onDiscovered filled before calling connect;
            // without that entry the connection is left unhandled.
            val sensor = foundSensors.firstOrNull { it.peripheralAddress == peripheral.address }

            if (sensor == null) {
                Log.e(
                    TAG,
                    "Sensor with address: ${peripheral.address} was not found in list of foundSensors"
                )
                return
            }

            // Gives a new VMP_SB the side opposite an existing connecting or connected VMP_SB. For
            // example, if the other sits LEFT, the new one gets RIGHT; if there is no other, or it
            // sits RIGHT, it gets LEFT.
            if (sensor.deviceName == SensorDeviceName.VMP_SB) {
                sensor.setBarbellPlacement(
                    if (sensorMap.value.getAllSensors().filter {
                            it.address != peripheral.address
                                    && it.deviceName == SensorDeviceName.VMP_SB
                                    && it.peripheralIsConnectingOrConnected()
                        }.firstOrNull()?.barbellPlacement?.value == BarbellPlacement.LEFT
                    ) {
                        BarbellPlacement.RIGHT
                    } else {
                        BarbellPlacement.LEFT
                    }
                )

            }


            // Rejected sensors are disconnected rather than left connected alongside the accepted
            // ones.
            if (newSensorIsFitting) {
                try {
                    // add the connected sensor to the sensor list and announce it
                    sensorScope.launch {
                        sensor.addConnectedSensor(this@SensorService)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error occurred", e)
                }
                //ask for sensor settings after successful init (will be triggered only ones at first connection)

                if (SensorDeviceName.fromBluetoothDeviceName(peripheral.name).isSupported) {
                    sensor.requestSensorSettings()
                }
            } else {
                sensor.disconnect()
            }
        }

        override fun onConnectionFailed(
            peripheral: BluetoothPeripheral,
            status: HciStatus
        ) {

            Log.i(TAG, "Connection attempt failed!")
            // Drops the failed candidate. triedToConnectSensorInCurrentScan stays true, so nothing
            // else is connected until startScan runs again.
            foundSensors.removeAll { it.peripheralAddress == peripheral.address }
            sensorScope.launch { resetConnecting() }
        }

        override fun onDisconnected(
            peripheral: BluetoothPeripheral,
            status: HciStatus
        ) {
            Log.i(TAG, "Disconnected from ${peripheral.name} with status $status")

            sensorScope.launch {
                notifySensorDisconnected(peripheral)
                // Emits a copy with a fresh lastUpdated timestamp, because a StateFlow skips
                // values equal to the current one and collectors would otherwise miss the change.
                sensorMap.emit(sensorMap.value.copy(lastUpdated = System.currentTimeMillis()))
            }
        }

        override fun onDiscovered(
            peripheral: BluetoothPeripheral,
            scanResult: ScanResult
        ) {
            if (triedToConnectSensorInCurrentScan) {
                return
            }
            Log.i(TAG, "Found peripheral " + peripheral.name)
            Log.i(TAG, "Peripheral has a rssi of: " + scanResult.rssi)

            val sensorDeviceName = SensorDeviceName.fromBluetoothDeviceName(peripheral.name)

            // In second-VMP_SB mode only that device type counts; otherwise any name that maps to
            // a known SensorDeviceName qualifies.
            val isTheRightDevice = if (scanForSecondVmpSB) {
                sensorDeviceName == SensorDeviceName.VMP_SB
            } else {
                sensorDeviceName != SensorDeviceName.UNDEFINED
            }

            if (isTheRightDevice) {
                // Set before the asynchronous work so further advertisements in the same scan are
                // ignored.
                triedToConnectSensorInCurrentScan = true
                sensorScope.launch { setConnecting() }
                val sensor =
                    Sensor(
                        peripheral.address,
                        peripheral,
                        context,
                        SensorState.Connecting
                    )
                // Registered before connect so onConnected or onConnectionFailed can find it by
                // address. The scan is stopped first, then the Sensor is passed as the peripheral
                // callback.
                foundSensors.add(sensor)
                stopScan()
                central.connect(peripheral, sensor)
            }
        }

        //Callback called when bluetooth adapter active or deactivated again
        override fun onBluetoothAdapterStateChanged(state: Int) {
            if (state == BluetoothAdapter.STATE_ON) {
                Log.i(TAG, "Bluetooth adapter enabled!")
            }
        }

        //Callback called scan task failed
        override fun onScanFailed(scanFailure: ScanFailure) {
            Log.i(TAG, "Scan failed with $scanFailure")
        }

    }

    // List of found sensors in current scan
    val foundSensors: MutableList<Sensor> = mutableListOf()


    private val _isSearchingForSensor = MutableStateFlow(false)
    val isSearchingForSensor = _isSearchingForSensor.asStateFlow()

    internal val _isConnectingSensor = MutableStateFlow(false)
    val isConnectingSensor = _isConnectingSensor.asStateFlow()

    /**
     * Starts lazily on first subscriber. Until then it holds the value computed from the current
     * snapshot.
     */
    fun anySensorsUpdating(scope: CoroutineScope): StateFlow<Boolean> =
        AnySensorsUpdatingFlow(sensorMap.instantCombine { sl ->
            sl.isSensorUpdating
        }).stateIn(
            scope,
            SharingStarted.Lazily,
            sensorMap.value.getAllSensors().any { it.isSensorUpdating.value }
        )

     /**
      * True while any sensor reports Disconnected; the initial value comes from the current
      * snapshot.
      */
     fun anyUnconnectedSensors(scope: CoroutineScope): StateFlow<Boolean> =
        AnyUnconnectedSensorsFlow(allSensorStates).stateIn(
            scope,
            SharingStarted.Lazily,
            isAnySensorInState(SensorState.Disconnected)
        )

    fun getSensorsInState(
        scope: CoroutineScope,
        vararg states: SensorState
    ): StateFlow<List<Sensor>> {
        // Initial value is the synchronous filter of the current list; later values come from the
        // merged state flow.
        return SensorStatesFlow(allSensorStates, this, states).stateIn(
            scope,
            SharingStarted.Lazily,
            sensorMap.value.getSensorInState(*states)
        )
    }

    fun getUpdatingSensors(scope: CoroutineScope): StateFlow<List<Sensor>> =
        UpdatingSensorsFlow(sensorUpdateStates, this).stateIn(
            scope,
            SharingStarted.Lazily,
            sensorMap.value.getUpdatingSensors()
        )

    fun anySensorsInState(
        scope: CoroutineScope,
        vararg states: SensorState
    ): StateFlow<Boolean> = AnySensorsInState(allSensorStates, states).stateIn(
        scope,
        SharingStarted.Lazily,
        isAnySensorInState(*states)
    )

    /**
     * Built on first access; the underlying channelFlow starts only when collected.
     */
    val strangeFirmwareVersionSensors: Flow<Sensor?> by lazy {
        StrangeFirmwareSensorFlow(channelFlow { instantCombineStrangeFirmware(sensorMap) }, this)
    }

    /**
     * Shared source for the state-based getters. It re-combines each sensor's sensorState whenever
     * sensorMap changes.
     */
    private val allSensorStates: Flow<List<SensorState>> by lazy { sensorMap.instantCombine { it.sensorState } }

    private val sensorUpdateStates: Flow<List<SensorUpdateState>> by lazy { channelFlow { instantCombine(sensorMap) } }

    fun getFirstSensor() = sensorMap.value.getFirstSensor()

    fun getAllSensors() = sensorMap.value.getAllSensors()

    /**
     * Get Sensor by Bluetooth Address. Use in sensor only.
     *
     * @param address
     */
    @Deprecated("Use Sensor instance instead of BluetoothAddress outside this class")
    fun getSensor(address: String): Sensor? = sensorMap.value.getSensor(address)

    // returns only CONNECTED and CONNECTING sensors
    fun getSensorConnectedAndConnecting(): List<Sensor> {
        // Filters on the Bluetooth connection state, not on SensorState.
        return sensorMap.value.getSensorsInConnectionState(
            ConnectionState.CONNECTED,
            ConnectionState.CONNECTING
        )
    }

    fun getSensorConnectedAndConnectingOrUpdating(): List<Sensor> {
        return sensorMap.value.getSensorConnectedAndConnectingOrUpdating()
    }


    /**
     * Get current sensor count
     */
    val sensorCount get() = sensorMap.value.getSensorCount()

    /**
     * check if any sensor is Updating
     */
    suspend fun isAnySensorUpdating(): Boolean = sensorMap.value.getAllSensors().any { it.isSensorUpdating.value }

    /**
     * Returns if for all sensors which are in the sensor list any of them is in the state
     * This is only true if the sensorList includes any sensor
     *
     * @param states
     */
    fun isAnySensorInState(vararg states: SensorState) = sensorMap.value.isAnySensorInState(*states)

    /**
     * Never returns normally, because collecting a StateFlow does not complete; it ends only by
     * cancellation.
     */
    suspend fun collectSensors(collector: FlowCollector<List<Sensor>>): Nothing =
        sensorMap.collect(CollectSensorsCollector(collector))

    /**
     * Check if scanning should continue until timeout
     */
    fun shouldContinueSearch(peripheral: BluetoothPeripheral): Boolean {
        // Rules are checked in order. For example, one VMP_SB connected gives VMP count 0 and
        // VMP_SB count 1, so the result is true; two VMP_SB give false; any connected VMP gives
        // false.
        val sensorDeviceName = SensorDeviceName.fromBluetoothDeviceName(peripheral.name)
        val connectedSensors =
            sensorMap.value.getSensorsInConnectionState(
                ConnectionState.CONNECTED,
                ConnectionState.CONNECTING
            )
        return when {
            // if our DeviceName is not supported its not a welvovel sensor
            !sensorDeviceName.isSupported -> {
                Log.i(TAG, "WelvovelManager: shouldContinue: invalid name")
                false
            }
            // if sensors are empty the connection limit is not reached
            connectedSensors.isEmpty() -> {
                Log.i(TAG, "WelvovelManager: shouldContinue: limit not reached")
                true
            }
            // if one VMP is connected we do not scan anymore
            connectedSensors.count { sensor -> sensor.deviceName == SensorDeviceName.VMP } > 0 -> {
                Log.i(
                    TAG,
                    "WelvovelManager: shouldContinue: connection limit for VMP reached"
                )
                false
            }
            // if more than one VMP_SB is connected we do not scan anymore
            connectedSensors.count { sensor -> sensor.deviceName == SensorDeviceName.VMP_SB } > 1 -> {
                Log.i(
                    TAG,
                    "WelvovelManager: shouldContinue: connection limit for VMP_SB reached"
                )
                false
            }
            // otherwise we keep scanning
            else -> {
                Log.i(TAG, "WelvovelManager: shouldContinue true " + sensorDeviceName)
                true
            }
        }
    }

    /**
     * toggle barbell placement for 2 sb sensors
     */
    fun toggleBarbellPlacement(new: BarbellPlacement, sensor: Sensor) {
        // No-op when the requested side is already set, so the partner is not flipped needlessly.
        if (sensor.barbellPlacement.value == new) {
            return
        }

        // The partner is the first sensor with a different address, whatever its device type.
        val otherSensor =
            sensorMap.value.getAllSensors().firstOrNull { it.peripheralAddress != sensor.peripheralAddress }

        // Applied before the partner lookup result is checked, so a lone sensor still changes
        // side.
        sensor.setBarbellPlacement(new)

        if (otherSensor == null) {
            Log.e(TAG, "Can't toggle sensor bar placement. Second sensor not found")
            return
        } else {
            otherSensor.setBarbellPlacement(
                if (new == BarbellPlacement.LEFT) {
                    BarbellPlacement.RIGHT
                } else {
                    BarbellPlacement.LEFT
                }
            )
        }
    }

    /**
     * Disconnect all sensors in the sensor list
     *
     * @param keepConnected: vararg containing the Sensors to keep connected
     */
    fun disconnectAll(vararg keepConnected: Sensor) =
        sensorMap.value.getAllSensors()
            .filter { !keepConnected.contains(it) }
            .forEach { it.disconnect() }

    /**
     * Disconnect the given sensors, matched by their address
     */
    fun disconnectAll(sensors: List<Sensor>) =
        sensorMap.value.getAllSensors()
            .filter { sensor -> sensors.map { it.address }.contains(sensor.address) }
            .forEach { it.disconnect() }

    /**
     * Disconnect all sensors that are not compatible with this phone
     */
    fun disconnectIncompatibleSensors() =
        sensorMap.value.getAllSensors().asSequence().filter { it.incompatiblePhone.value == true }
            .forEach { it.disconnect() }

    /**
     * shut down all connected sensors
     */
    fun shutDownAll() = sensorMap.value.getAllSensors().forEach { sensor ->
            sensor.shutDownSensor()
        }

    /**
     * Check if the sensor list is empty
     */
    fun isSensorListEmpty() = sensorMap.value.getSensorCount() == 0

    /**
     * Start scanning for sensors
     */
    fun startScan() {
        // Re-arms onDiscovered for the new scan.
        triedToConnectSensorInCurrentScan = false
        // if a vmp_sb is connected we scan for another one, otherwise we disconnect previous sensors
        scanForSecondVmpSB =
            sensorMap.value.getAllSensors()
                .filter { it.connectionState != ConnectionState.DISCONNECTED }
                .any { it.deviceName == SensorDeviceName.VMP_SB }

        if (!scanForSecondVmpSB) {
            // disconnect all connected peripherals
            central.connectedPeripherals.forEach {
                it.cancelConnection()
            }
        }

        // Cancels any earlier start still pending, so only one scan setup runs.
        scanJob?.cancel()
        scanJob = sensorScope.launch {
            // Prunes disconnected sensors and clears last scan's candidates before the searching
            // flag goes up. The scan is filtered by the sensor advertising service and is started
            // only if one is not already running.
            sensorMap.emit(sensorMap.value.removeDisconnectedSensors())
            foundSensors.clear()
            _isSearchingForSensor.emit(true)
            if (!central.isScanning) {
                central.scanForPeripheralsWithServices(setOf(SensorUUIDS.SENSOR_ADVERTISING))
            }
        }
    }

    /**
     * Stop the Scan
     */
    fun stopScan() {
        Log.i(TAG, "Is scanning: ${central.isScanning}")
        Log.i(TAG, "Stop Scanning")
        // Does nothing when no scan is running. Otherwise it also cancels a pending startScan job
        // before stopping the scan and clearing the searching flag.
        if (central.isScanning) {
            sensorScope.launch {
                scanJob?.cancel()
                central.stopScan()
                _isSearchingForSensor.emit(false)
            }
        }
    }

    /**
     * perform update on a sensor. This will disconnect all connected sensors except the one to be updated
     * @param sensor
     * @param sensorFirmware
     */
    suspend fun performSensorUpdate(sensor: Sensor, sensorFirmware: File) {
        // Other sensors are disconnected first so only the target stays connected during the
        // update.
        disconnectAll(sensor)
        sensor.performSensorUpdate(sensorFirmware)
    }


    fun StateFlow<SensorList>.allSensorStates(): Flow<List<SensorState>> {
        return channelFlow {
            allSensorStatesCombine(this@allSensorStates)
        }
    }

    // Keeps one collector per sensor state flow; flows of removed sensors are cancelled, new ones are launched.
    private suspend fun ProducerScope<List<SensorState>>.allSensorStatesCombine(sensorList: Flow<SensorList>) {
        // Maps each sensor's state flow to the job collecting it. Insertion order fixes the order
        // of emitted lists.
        val job: LinkedHashMap<StateFlow<SensorState>, Job> = linkedMapOf()

        // launch here uses the producer scope, so jobs outlive each collectLatest pass and must be
        // cancelled by hand. For example, list A,B then B,C cancels A, keeps B and adds C, giving
        // order B,C.
        sensorList.collectLatest {
            val allSensorSates = it.getAllSensors().map { it.sensorState }
            job.filterKeys { allSensorSates.contains(it).not() }.forEach {
                job.remove(it.key)?.cancel()
            }

            // Only flows not already collected get a new job, so an unchanged sensor is never
            // collected twice. An empty list launches nothing and emits nothing.
            it.getAllSensors().map { it.sensorState }.filterNot { job.containsKey(it) }.let {
                it.forEach { sensorState: StateFlow<SensorState> ->
                    job[sensorState] = launch {
                        collectSensorState(sensorState, this@allSensorStatesCombine, job)
                    }
                }
            }
        }
    }

    // Re-emits the current values of all collected flows whenever this one changes.
    private suspend fun collectSensorState(
        sensorState: StateFlow<SensorState>,
        scope: ProducerScope<List<SensorState>>,
        job: LinkedHashMap<StateFlow<SensorState>, Job>
    ) {
        sensorState.collect {
            // Each change sends the current value of every tracked flow. A StateFlow replays its
            // value on collect, so each new job sends a snapshot at once.
            scope.send(job.keys.map { k -> k.value })
        }
    }

    fun StateFlow<SensorList>.anySensorsInState(vararg states: SensorState): Flow<Boolean> {
        return AnySensorsInState(
            allSensorStates(),
            states
        )
    }

    fun StateFlow<SensorList>.anySensorsUpdating(): Flow<Boolean> {
        return channelFlow {
            anySensorsUpdating(this@anySensorsUpdating)
        }.map { states: List<Boolean> -> states.any { it } }
    }

    private suspend fun ProducerScope<List<Boolean>>.anySensorsUpdating(
        sensorList: Flow<SensorList>,
    ) {
        // Same bookkeeping as allSensorStatesCombine, keyed by each sensor's isSensorUpdating
        // flow.
        val job: LinkedHashMap<StateFlow<Boolean>, Job> = linkedMapOf()
        sensorList.collectLatest {
            val sensorStates = it.getAllSensors().map { sensor ->
                sensor.isSensorUpdating
            }
            job.filterKeys { sensorStates.contains(it).not() }.forEach {
                job.remove(it.key)?.cancel()
            }
            sensorStates.filterNot { job.containsKey(it) }.let {
                it.forEach { flow ->
                    job[flow] = launch {
                        flow.collect {
                            // The public wrapper maps each snapshot to true if any entry is true,
                            // so an empty snapshot gives false.
                            send(job.keys.map { k -> k.value })
                        }
                    }
                }
            }
        }
    }

    private class AnySensorsInState(
        private val source: Flow<List<SensorState>>,
        private val states: Array<out SensorState>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            // Emits true when at least one listed state is among the requested states. An empty
            // list or no requested states gives false.
            source.collect {
                collector.emit(it.any { localState ->
                    localState in states
                })
            }
        }
    }
}
