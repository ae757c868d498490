package com.welvovel.database.entities

import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

/**
 * Defaults allow three athletes and two devices when a license is built without explicit limits.
 */
@Entity
data class License(
    var name: String = "",
    var maxAthletes: Long = 3,
    var maxDevices: Long = 2,
) : IdentifiableKey() {
    @Backlink
    lateinit var permissions: ToMany<Role>
        private set
}
