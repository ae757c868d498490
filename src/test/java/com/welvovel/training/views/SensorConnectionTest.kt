/*
 * Builds a TrainingViewModel by hand from generated factories over TestServices and a real
 * SensorService, with one simulated sensor and the Bluetooth adapter enabled. It then calls
 * connectSensor with permissions reported as granted and a hidden sheet. The main looper is
 * stepped until the sensor is Connected and the view model's per-address properties carry battery
 * and firmware. tearDown clears the simulated sensors and closes the services after each test, so
 * the next test starts with none.
 */
package com.welvovel.training.views

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.unit.Density
import com.example.app_state.AppState
import com.example.core.serverapi.ServerApiModule
import com.example.core.serverapi.ServerApiModule_ProvidesGroupDTOMapperFactory
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.PermissionState
import com.welie.blessed.SimulatedSensors
import com.welvovel.core.sensor.SensorModule
import com.welvovel.core.sensor.SensorModule_ProvidesSensorServiceFactory
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory
import com.welvovel.features.common.domain.services.GroupService_Factory
import com.welvovel.features.common.domain.services.TestServices
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SensorConnectionTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val services = TestServices(context)

    @After
    fun tearDown() {
        SimulatedSensors.clear()
        services.close()
    }

    @Test
    fun theSensorSheetConnectsTheSimulatedSensorAndShowsBatteryAndFirmware() {
        // The recording is empty, and only connection, battery, firmware and title are checked.
        SimulatedSensors.add("VMP", "C4:7F:51:00:00:03", firmware = "107", hardware = "600", recording = "")
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()

        // The provider lambda hands the factory the application context whenever it asks for one.
        val sensorService = SensorModule_ProvidesSensorServiceFactory.create(SensorModule()) { context }.get()
        val viewModel = TrainingViewModel_Factory.newInstance(
            AppState(), services.dataStoreManager, context, services.workoutService(), sensorService,
            services.userService(), GroupService_Factory.newInstance(
                services.boxStore, DatabaseModule_ProvidesResponseHandlerFactory.create { context }.get(), services.dataStoreManager,
                services.serverApiService(), ServerApiModule_ProvidesGroupDTOMapperFactory.providesGroupDTOMapper(ServerApiModule()),
                services.accountService()
            )
        )
        // What TrainingViewModel.init starts: the collectors that fill the sheet's sensor rows.
        viewModel.restartSensorInformationJobIfNeeded()

        // SupervisorJob keeps one failing child from cancelling the others, and the handler
        // swallows uncaught exceptions, so a failure in work launched by connectSensor does not
        // end the test; Dispatchers.Main runs on the main looper that await steps.
        val sheetScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })
        viewModel.connectSensor(grantedPermissions, ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(1f)), sheetScope)

        // Polls until a first sensor exists and its state is Connected; await returns it non-null,
        // so the lines below can use its address.
        val sensor = await { sensorService.getFirstSensor()?.takeIf { it.sensorState.value == SensorState.Connected } }
        // Battery and firmware arrive after connecting, so each is polled on its own; "1.0.7" is
        // the firmware "107" given to add.
        assertEquals(80, await { viewModel.sensorProperties[sensor.address]?.batteryState })
        assertEquals("1.0.7", await { viewModel.sensorProperties[sensor.address]?.firmwareVersionDotString })
        assertEquals("Acme Pro Sensor", viewModel.titleForDevices())
    }

    /**
     * Every permission reads as granted, none needs a rationale, and launching a request does
     * nothing.
     */
    private val grantedPermissions = object : MultiplePermissionsState {
        override val allPermissionsGranted = true
        override val permissions = emptyList<PermissionState>()
        override val revokedPermissions = emptyList<PermissionState>()
        override val shouldShowRationale = false
        override fun launchMultiplePermissionRequest() {}
    }

    /** Runs the main looper in steps of 20 ms until [value] is not null. */
    private fun <T : Any> await(value: () -> T?): T {
        // At most 1500 rounds of 20 ms of looper time, about 30 s, each followed by 5 ms of real
        // sleep so work on other threads can post its results.
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            Thread.sleep(5)
        }
        // Reached only when value stayed null in every round.
        throw AssertionError("timed out")
    }
}
