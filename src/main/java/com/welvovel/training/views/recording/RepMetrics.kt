/*
 * Holds a concentric and an eccentric repetition, and either may be null.
 */
package com.welvovel.training.views.recording

data class RepMetrics(
    var concentric: com.welvovel.core.sensor.model.Repetition?,
    var eccentricRep: com.welvovel.core.sensor.model.Repetition?
)
