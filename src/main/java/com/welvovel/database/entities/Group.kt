/*
 * Stores a user group as an ObjectBox entity with a name, a color key, an owning account and
 * separate user relations for members and admins. The local-access fields pin and hasLocalLogin
 * come from the base class and take part in equality, hashing and toString.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
data class Group(
    var name: String = "",

    var color: String = "groupColorNone"
) : LocalAccessEntity(), DatabaseEntityCopyable<Group> {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null


    lateinit var account: ToOne<Account>

    lateinit var members: ToMany<User>
        private set

    lateinit var admins: ToMany<User>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        account = ToOne(this, Group_.account)
        members = ToMany(this, Group_.members)
        admins = ToMany(this, Group_.admins)
    }

    /**
     * Copies base and relation fields that data-class copy() skips, including the account relation.
     */
    override fun objectCopy(): Group =
        copy().also {
            it.account = account
            it.members = members
            it.admins = admins
            it.createdAt = createdAt
            it.deleted = deleted
            it.updatedAt = updatedAt
            it.id = id
            it.serverId = serverId
        }

    /**
     * Compares id, name, color, pin and hasLocalLogin only, so groups with different accounts or
     * member lists can still be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Group

        if (id != other.id) return false
        if (name != other.name) return false
        if (color != other.color) return false
        if (pin != other.pin) return false
        if (hasLocalLogin != other.hasLocalLogin) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same five fields that equals compares, starting from name; a null pin
        // contributes 0.
        var result = name.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + (pin?.hashCode() ?: 0)
        result = 31 * result + hasLocalLogin.hashCode()
        return result
    }

    override fun toString(): String {
        return "Group(id=$id,name='$name', color=$color, pin=$pin, hasLocalLogin=$hasLocalLogin)"
    }
}
