package com.welvovel.features.common.coaching

import com.welvovel.database.entities.WorkoutSessionRep

/** Ligne du profil vélocité/charge. */
data class VelocityProfile(
    var cA0: Double = Double.NaN,
    var cA1: Double = Double.NaN,
    var r2: Double = Double.NaN,
    var mvt: Double = Double.NaN,
    var rm1: Double = Double.NaN,
    var estRM1: Double = Double.NaN,   // 1RM estimé
    var trend: Double = Double.NaN,
    var loadMin: Double = Double.NaN,  // charge min du profil
    var loadMax: Double = Double.NaN,  // charge max du profil
    var mlsP: Double = Double.NaN,
    var mlsL: Double = Double.NaN,
    var rep: WorkoutSessionRep? = null
)
