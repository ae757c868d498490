/*
 * Holds mutable preset values, which default to intensity 0.0, volume 3.0 and exertion 0.0.
 */
package com.welvovel.features.common.views.workout

data class PresetNormativa(
    var intensity:Double = 0.0,
    var volume:Double = 3.0,
    var exertion:Double = 0.0
)
