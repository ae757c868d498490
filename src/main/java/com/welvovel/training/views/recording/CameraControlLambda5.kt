/*
 * A file-private singleton no-argument callback; invoking it has no effect.
 */
package com.welvovel.training.views.recording

private object CameraControlLambda5 : Function0<Unit> {
    override operator fun invoke() {
    }
}
