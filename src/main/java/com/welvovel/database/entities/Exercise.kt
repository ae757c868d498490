/*
 * Defines a synced ObjectBox exercise record and derives from it the labels, flags and
 * type/equipment classification that other code reads. Display names come from alias, name,
 * variation or the linked parent exercise, with visible tags added after them. The capability
 * checks go through definition(), which combines the category's type string with the first
 * equipment-group tag. objectCopy makes a data copy that still points at the original's relation
 * objects and base-class values. Equality and hashing cover the id and the scalar columns but none
 * of the relations.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import com.welvovel.database.entities.ExerciseCategory.ExerciseType
import com.welvovel.database.entities.ExerciseCategory.ExerciseType.Strength
import com.welvovel.database.entities.ExerciseCategory.ExerciseType.Weightlifting
import com.welvovel.database.entities.ExerciseTag.EquipmentType
import com.welvovel.features.common.data.workoutGoals
import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Sync
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import java.util.UUID

@Entity
@Sync
data class Exercise(
    var key: String="",
    var name: String = "",
    var derivedFrom: UUID? = null,
    var info: String = "",
    var alias: String = "",
    var videoLink: String = "",
    var variation: String = "",
    var favorite: Boolean = false,
    var inclinationRejection: Boolean = true,
    var impactOptimised: Boolean = true,
    var showTrajectory: Boolean = true,
    var distanceThreshold: Double = 0.0,
    var rm1Coefficient: Double = 0.0,
    var deprecated: Boolean = false,
) : DataSyncEntity(), DatabaseEntityCopyable<Exercise> {

    @Transient
    lateinit var __boxStore: BoxStore

    lateinit var account: ToOne<Account>

    /**
     * Tags are read in three ways: the first tag whose groupKey is "equipment" sets the equipment
     * type, visible tags feed details(), and adjustable ones feed adjustableTags.
     */
    lateinit var tags: ToMany<ExerciseTag>

    /**
     * Filled from the WorkoutItem side of the relation. The private setter means only code inside
     * this class, such as objectCopy, can swap the list object.
     */
    @Backlink
    lateinit var workoutItems: ToMany<WorkoutItem>
        private set

    /**
     * Backlink resolved through the exercise property of WorkoutSummary.
     */
    @Backlink(to = "exercise")
    lateinit var workoutSummaries: ToMany<WorkoutSummary>
        private set

    lateinit var category: ToOne<ExerciseCategory>
        private set

    /**
     * Parent exercise used for naming when name is blank. The name getters recurse into its name1,
     * so a chain of blank-named parents is followed.
     */
    lateinit var derivedFromExercise: ToOne<Exercise>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        account = ToOne(this, Exercise_.account)
        tags = ToMany(this, Exercise_.tags)
        workoutItems = ToMany(this, Exercise_.workoutItems)
        workoutSummaries = ToMany(this, Exercise_.workoutSummaries)
        category = ToOne(this, Exercise_.category)
        derivedFromExercise = ToOne(this, Exercise_.derivedFromExercise)
    }

    /**
     * Same base name as name1, followed by a space and details() when that is non-null. For
     * example, alias "Bench" with visible tags Incline (order 0) and Barbell (order 1) and
     * variation "Wide" gives "Bench Incline, Barbell, Wide".
     */
    val name2: String
        get() {
            val name1 = if (alias.isNotEmpty()) alias
            else if (name.isBlank())
                if (derivedFromExercise.target != null) derivedFromExercise.target.name1
                else "No name found"
            else if (name.isNotBlank()) if (name == "Unassigned") variation else name
            else "No name found"
            return "$name1${details()?.let { " $it" } ?: ""}"
        }

    /**
     * A non-empty alias wins. A blank name falls back to the parent's name1, or to "No name found"
     * when there is no parent. The name "Unassigned" shows the variation instead, so name
     * "Unassigned" with variation "Wide" gives "Wide".
     */
    val name1: String
        get() {
            return if (alias.isNotEmpty()) alias
            else if (name.isBlank())
                if (derivedFromExercise.target != null) derivedFromExercise.target.name1
                else "No name found"
            else if (name.isNotBlank()) if (name == "Unassigned") variation else name
            else "No name found"
        }

    /**
     * Either marker counts: the display name "Unassigned" or the lowercase key "unassigned".
     */
    fun checkIfUnassigned(): Boolean {
        return name == "Unassigned" || key == "unassigned"
    }

    /**
     * Drops soft-deleted tags before keeping only the adjustable ones.
     */
    val adjustableTags: List<ExerciseTag>
        get() {
            return tags.filter { !it.deleted }.filter { it.adjustable }
        }

    /**
     * first() throws NoSuchElementException when no tag has groupKey "equipment", so an equipment
     * tag must be attached. Only the barbell key returns true.
     */
    fun inclinationRejectionBasedOnEquipment(): Boolean {
        val tag = tags.first { it.groupKey == "equipment" }.key
        return tag == "equipmentBarbell"
    }

    /**
     * Same equipment lookup and exception as above, with the showTrajectory setting as an extra
     * gate.
     */
    fun validForTrajectory(): Boolean {
        val tag = tags.first { it.groupKey == "equipment" }.key
        return tag == "equipmentBarbell" && showTrajectory
    }

    /**
     * Only Strength exercises on non-flywheel equipment qualify. Weightlifting and the jump types
     * return false.
     */
    fun isCoachableForRM1(): Boolean {
        val definition = this.definition()
        return when (definition.exerciseType) {
            Strength -> definition.equipmentType != EquipmentType.Flywheel
            else -> false
        }
    }

    /**
     * Unlike isCoachableForRM1, Weightlifting is overwritable on any equipment, flywheel included.
     */
    fun isUserValueOverwritable(): Boolean {
        val definition = this.definition();
        return when (definition.exerciseType) {
            Weightlifting -> true
            Strength -> definition.equipmentType != EquipmentType.Flywheel
            else -> false
        }
    }

    /**
     * An unassigned key hides everything. Otherwise any visible tag or a non-blank variation
     * counts.
     */
    fun checkForVisibleDetails(): Boolean {
        return if (key == "unassigned") false
        else if (tags.any { it.visible }) true
        else if (variation.isNotBlank()) true
        else false
    }

    /**
     * Returns null rather than an empty string, so name2 adds no trailing space. Tags sort by
     * ascending order, the variation always comes last, and the parts are joined with ", ".
     */
    fun details(): String? {
        return if (key == "unassigned") null
        else {
            val details =
                tags.filter { it.visible }.sortedBy { it.order }.map { it.name }.toMutableList()
            if (variation.isNotBlank()) details.add(variation)
            val joined = details.joinToString().trim()
            joined.ifEmpty { null }
        }
    }

    fun hasExertionEnabled(): Boolean {
        val definition = this.definition()
        return when (definition.exerciseType) {
            ExerciseType.Strength -> definition.equipmentType != EquipmentType.Flywheel
            ExerciseType.Weightlifting -> definition.equipmentType != EquipmentType.Flywheel
            // definition() yields Unassigned whenever the category is missing or its type string
            // is empty, so such an exercise throws here.
            ExerciseType.Unassigned -> throw IllegalStateException("Exercise Type Unassigned")
            ExerciseType.Jump -> false
            ExerciseType.JumpDrop -> false
            ExerciseType.JumpCounter -> false
        }
    }

    /**
     * A missing category or empty type string gives Unassigned. No equipment-group tag, or a key
     * that fromKey maps to null, gives Unknown. Unlike inclinationRejectionBasedOnEquipment, this
     * never throws on a missing equipment tag.
     */
    fun definition(): ExerciseDefinition {
        val type =
            if (!this.category.target?.type.isNullOrEmpty()) ExerciseCategory.ExerciseType.fromType(this.category.target.type)
            else ExerciseCategory.ExerciseType.Unassigned
        var equipmentType: EquipmentType? =
            tags.firstOrNull { it.groupKey == "equipment" }?.key?.let { EquipmentType.fromKey(it) }
        if (equipmentType == null) {
            equipmentType = EquipmentType.Unknown
        }
        val exerciseDefinition = ExerciseDefinition(type, equipmentType)
        return exerciseDefinition
    }


    /**
     * copy() carries only constructor fields, and its init builds fresh relations, so base-class
     * fields and relations are set by hand. The copy shares the same tags, category, workoutItems,
     * workoutSummaries and account objects, so edits through the copy change the original's
     * relations. derivedFromExercise instead gets its own ToOne aimed at the same target.
     */
    override fun objectCopy(): Exercise {
        return this.copy().also {
            it.derivedFromExercise.target = this.derivedFromExercise.target
            it.category = this.category
            it.workoutSummaries = this.workoutSummaries
            it.workoutItems = this.workoutItems
            it.tags = this.tags
            it.createdAt = this.createdAt
            it.deleted = this.deleted
            it.updatedAt = this.updatedAt
            it.id = this.id
            it.serverId = this.serverId
            it.uncommitted = this.uncommitted
            it.account=this.account
        }
    }

    // name is not part of equality or the hash
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Exercise

        // Superclass state must match too: the stored id (the base classes declare no equals of
        // their own). hashCode also starts from the id, so equal objects hash equally.
        if (id != other.id) return false

        if (derivedFrom != other.derivedFrom) return false
        if (key != other.key) return false
        if (info != other.info) return false
        if (alias != other.alias) return false
        if (videoLink != other.videoLink) return false
        if (variation != other.variation) return false
        if (favorite != other.favorite) return false
        if (inclinationRejection != other.inclinationRejection) return false
        if (impactOptimised != other.impactOptimised) return false
        if (showTrajectory != other.showTrajectory) return false
        if (distanceThreshold != other.distanceThreshold) return false
        if (rm1Coefficient != other.rm1Coefficient) return false
        if (deprecated != other.deprecated) return false

        return true
    }

    /**
     * Follows the same field order as equals, starting from id and multiplying by 31 at each step.
     * A null derivedFrom contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (derivedFrom?.hashCode() ?: 0)
        result = 31 * result + key.hashCode()
        result = 31 * result + info.hashCode()
        result = 31 * result + alias.hashCode()
        result = 31 * result + videoLink.hashCode()
        result = 31 * result + variation.hashCode()
        result = 31 * result + favorite.hashCode()
        result = 31 * result + inclinationRejection.hashCode()
        result = 31 * result + impactOptimised.hashCode()
        result = 31 * result + showTrajectory.hashCode()
        result = 31 * result + distanceThreshold.hashCode()
        result = 31 * result + rm1Coefficient.hashCode()
        result = 31 * result + deprecated.hashCode()
        return result
    }

    override fun toString(): String {
        return "Exercise(" +
                "key='$key', " +
                "derivedFrom='$derivedFrom', " +
                "info=$info, " +
                "alias=$alias, " +
                "videoLink=$videoLink, " +
                "variation=$variation, " +
                "hidden=$favorite, " +
                "inclinationRejection=$inclinationRejection, " +
                "impactOptimised=$impactOptimised, " +
                "showTrajectory=$showTrajectory, " +
                "distanceThreshold=$distanceThreshold, " +
                "rm1Coefficient=$rm1Coefficient, " +
                "deprecated=$deprecated" +
                ")"
    }

    /**
     * Pair returned by definition(). equipmentType is never null, because Unknown is used when no
     * equipment is found.
     */
    data class ExerciseDefinition(
        val exerciseType: ExerciseCategory.ExerciseType,
        val equipmentType: EquipmentType
    )
}

/**
 * The goals a workout item of this exercise can be given.
 */
fun Exercise.getGoals(): List<Goal> = workoutGoals
