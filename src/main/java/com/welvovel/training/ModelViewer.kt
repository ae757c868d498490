/*
 * Drives a Filament render of a 3D sensor model on a SurfaceView and keeps its pose and its
 * calibration cones in step with live sensor data. At construction it sets up the camera, renderer
 * and surface callbacks, then collects several state flows combined, and each emission picks one
 * mode: collapse the model, spin it, follow the sensor's orientation, or show the cones. Cone,
 * hide and orientation updates run as coroutines on the main dispatcher and pass through the
 * shared transformMatrixCone array. render must be called per frame by the owner, and all engine
 * objects are destroyed when the view is detached from its window.
 */
package com.welvovel.training

import android.animation.ValueAnimator
import android.opengl.Matrix
import android.util.Log
import android.view.Surface
import android.view.SurfaceView
import android.view.animation.LinearInterpolator
import com.example.app_state.AppState
import com.google.android.filament.Camera
import com.google.android.filament.Engine
import com.google.android.filament.Renderer
import com.google.android.filament.Scene
import com.google.android.filament.SwapChain
import com.google.android.filament.View
import com.google.android.filament.Viewport
import com.google.android.filament.android.DisplayHelper
import com.google.android.filament.android.UiHelper
import com.google.android.filament.gltfio.FilamentAsset
import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.rotation
import com.google.android.filament.utils.scale
import com.google.android.filament.utils.transpose
import com.welvovel.core.sensor.Sensor
import com.welvovel.core.sensor.math.rotateZ
import com.welvovel.core.sensor.model.math.Quaternion
import com.welvovel.core.sensor.model.sensorDto.CalibrationEvent
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.features.common.viewModels.SensorConnectionViewModel
import com.welvovel.training.views.TrainingViewModel.Companion.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import com.google.android.filament.utils.Float4
import com.google.android.filament.utils.Mat4

private const val kNearPlane = 0.5
private const val kFarPlane = 10000.0
private const val kFovDegrees = 45.0
private const val kAperture = 16f
private const val kShutterSpeed = 0.008f
private const val kSensitivity = 100f


/**
 * Builds a column-major rotation matrix from a quaternion that is assumed to be unit length.
 * Identity (0,0,0,1) gives the identity matrix; a non-normalised input also scales.
 */
fun Quaternion.toRotationMatrix(): Mat4 {
    val mat = Mat4()
    mat.x = Float4(1f - 2f * y * y - 2f * z * z, 2f * x * y + 2f * z * w, 2f * x * z - 2f * y * w, 0f)
    mat.y = Float4(2f * x * y - 2f * z * w, 1f - 2f * x * x - 2f * z * z, 2f * y * z + 2f * x * w, 0f)
    mat.z = Float4(2f * x * z + 2f * y * w, 2f * y * z - 2f * x * w, 1f - 2f * x * x - 2f * y * y, 0f)
    mat.w = Float4(0f, 0f, 0f, 1f)
    return mat
}

/**
 * When sensor is null the collection path is skipped and the model only spins with all cones
 * hidden.
 */
