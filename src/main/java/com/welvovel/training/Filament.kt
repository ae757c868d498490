/*
 * Loads a sensor glTF model from app assets into a Filament scene and sets up a transparent model
 * viewer. createScene drives the flow: readCompressedAsset reads the bytes, loadModelGlb builds
 * the asset and its resources, and transformToUnitCube centers and rescales the asset. The scene
 * then receives the indirect light, the asset's entities and the light entity. setupModelViewer
 * makes the viewer's surface and view translucent, so the model draws over whatever lies behind
 * it.
 */
package com.welvovel.training

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat

import com.google.android.filament.Engine
import com.google.android.filament.IndirectLight
import com.google.android.filament.View
import com.google.android.filament.gltfio.AssetLoader
import com.google.android.filament.gltfio.FilamentAsset
import com.google.android.filament.gltfio.ResourceLoader
import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.scale
import com.google.android.filament.utils.translation
import com.google.android.filament.utils.transpose
import com.welvovel.core.sensor.model.math.Quaternion

import java.nio.Buffer
import java.nio.ByteBuffer

import kotlin.math.max

/**
 * Shared mutable scene map keyed by string; mutableMapOf keeps entries in insertion order.
 */
val scenes = mutableMapOf<String, SensorScene>()

fun createScene(
    filamentType: FilamentType,
    engine: Engine,
    indirectLight: IndirectLight,
    light: Int,
    assetLoader: AssetLoader,
    resourceLoader: ResourceLoader,
    context: Context,
): SensorScene {
    val scene = engine.createScene()
    val asset = loadModelGlb(
        assetLoader, resourceLoader, readCompressedAsset(
            context, "models/${filamentType.fileName}"
        )
    )
    transformToUnitCube(engine, asset)
    scene.apply {
        setIndirectLight(indirectLight)
        addEntities(asset.entities)
        addEntity(light)
    }
    return SensorScene(engine, scene, asset)
}

fun loadModelGlb(
    assetLoader: AssetLoader,
    resourceLoader: ResourceLoader,
    buffer: Buffer,
): FilamentAsset {
    // Resources must load before releaseSourceData frees the GLB source data. If createAsset
    // returns null, the !! throws.
    return assetLoader.createAsset(buffer)?.apply {
        resourceLoader.loadResources(this)
        releaseSourceData()
    }!!
}

fun transformToUnitCube(engine: Engine, asset: FilamentAsset) {
    val tm = engine.transformManager
    val center = asset.boundingBox.center.let {
        Float3(
            it[0], it[1], it[2]
        )
    }
    val halfExtent = asset.boundingBox.halfExtent.let {
        Float3(
            it[0], it[1], it[2]
        )
    }
    // Example: half extents (0.5, 2, 1) give a maxExtent of 4 and a scaleFactor of 0.5, so the
    // longest side becomes 2 units.
    val maxExtent = 2.0f * max(
        halfExtent[0], max(
            halfExtent[1], halfExtent[2]
        )
    )
    val scaleFactor = 2.0f / maxExtent
    val axis = Quaternion(0.0f, 0.0f, 1.0f, 0f)
    // The rightmost factor applies first: points are shifted so the bounding-box center sits at
    // the origin, then scaled, then rotated.
    val transform = axis.toRotationMatrix() * scale(
        Float3(
            scaleFactor,
            scaleFactor,
            scaleFactor
        )
    ) * translation(
        Float3(
            -center,
        )
    )
    tm.setTransform(tm.getInstance(asset.root), transpose(transform).toFloatArray())
}

fun readCompressedAsset(context: Context, assetName: String): ByteBuffer {
    // use closes the asset stream even if reading throws.
    return context.assets.open(assetName).use { input ->
        val bytes = ByteArray(input.available())
        input.read(bytes)
        ByteBuffer.wrap(bytes)
    }
}

fun setupModelViewer(viewer: ModelViewer) {
    // The options object is changed and then assigned back, so the view picks up the new values.
    viewer.view.dynamicResolutionOptions = viewer.view.dynamicResolutionOptions.apply {
        enabled = false
    }
    viewer.view.antiAliasing = View.AntiAliasing.FXAA
    viewer.view.apply {
        sampleCount = 4
    }
    // These lines make the surface and view translucent and remove the skybox, so only the model
    // is drawn over the content behind it.
    viewer.surfaceView.setZOrderOnTop(true)
    viewer.view.blendMode = View.BlendMode.TRANSLUCENT
    viewer.surfaceView.setBackgroundColor(Color.TRANSPARENT)
    viewer.surfaceView.holder.setFormat(PixelFormat.TRANSLUCENT)
    viewer.scene?.setSkybox(null)
    viewer.renderer.clearOptions
    viewer.renderer.clearOptions = viewer.renderer.clearOptions.apply {
    }
}
