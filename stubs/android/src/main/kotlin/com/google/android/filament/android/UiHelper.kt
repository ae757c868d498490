/*
 * Stand-in for Filament's com.google.android.filament.android.UiHelper (Filament is served by no registry): follows
 * a SurfaceView's surface and tells the renderer callback when it appears, changes size or goes away.
 */
package com.google.android.filament.android

import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView

class UiHelper(private val policy: ContextErrorPolicy) {
    enum class ContextErrorPolicy { CHECK, DONT_CHECK }

    interface RendererCallback {
        fun onNativeWindowChanged(surface: Surface)

        fun onDetachedFromSurface()

        fun onResized(width: Int, height: Int)
    }

    var renderCallback: RendererCallback? = null
    var isOpaque = true

    /** True while a surface is attached. */
    var isReadyToRender = false
        private set

    private var holder: SurfaceHolder? = null

    private val holderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            attachSurface(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            renderCallback?.onResized(width, height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            detachSurface()
        }
    }

    fun attachTo(view: SurfaceView) {
        val holder = view.holder
        this.holder = holder
        holder.addCallback(holderCallback)
        // A surface that already exists is taken at once, as if it had just been created.
        val surface: Surface? = holder.surface
        if (surface != null && surface.isValid) {
            attachSurface(surface)
            renderCallback?.onResized(view.width, view.height)
        }
    }

    fun detach() {
        holder?.removeCallback(holderCallback)
        holder = null
        detachSurface()
    }

    private fun attachSurface(surface: Surface) {
        renderCallback?.onNativeWindowChanged(surface)
        isReadyToRender = true
    }

    private fun detachSurface() {
        if (isReadyToRender) {
            isReadyToRender = false
            renderCallback?.onDetachedFromSurface()
        }
    }
}