class ModelViewer(
    val scope: CoroutineScope,
    val sensor: Sensor? = null,
    val engine: Engine,
    val surfaceView: SurfaceView,
    val appState: AppState,
    filamentType: FilamentType,
    val viewModel: SensorConnectionViewModel
) {


    /**
     * Set on the first Connected emission so the forced cone hide happens only once. No shown code
     * resets it.
     */
    private var firstCollectAfterConnecting: Boolean = false
    /**
     * Holds the single orientation collector, so a new one can replace the old one without
     * doubling updates.
     */
    private var listenToDatapointsJob: Job? = null
    private var calibrationJob: Job? = null
    val view: View = engine.createView()

    /**
     * The view is updated before the backing field, so the view always renders whatever scene was
     * last assigned.
     */
    var scene: Scene? = null
        set(value) {
            view.scene = value
            field = value
        }

    private var swapChain: SwapChain? = null
    /**
     * The exposure arguments are aperture 16, shutter 1/125 s and ISO 100. The init block sets the
     * same values again.
     */
    val camera = engine.createCamera(engine.entityManager.create()).apply {

        // Default Exposure on start
        setExposure(16.0f, 1 / 125.0f, 100.0f)
    }

    private val uiHelper: UiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK)
    private var displayHelper: DisplayHelper
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 360.0f)
    private val animatorCone: ValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
    init {
        displayHelper = DisplayHelper(surfaceView.context)
    }

    private var animatorConeAssetList: MutableList<GLBAssetNames> = mutableListOf()
    /**
     * Starts as a scale of 1 on every axis, which is an identity matrix. This one array is used as
     * scratch space by every cone and hide routine, and it is replaced by each orientation update.
     */
    private var transformMatrixCone = scale(Float3(1f, 1f, 1f)).toFloatArray()

    val renderer: Renderer = engine.createRenderer().apply {
        val clearOptions = clearOptions
        clearOptions.clear = true
        setClearOptions(clearOptions)
    }

    /**
     * Pairs of calibration values already handled, so the else branch of the calibration collector
     * can skip them. It is emptied whenever the cones are hidden or calibration restarts.
     */
    private var currentCalibratedCones = mutableListOf<Pair<Int, Int>>()

    /**
     * The !! throws at construction if scenes has no entry under the filament type's name.
     */
    val asset: FilamentAsset = scenes[filamentType.name]!!.asset
    private val tcm = engine.transformManager

    private val jobs: MutableList<Job> = mutableListOf()
    private val mainJob: MutableList<Job> = mutableListOf()

    /**
     * For the two NoCones types the flag starts true, so a later unforced hideAllCones actually
     * runs. For the other types it starts false, so an unforced showAllCones runs.
     */
    private var conesVisible: Boolean = when (filamentType) {
        FilamentType.SensorVmpSbNoCones, FilamentType.SensorNoCones -> true
        FilamentType.SensorVMP, FilamentType.SensorVmpSbRight, FilamentType.SensorVmpSbLeft -> false
    }

    init {
        Log.i(TAG, "Init Model Viewer: ${conesVisible}")
        camera.setExposure(16f, 1 / 125f, 100f)
        view.camera = camera
        uiHelper.renderCallback = SurfaceCallback()
        uiHelper.isOpaque = true
        uiHelper.attachTo(surfaceView)
        addDetachListener(surfaceView)
        // Eye at (0.5, 0.5, 0) looking at the origin with +Y up.
        camera.lookAt(0.5, 0.5, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0)

        // Kept in mainJob so the detach listener can cancel this collector, which otherwise runs
        // until the scope ends.
        mainJob.add(scope.launch(Dispatchers.Main) {
            setupInitialTransformation()
            if (sensor != null) {
                run {

                    System.out.println("Collecting Combinded flows")
                    // combine emits again whenever any of the four sources emits, always carrying
                    // the latest value of each, so the branches below are evaluated again on every
                    // change.
                    val combinedFlow = combine(
                        appState.sensorSheetVisibleState,
                            viewModel.isSearchingForSensor(),
                            sensor.sensorState,
                            sensor.isSensorUpdating
                    ) { appStateVisible, isSearching , sensorState, isChecking ->
                        CombinedSensorFlows(
                            hideSensorAnimation = appStateVisible,
                            isSearching = isSearching,
                            sensorState = sensorState,
                            isSensorUpdating = isChecking
                        )
                    }

                    combinedFlow
                        .collect { (hideSensorAnimation, isSearching,sensorState,isSensorPulgging) ->
                            if (sensorState == SensorState.Connected &&  !firstCollectAfterConnecting) {
                                hideAllCones(true)
                                firstCollectAfterConnecting = true

                            }


                            // Branch priority: a visible sensor sheet wins over everything, then
                            // Disconnected, updating or Connecting, then Connected. Any other
                            // state (for example NextSide) shows the cones and follows
                            // orientation.
                            if (hideSensorAnimation) {
                                hideSensorAnimation()
                                hideAllCones()
                               cancelListenToDataPoints()
                            }
                            else if(sensorState == SensorState.Disconnected || isSensorPulgging || sensorState == SensorState.Connecting) {
                                cancelListenToDataPoints()
                                // Spinning is started only while searching or Connecting, so a
                                // plain Disconnected or updating state leaves the model where it
                                // was.
                                if(isSearching || sensorState == SensorState.Connecting) {
                                    animateSensor()
                                }
                                hideAllCones()
                            }
                            else if(sensorState == SensorState.Connected) {
                                hideAllCones()
                                animator.cancel()
                                // listenToDataPoints cancels any previous collector first, so
                                // repeated Connected emissions never stack collectors.
                                listenToDataPoints(sensor)
                            }
                            else {
                                runCatching {
                                    showAllCones()
                                    animator.cancel()

                                }.onSuccess {
                                    if(sensorState == SensorState.NextSide){
                                        runCatching {
                                            // This call only launches the collector and returns at
                                            // once, so the animation below is launched right after
                                            // it. The animation uses whatever
                                            // animatorConeAssetList holds when its coroutine runs.
                                            collectCalibrationEventsAndSetCurrentCone(sensor)

                                        }.onSuccess {
                                            animateCurrentConeAfterCalibration()
                                        }
                                    }
                                }
                                listenToDataPoints(sensor)
                            }



                    }
                }
            } else {
                animateSensor()
                hideAllCones()
            }
        })


    }

    private fun setupInitialTransformation() {
        val transformMatrixNeu = FloatArray(16)

        // Identity with a unit scale, so the model root starts unrotated, at full size, at the
        // origin.
        Matrix.setIdentityM(transformMatrixNeu, 0)
        Matrix.scaleM(transformMatrixNeu, 0, 1f, 1f, 1f)
        val root = tcm.getInstance(asset.root)

        tcm.setTransform(root, transformMatrixNeu)
    }
    private fun hideSensorAnimation() {
        // The spin animator is cancelled first so its update listener cannot overwrite the
        // collapsed transform.
        jobs.add(scope.launch(Dispatchers.Main) {
            animator.cancel()
            val transformMatrixNeu = transformMatrixCone
            // Scaling the shared array by zero makes a degenerate matrix, which draws the entire
            // model at zero size.
            Matrix.scaleM(transformMatrixNeu, 0, 0f, 0f, 0f)
            val root = tcm.getInstance(asset.root)

            tcm.setTransform(root, transformMatrixNeu)

        })
    }

    private fun cancelListenToDataPoints(){
        Log.i(TAG,"Cancel Listen to datapoints: ${sensor?.address}")
        listenToDatapointsJob?.cancel()
    }

    /**
     * Each update turns the sensor quaternion into a root transform, so the model mirrors the
     * physical sensor's pose.
     */
    private fun listenToDataPoints(sensor: Sensor) {
        cancelListenToDataPoints()
        Log.i(TAG,"Start Listen to Datapoints")
        listenToDatapointsJob = scope.launch(Dispatchers.Main){
            sensor.sensorOrientation.collect { datapoint ->
                datapoint?.let {
                    // The flow may carry data points from other sensors, so only those whose
                    // address matches this sensor are applied.
                    if (datapoint.sensorAddress == sensor.address) {
                        // Remaps the axes from (x, y, z, w) to (y, -z, -x, w), then turns the
                        // result 180° about Z, to match the model's axis convention.
                        val rotDatapoint = Quaternion(datapoint.quaternion.y, -datapoint.quaternion.z, -datapoint.quaternion.x, datapoint.quaternion.w)
                        val orientation = rotDatapoint.rotateZ(180.0f)

                        val matrixSwap = rotation(orientation.toRotationMatrix())
                        // The rotation is transposed before it is flattened into the 16-float
                        // array that setTransform takes.
                        val transformMatrixNeu = (transpose(matrixSwap).toFloatArray())

                        val root = tcm.getInstance(asset.root)

                        tcm.setTransform(root, transformMatrixNeu)
                        // Stored so the cone and hide routines start from this array object.
                        transformMatrixCone = transformMatrixNeu
                    }
                }
            }

        }
    }
    /**
     * force bypasses the conesVisible guard, which the calibration collector uses to redraw cones
     * that are already shown.
     */
    fun showAllCones(force: Boolean = false) {
        if(!conesVisible || force) {
            jobs.add(scope.launch(Dispatchers.Main) {
                // Entries without a case (including SENSOR) are skipped by the continue, so only
                // the six cones are placed.
                for (asset in GLBAssetNames.entries) {
                    val transformMatrixNeu = transformMatrixCone

                    var rotationX = 1.0f
                    val rotationY = 0.0f
                    var rotationZ = 0.0f
                    var angle = 90.0f
                    var translateY = 0.4f
var scale = 0.2f
                    when (asset) {
                        GLBAssetNames.DACH -> {
                            angle = 0.0f
                            translateY = 0.33f
                        }
                        GLBAssetNames.BODEN -> {
                            angle = 180.0f
                            translateY = 0.33f
                        }
                        GLBAssetNames.LINKS -> {
                            angle = 90.0f
                            translateY = 0.75f
                            rotationX = 0.0f
                            rotationZ = 1.0f
                        }
                        GLBAssetNames.RECHTS -> {
                            angle = -90.0f
                            translateY = 0.75f
                            rotationX = 0.0f
                            rotationZ = 1.0f
                        }
                        GLBAssetNames.UNTEN -> {
                            angle = -90.0f
                        }
                        GLBAssetNames.OBEN -> {
                            angle = 90.0f
                        }
                        else -> {continue}
                    }
                    // setRotateM overwrites the whole array, so any earlier orientation or zero
                    // scale in it is discarded.
                    Matrix.setRotateM(transformMatrixNeu, 0, angle, rotationX, rotationY, rotationZ)
                    Matrix.scaleM(transformMatrixNeu, 0, scale, scale, scale)
                    // translateM post-multiplies, so the offset is applied in the rotated and
                    // scaled frame. For example, with scale 0.2 and translateY 0.4 the cone sits
                    // 0.08 units out along its rotated Y axis, and LINKS with 0.75 sits at 0.15.
                    Matrix.translateM(transformMatrixNeu, 0, 0.0f, translateY, 0.0f)

                    val caliEntity = asset.value
                    // Takes the first entity with that name. Indexing an empty result throws.
                    val root = tcm.getInstance(this@ModelViewer.asset.getEntitiesByName(caliEntity)[0])

                    tcm.setTransform(root, transformMatrixNeu)

                }
            })
            // The flag is set at once, before the launched coroutine runs, so a quick second call
            // is already guarded.
            conesVisible = true
        }
    }

    fun hideAllCones(force:Boolean = false) {
        if(conesVisible || force) {
            jobs.add(scope.launch(Dispatchers.Main) {
                // Every entry except SENSOR is collapsed, so the sensor body stays visible.
                val conesToHide = GLBAssetNames.entries.filter { it != GLBAssetNames.SENSOR }
                for (asset in conesToHide) {
                    val transformMatrixNeu = transformMatrixCone


                    // Scaling the current shared array by zero collapses each cone, whatever
                    // orientation the array held.
                    Matrix.scaleM(transformMatrixNeu, 0, 0f, 0f, 0f)

                    val caliEntity = asset.value
                    val root = tcm.getInstance(this@ModelViewer.asset.getEntitiesByName(caliEntity)[0])

                    tcm.setTransform(root, transformMatrixNeu)

                }
            })
            conesVisible = false
            // Clearing the handled list means the next calibration event treats every entry as
            // new.
            currentCalibratedCones.clear()
        }
    }

    private fun animateCurrentConeAfterCalibration() {

        jobs.add(scope.launch(Dispatchers.Main) {

            val transformMatrixNeu = transformMatrixCone

            var rotationX = 0.0f
            val rotationY = 0.0f
            var rotationZ = 0.0f
            var angle = 0.0f
            var translateY = 0.0f

            // Every queued cone except the newest is collapsed and dropped, so only one cone is
            // animated at a time.
            while(animatorConeAssetList.size > 1){
                hideAssetByName(animatorConeAssetList.first())
                animatorConeAssetList.removeFirst()
            }

            if(animatorConeAssetList.isNotEmpty()){

                val asset = animatorConeAssetList.last()
                when (asset) {
                    GLBAssetNames.OBEN -> {
                        rotationX = 1.0f
                        angle = 90.0f
                        translateY = 0.3f
                    }
                    GLBAssetNames.UNTEN -> {
                        rotationX = 1.0f
                        angle = -90.0f
                        translateY = 0.3f
                    }
                    GLBAssetNames.DACH -> {
                        rotationX = 1.0f
                        angle = 0.0f
                        translateY = 0.3f
                    }
                    GLBAssetNames.BODEN -> {
                        rotationX = 1.0f
                        angle = 180.0f
                        translateY = 0.3f
                    }
                    GLBAssetNames.LINKS -> {
                        rotationZ = 1.0f
                        angle = 90.0f
                        translateY = 0.6f
                    }
                    GLBAssetNames.RECHTS -> {
                        rotationZ = 1.0f
                        angle = -90.0f
                        translateY = 0.6f
                    }
                    else -> {}
                }
                // One 600 ms pass from 0 to 1. Removing old listeners ensures only this cone's
                // listener drives the animator.
                animatorCone.interpolator = LinearInterpolator()
                animatorCone.duration = 600L
                animatorCone.repeatCount = 0
                animatorCone.removeAllUpdateListeners()
                val animatorConeAsset = animatorConeAssetList.last()
                animatorCone.addUpdateListener { animation ->
                    Matrix.setRotateM(transformMatrixNeu, 0, angle, rotationX, rotationY, rotationZ)
                    var scale = animation.animatedValue as Float
                    var base = 0f
                    // The final value 1 maps to scale 0 with no base, so the cone vanishes when
                    // the pass ends. Otherwise the value is clamped to 0.9 on top of a 0.2 base.
                    if (scale == 1f) {
                        scale = 0f
                    } else {
                        base = 0.2f
                        if (scale > 0.9f) {
                            scale = 0.9f
                        } else if (scale > 0.9f) {
                            scale = 0f
                        }
                    }

                    // The X and Z axes grow much faster than Y. For example, at 0.5 the X and Z
                    // scale is 0.2 + 1.0 = 1.2 and the Y scale is 0.2 + 0.1 = 0.3. The largest
                    // values, 2.0 and 0.38, are reached once the value passes 0.9.
                    val actualScale = base + (scale * 2)
                    val actualScaleX =  base + (scale * 0.2f)
                    Matrix.scaleM(transformMatrixNeu, 0, actualScale, actualScaleX, actualScale)
                    Matrix.translateM(transformMatrixNeu, 0, 0.0f, translateY, 0.0f)
                    val caliEntity = animatorConeAsset.value
                    tcm.setTransform(
                        tcm.getInstance(
                            this@ModelViewer.asset.getEntitiesByName(caliEntity)[0]
                        ), transformMatrixNeu
                    )

                }


                animatorCone.start()
                // The list is cleared right after start. The listener keeps its own captured
                // asset, animatorConeAsset, so the pass is unaffected.
                animatorConeAssetList.clear()
            }
        })
    }
     private fun collectCalibrationEventsAndSetCurrentCone(sensor: Sensor) {
         calibrationJob?.cancel()
         jobs.add(scope.launch(Dispatchers.Main) {

             // This collector keeps running until detach cancels jobs, and each NextSide emission
             // replaces the previous one.
             sensor.sensorCalibrationState.collect { result: CalibrationEvent? ->
                 Log.i(TAG,"Collected calibration event: $result")
                 if (result?.sensor?.address == sensor.address) {
                     val caliList = result?.calibration
                     if(caliList != null){
                         // One calibration value or fewer means a fresh start: the cones are
                         // forced visible and both tracking lists are reset before the entries are
                         // queued.
                         if(caliList.size <= 1){
                             showAllCones(true)
                             animatorConeAssetList.clear()
                             currentCalibratedCones.clear()
                         }
                         if(caliList.isNotEmpty()){
                             // With nothing handled yet every mapped entry is queued. Otherwise
                             // only entries missing from currentCalibratedCones are queued.
                             // Entries the mapper returns null for are dropped.
                             if(currentCalibratedCones.isEmpty()){
                                 caliList.forEach {
                                     currentCalibratedCones.add(it)
                                     val sensorCalibrationMapper = Sensor3dModelCalibrationMapper()
                                     sensorCalibrationMapper.getSensorCalibrationEntity(it)?.let { caliEntity ->
                                         animatorConeAssetList.add(caliEntity)
                                     }
                                 }
                             }
                             else {
                                 caliList.forEach {
                                     if (!currentCalibratedCones.contains(it)) {
                                         currentCalibratedCones.add(it)
                                         val sensorCalibrationMapper = Sensor3dModelCalibrationMapper()
                                         sensorCalibrationMapper.getSensorCalibrationEntity(it)?.let { caliEntity ->
                                             animatorConeAssetList.add(caliEntity)
                                         }
                                     }
                                 }
                             }
                         }
                     }
                 }
             }
         }.also { calibrationJob = it })
    }

    private fun animateSensor() {
        animator.interpolator = LinearInterpolator()
        // 360° over 10 s, restarted forever, which is 36° per second about the Y axis.
        animator.duration = 10000L
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        val tcm = engine.transformManager
        val transformMatrixNeu = FloatArray(16)
        // Each frame rebuilds the root transform from a pure Y rotation, replacing any orientation
        // or scale set before.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener { animation ->
            val rotationDegrees = animation.animatedValue as Float
            Matrix.setRotateM(transformMatrixNeu, 0, rotationDegrees, 0f, 1f, 0f)
            val root = tcm.getInstance(asset.root)
            tcm.setTransform(root, transformMatrixNeu)
        }
        animator.start()

    }

    fun hideAssetByName(asset: GLBAssetNames) {
        // It is launched on GlobalScope rather than scope but still recorded in jobs, so the
        // detach listener can cancel it.
        jobs.add(GlobalScope.launch(Dispatchers.Main) {
            val transformMatrixNeu = transformMatrixCone
            Matrix.scaleM(transformMatrixNeu, 0, 0f, 0f, 0f)
            val caliEntity = asset.value
            val cone = tcm.getInstance(this@ModelViewer.asset.getEntitiesByName(caliEntity)[0])
            tcm.setTransform(cone, transformMatrixNeu)
        })
    }

    inner class SurfaceCallback : UiHelper.RendererCallback {
        override fun onNativeWindowChanged(surface: Surface) {
            // The old swap chain is destroyed before a new one is created for the changed surface,
            // so at most one exists.
            swapChain?.let { engine.destroySwapChain(it) }
            swapChain = engine.createSwapChain(surface)
            displayHelper.attach(renderer, surfaceView.display)
        }

        override fun onDetachedFromSurface() {
            displayHelper.detach()
            swapChain?.let {
                engine.destroySwapChain(it)
                // Blocks until the engine has processed the pending destroy, before the reference
                // is dropped.
                engine.flushAndWait()
                swapChain = null
            }
        }

        override fun onResized(width: Int, height: Int) {
            // For example, 1080×1920 gives an aspect of 0.5625. The vertical field of view stays
            // 45° with a 0.5 to 10000 depth range.
            val aspect = width.toDouble() / height.toDouble()
            camera.setProjection(45.0, aspect, 0.5, 10000.0, Camera.Fov.VERTICAL)
            view.viewport = Viewport(0, 0, width, height)
        }
    }

    fun render(frameTimeNanos: Long) {
        // Frames are skipped until UiHelper reports a surface. swapChain!! throws if it is still
        // null when rendering is attempted.
        if (!uiHelper.isReadyToRender) return

        // beginFrame returns false when the frame should be skipped, and then neither render nor
        // endFrame may be called.
        if (renderer.beginFrame(swapChain!!, frameTimeNanos)) {
            renderer.render(view)
            renderer.endFrame()
        }

    }

    private fun addDetachListener(view: android.view.View) {
        val listener = object : android.view.View.OnAttachStateChangeListener {
            // Reattaching only clears the flag. The renderer, view and camera destroyed below are
            // not recreated.
            var detached = false
            var released = false

            override fun onViewAttachedToWindow(view: android.view.View) {
                detached = false
            }

            override fun onViewDetachedFromWindow(view: android.view.View) {
                if (detached || released) {
                    return // Prevent double clean up
                }
                // The animator is stopped first so its listener stops writing transforms.
                // Detaching the UiHelper then releases the surface through SurfaceCallback before
                // the renderer, view and camera are destroyed.
                animator.cancel()
                uiHelper.detach()

                engine.destroyRenderer(renderer)
                engine.destroyView(this@ModelViewer.view)
                engine.destroyCameraComponent(camera.entity)

                // All launched coroutines, the main flow collector and the orientation collector
                // are cancelled, so none of them touch destroyed engine objects afterwards.
                jobs.forEach { it.cancel() }
                jobs.clear()
                mainJob.forEach { it.cancel() }
                mainJob.clear()
                cancelListenToDataPoints()
                detached = true
                released = true
            }
        }
        view.addOnAttachStateChangeListener(listener)
    }
}
