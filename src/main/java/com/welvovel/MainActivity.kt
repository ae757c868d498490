/*
 * Sets up the app's 3D rendering, background services and Compose UI when the activity starts, and
 * releases the rendering resources when it is destroyed. initFilament runs before setContent, so
 * the shared scenes map holds one scene per FilamentType before any content exists. Inside the
 * composition, the view model's data store records whether Play Services is available and supplies
 * the saved session settings. Each time the logged-in state turns true, a three-step sync chain is
 * queued. onDestroy frees the Filament objects and then cancels the activity's coroutine scope.
 */
package com.welvovel

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.ui.theming.WelvovelTheme
import com.google.android.filament.Colors
import com.google.android.filament.Engine
import com.google.android.filament.EntityManager
import com.google.android.filament.IndirectLight
import com.google.android.filament.LightManager
import com.google.android.filament.gltfio.AssetLoader
import com.google.android.filament.gltfio.ResourceLoader
import com.google.android.filament.gltfio.UbershaderProvider
import com.google.android.filament.utils.KTX1Loader
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.coach.CoachCalculationWorker
import com.welvovel.features.common.domain.coach.DataSyncWorker
import com.welvovel.features.common.domain.coach.ManagementSyncWorker
import com.welvovel.features.common.domain.sync.FirebaseService
import com.welvovel.training.FilamentType
import com.welvovel.training.createScene
import com.welvovel.training.scenes
import com.welvovel.training.readCompressedAsset
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import no.nordicsemi.android.dfu.DfuServiceInitiator

/**
 * The activity is its own CoroutineScope on MainScope, and cancel() in onDestroy ends that scope.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), CoroutineScope by MainScope() {

    companion object {
        private val TAG = MainActivity::class.simpleName
        private const val REQUEST_ENABLE_BT = 1
        private const val ACCESS_LOCATION_REQUEST = 2
    }
    /**
     * Assigned only on the first composition inside setContent, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * Entity id of the sun light, which stays 0 until initFilament creates the entity.
     */
    private var light: Int = 0
    private lateinit var indirectLight: IndirectLight
    private lateinit var engine: Engine
    private lateinit var assetLoader: AssetLoader
    private lateinit var resourceLoader: ResourceLoader


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        initFilament()
        DfuServiceInitiator.createDfuNotificationChannel(this)

        // The same flag is later written to the data store from inside the composition.
        val isFirebaseAvailable = isGooglePlayServicesAvailable()
        if (isFirebaseAvailable){
            startService(Intent(this, FirebaseService::class.java))
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContent {
            mainActivityViewModel = hiltViewModel()
            // runBlocking holds the main thread until the write finishes, and it runs again
            // whenever this content lambda recomposes.
            runBlocking {
                mainActivityViewModel.dataStoreManager.changeGooglePlayStoreAvailableState(isFirebaseAvailable)
            }
            val navController = rememberNavController()
            // first() takes only the flow's current value, so settings is a snapshot rather than a
            // live subscription.
            val settings = runBlocking { mainActivityViewModel.dataStoreManager.sessionSettings.first() }
            val deviceType = mainActivityViewModel.deviceType

            // Reads false until the flow emits its first value.
            val isLoggedIn = mainActivityViewModel.dataStoreManager.loggedInState.collectAsState(false).value

            // Keyed on isLoggedIn, so the block restarts on every change but queues work only when
            // the value is true.
            LaunchedEffect(isLoggedIn) { if(isLoggedIn) {
                mainActivityViewModel.appState?.lastFullSyncState = null // Reset lastSyncState
                val workManager = WorkManager.getInstance(this@MainActivity)
                // REPLACE under the unique name "fullSync" cancels any unfinished chain. The
                // workers run in order: management sync, then data sync, then coach calculation,
                // each after the one before it succeeds. The first two receive their last-sync
                // timestamps as "lastUpdate".
                workManager.beginUniqueWork("fullSync", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.Builder(ManagementSyncWorker::class.java)
                    .setInputData(Data.Builder().putLong("lastUpdate", settings.lastManagementSync).build())
                    .build()).then(OneTimeWorkRequest.Builder(DataSyncWorker::class.java)
                    .setInputData(Data.Builder().putLong("lastUpdate", settings.lastDataSync).build())
                    .build()).then(OneTimeWorkRequest.Builder(CoachCalculationWorker::class.java).build()).enqueue()
            } }

            // The player theme is used only when the device type is AndroidTablet.
            WelvovelTheme(playerTheme = mainActivityViewModel.deviceType == DeviceType.AndroidTablet) {
                MainScreen(mainActivityViewModel, this, navController, settings)
            }
        }
    }

    private fun initFilament() {
        engine = Engine.create()

        val materialProvider = UbershaderProvider(engine)
        assetLoader = AssetLoader(engine, materialProvider, EntityManager.get())
        resourceLoader = ResourceLoader(engine)

        val ibl = "courtyard_8k"
        // Image-based lighting comes from the compressed KTX file in the courtyard_8k asset
        // folder.
        indirectLight = KTX1Loader.createIndirectLight(engine, readCompressedAsset(this, "envs/$ibl/_ibl.ktx"))
        indirectLight.intensity = 50_000f
        light = EntityManager.get().create()
        // directional 'sun' light colored by a 6500K color temperature
        val (r, g, b) = Colors.cct(6_500.0f)
        LightManager.Builder(LightManager.Type.SUN)
            .color(r, g, b)
            .intensity(55_000f)
            .direction(-0.753f, -1.0f, 0.890f)
            .castShadows(true)
            .build(engine, light)

        // Every scene shares the same engine, lights and loaders, and each is stored under its
        // enum name.
        FilamentType.entries.forEach { type ->
            scenes[type.name] = createScene(type, engine, indirectLight, light, assetLoader, resourceLoader, this)
        }
        Log.i(TAG, "Loaded Glb files")
    }

    /**
     * Only calls super, and onStop does the same.
     */
    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The lights, scenes and assets are freed first, then the loaders, and the engine last,
     * because the others were created from it.
     */
    override fun onDestroy() {
        super.onDestroy()
        engine.lightManager.destroy(light)
        engine.destroyEntity(light)
        engine.destroyIndirectLight(indirectLight)
        scenes.entries.forEach { (_, sensorScene) ->
            engine.destroyScene(sensorScene.scene)
            assetLoader.destroyAsset(sensorScene.asset)
        }
        assetLoader.destroy()
        resourceLoader.destroy()
        engine.destroy()
        cancel()
    }
}
