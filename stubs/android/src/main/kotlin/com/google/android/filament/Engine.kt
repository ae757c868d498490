/*
 * Stand-in for Filament's com.google.android.filament.Engine (Filament is served by no registry): creates and
 * destroys the scenes, views, cameras, renderers, swap chains and components the app uses and keeps them as plain
 * data. Nothing is rendered.
 */
package com.google.android.filament

class Engine private constructor() {
    val entityManager: EntityManager = EntityManager.get()
    val transformManager = TransformManager()
    val lightManager = LightManager()

    internal val scenes = mutableSetOf<Scene>()
    internal val views = mutableSetOf<View>()
    internal val renderers = mutableSetOf<Renderer>()
    internal val swapChains = mutableSetOf<SwapChain>()
    internal val cameras = mutableMapOf<Int, Camera>()
    internal val indirectLights = mutableSetOf<IndirectLight>()

    fun createScene(): Scene = Scene().also { scenes += it }

    fun createView(): View = View().also { views += it }

    fun createRenderer(): Renderer = Renderer().also { renderers += it }

    fun createCamera(entity: Int): Camera = Camera(entity).also { cameras[entity] = it }

    fun createSwapChain(surface: Any): SwapChain = SwapChain(surface).also { swapChains += it }

    fun destroyScene(scene: Scene) {
        scenes -= scene
    }

    fun destroyView(view: View) {
        views -= view
    }

    fun destroyRenderer(renderer: Renderer) {
        renderers -= renderer
    }

    fun destroyCameraComponent(entity: Int) {
        cameras -= entity
    }

    fun destroySwapChain(swapChain: SwapChain) {
        swapChains -= swapChain
    }

    fun destroyIndirectLight(indirectLight: IndirectLight) {
        indirectLights -= indirectLight
    }

    /** Removes the entity's components; the entity itself stays alive in the EntityManager. */
    fun destroyEntity(entity: Int) {
        transformManager.destroy(entity)
        lightManager.destroy(entity)
        cameras -= entity
    }

    /** Commands run at once here, so there is nothing to wait for. */
    fun flushAndWait() {
    }

    fun destroy() {
        scenes.clear()
        views.clear()
        renderers.clear()
        swapChains.clear()
        cameras.clear()
        indirectLights.clear()
    }

    companion object {
        @JvmStatic
        fun create(): Engine = Engine()
    }
}
