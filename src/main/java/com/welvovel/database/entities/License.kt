/*
 * ObjectBox entity for a named license with athlete and device limits (default 3 and 2), linked to
 * Roles.
 */
package com.welvovel.database.entities

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
data class License(
    var name: String = "",
    var maxAthletes: Long = 3,
    var maxDevices: Long = 2,
) : IdentifiableKey() {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * Filled by ObjectBox from a relation stored on Role, not stored on License itself.
     */
    @Backlink
    lateinit var permissions: ToMany<Role>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        permissions = ToMany(this, License_.permissions)
    }
}
