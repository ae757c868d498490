/*
 * Defines a persisted user whose constructor properties are scalar columns and whose relation
 * fields link to an account, groups, roles, workouts, devices and other users. The init block
 * builds every relation object, so no lateinit relation is unset after construction. objectCopy
 * clones scalar and supertype fields but hands the copy the very same relation objects, while
 * equals, hashCode and toString replace the data-class versions with their own field lists.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne


@Entity
data class User(

    var name: String = "",

    var email: String? = null,

    var userPassword : String? = null,

    var image: String? = null,

    var bodyHeight: Double? = null,

    var bodyWeight: Double? = null,

    var enabled: Boolean = false,

    var contactEmail: String? = null,

    var gender: String? = "m",

    var passwordChangeRequired: Boolean = true,

    var color: String? = null,

    var addedWithLicense: String? = "",

    var sessionMax: Int = 0,

    var owner : Boolean = false
) : LocalAccessEntity(), DatabaseEntityCopyable<User> {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    lateinit var account: ToOne<Account>

    @Backlink(to = "users")
    lateinit var memberIn : ToMany<Group>
        private set

    @Backlink(to = "usersWithAdministration")
    lateinit var adminIn : ToMany<Group>
        private set

    @Backlink(to= "user")
    lateinit var permissions: ToMany<Role>
        private set

    /**
     * Lists the users whose userAdmins relation contains this user.
     */
    @Backlink(to= "userAdmins")
    lateinit var assignedUsers: ToMany<User>
        private set

    /**
     * Self-relation held on this side; assignedUsers is its reverse view.
     */
    lateinit var userAdmins: ToMany<User>
        private set

    lateinit var workouts: ToMany<Workout>
        private set

    lateinit var participantIn: ToMany<Workout>
        private set

    lateinit var localAccessUsers: ToMany<User>
        private set

    lateinit var localAccessGroups: ToMany<Group>
        private set

    lateinit var devices: ToMany<Device>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        account = ToOne(this, User_.account)
        memberIn = ToMany(this, User_.memberIn)
        adminIn = ToMany(this, User_.adminIn)
        permissions = ToMany(this, User_.permissions)
        assignedUsers = ToMany(this, User_.assignedUsers)
        userAdmins = ToMany(this, User_.userAdmins)
        workouts = ToMany(this, User_.workouts)
        participantIn = ToMany(this, User_.participantIn)
        localAccessUsers = ToMany(this, User_.localAccessUsers)
        localAccessGroups = ToMany(this, User_.localAccessGroups)
        devices = ToMany(this, User_.devices)
    }

    /**
     * Passing each property its current value matches a bare copy(). That call runs init on the
     * new instance, and the assignments below replace the relation objects it creates.
     */
    override fun objectCopy(): User {
        val other = this.copy(
            name = name,
            email = email,
            userPassword = userPassword,
            image = image,
            bodyHeight = bodyHeight,
            bodyWeight = bodyWeight,
            enabled = enabled,
            contactEmail = contactEmail,
            gender = gender,
            passwordChangeRequired = passwordChangeRequired,
            color = color,
            addedWithLicense = addedWithLicense,
            sessionMax = sessionMax,
            owner = owner
        )
        // Assigns references, not contents: copy and original then share each ToOne and ToMany
        // instance, so changes made through either show in both.
        other.memberIn = this.memberIn
        other.adminIn = this.adminIn
        other.permissions = this.permissions
        other.assignedUsers = this.assignedUsers
        other.userAdmins = this.userAdmins
        other.devices = this.devices
        other.workouts = this.workouts
        other.participantIn = this.participantIn
        other.account = this.account
        other.localAccessUsers = this.localAccessUsers
        other.localAccessGroups = this.localAccessGroups
        // These fields are not constructor parameters, so copy() does not take them over and they
        // are set by hand.
        other.createdAt = this.createdAt
        other.deleted = this.deleted
        other.updatedAt = this.updatedAt
        other.id = this.id
        other.serverId = this.serverId
        other.account = this.account
        return other
    }

   /**
    * Compares sixteen scalar fields, the same set hashCode mixes, so equal users hash alike. Id,
    * serverId, timestamps and relations are ignored.
    */
   override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match: a subclass instance never equals a User.
        if (javaClass != other?.javaClass) return false

        other as User

        if (name != other.name) return false
        if (email != other.email) return false
        if (userPassword != other.userPassword) return false
        if (image != other.image) return false
        if (bodyHeight != other.bodyHeight) return false
        if (bodyWeight != other.bodyWeight) return false
        if (contactEmail != other.contactEmail) return false
        if (enabled != other.enabled) return false
        if (gender != other.gender) return false
        // pin and hasLocalLogin are not declared in this class.
        if (pin != other.pin) return false
        if (passwordChangeRequired != other.passwordChangeRequired) return false
        if (color != other.color) return false
        if (addedWithLicense != other.addedWithLicense) return false
        if (sessionMax != other.sessionMax) return false
        if (owner != other.owner) return false
        if (hasLocalLogin != other.hasLocalLogin) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds with multiplier 31; a null field adds 0 before the next multiply.
        var result = 31 * name.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (bodyHeight?.hashCode() ?: 0)
        result = 31 * result + (bodyWeight?.hashCode() ?: 0)
        result = 31 * result + (contactEmail?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + passwordChangeRequired.hashCode()
        result = 31 * result + (userPassword?.hashCode() ?: 0)
        result = 31 * result + owner.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (pin?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        // addedWithLicense is nullable; Kotlin's hashCode on a nullable receiver yields 0 for
        // null.
        result = 31 * result + addedWithLicense.hashCode()
        result = 31 * result + sessionMax.hashCode()
        result = 31 * result + hasLocalLogin.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints id and scalar fields only; no relation is read.
        return "User(id=$id, name='$name', image=$image, bodyHeight=$bodyHeight, bodyWeight=$bodyWeight, pin=$pin, color=$color, addedWithLicense='$addedWithLicense', sessionMax=$sessionMax', passWordChangeRequired=$passwordChangeRequired', userPassword=$userPassword', email=$email', owner=$owner', enabled=$enabled)"
    }



}
