/*
 * Describes the WorkoutSessionSet entity to ObjectBox: one Property per stored column, the links
 * to its session, account and reps, and the EntityInfo accessors that hand these static values to
 * the store. A cursor, produced by __CURSOR_FACTORY, writes rows, and it knows which column each
 * value belongs to from each Property's id. Java runs static initialisers top to bottom, so
 * declaration order matters here. __INSTANCE must exist before any Property that receives it, and
 * every Property must exist before __ALL_PROPERTIES and the RelationInfo fields that reference it.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

public final class WorkoutSessionSet_ implements EntityInfo<WorkoutSessionSet> {

    // region Internal

    public static final String __DB_NAME = "WorkoutSessionSet";

    /**
     * Model id of this entity; getEntityId returns the same 20 as a literal, so the two must be
     * changed together.
     */
    public static final int __ENTITY_ID = 20;

    public static final String __ENTITY_NAME = "WorkoutSessionSet";

    public static final Class<WorkoutSessionSet> __ENTITY_CLASS = WorkoutSessionSet.class;

    /**
     * Supplies the cursor that reads and writes WorkoutSessionSet rows inside a transaction;
     * getCursorFactory returns this same object.
     */
    public static final CursorFactory<WorkoutSessionSet> __CURSOR_FACTORY = new WorkoutSessionSetCursor.Factory();

    /**
     * Kept package-private so a cursor in this package can read it directly, the way
     * WorkoutSummaryCursor reads WorkoutSummary_.__ID_GETTER.
     */
    static final WorkoutSessionSetIdGetter __ID_GETTER = new WorkoutSessionSetIdGetter();

    /**
     * Declared ahead of the properties because each Property constructor below receives it;
     * declared after them, it would still be null when they are built.
     */
    public final static WorkoutSessionSet_ __INSTANCE = new WorkoutSessionSet_();

    /**
     * Arguments are owner, ordinal, property id, stored type and name; the true marks this column
     * as the id, the same object later exposed as __ID_PROPERTY.
     */
    public final static Property<WorkoutSessionSet> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The column holds a long while the entity field is an Instant; InstantConverter maps between
     * the two when rows are written and read.
     */
    public final static Property<WorkoutSessionSet> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public final static Property<WorkoutSessionSet> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public final static Property<WorkoutSessionSet> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * Kept as a String column and converted to and from UUID by UUIDConverter.
     */
    public final static Property<WorkoutSessionSet> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    /**
     * Ordinal 5 follows the position in __ALL_PROPERTIES, but the property id is 22, not 6,
     * because isWorkingSet already uses 6. Property ids identify columns in the store model and
     * need not follow field order, so neither number should be renumbered to tidy the list.
     */
    public final static Property<WorkoutSessionSet> uncommitted = new Property<>(__INSTANCE, 5, 22, boolean.class, "uncommitted");

    public final static Property<WorkoutSessionSet> isWorkingSet = new Property<>(__INSTANCE, 6, 6, boolean.class, "isWorkingSet");

    public final static Property<WorkoutSessionSet> load = new Property<>(__INSTANCE, 7, 7, double.class, "load");

    /**
     * Integer.class rather than int lets order be null, unlike the int order column on
     * WorkoutSession.
     */
    public final static Property<WorkoutSessionSet> order = new Property<>(__INSTANCE, 8, 8, Integer.class, "order");

    public final static Property<WorkoutSessionSet> state = new Property<>(__INSTANCE, 9, 9, int.class, "state");

    public final static Property<WorkoutSessionSet> intensityTargetKey = new Property<>(__INSTANCE, 10, 10, String.class, "intensityTargetKey");

    /**
     * The targets and ratings use boxed Double, like this one, so each can be stored as null.
     */
    public final static Property<WorkoutSessionSet> intensityTarget = new Property<>(__INSTANCE, 11, 11, Double.class, "intensityTarget");

    public final static Property<WorkoutSessionSet> exertionTargetKey = new Property<>(__INSTANCE, 12, 12, String.class, "exertionTargetKey");

    public final static Property<WorkoutSessionSet> exertionTarget = new Property<>(__INSTANCE, 13, 13, Double.class, "exertionTarget");

    public final static Property<WorkoutSessionSet> exertionRatingUser = new Property<>(__INSTANCE, 14, 14, Double.class, "exertionRatingUser");

    public final static Property<WorkoutSessionSet> exertionRatingKey = new Property<>(__INSTANCE, 15, 15, String.class, "exertionRatingKey");

    public final static Property<WorkoutSessionSet> exertionRating = new Property<>(__INSTANCE, 16, 16, Double.class, "exertionRating");

    public final static Property<WorkoutSessionSet> repCountTarget = new Property<>(__INSTANCE, 17, 17, Integer.class, "repCountTarget");

    /**
     * A third Instant-backed long column, converted the same way as createdAt and updatedAt.
     */
    public final static Property<WorkoutSessionSet> created = new Property<>(__INSTANCE, 18, 18, long.class, "created", false, "created", InstantConverter.class, Instant.class);

    public final static Property<WorkoutSessionSet> trackingSource = new Property<>(__INSTANCE, 19, 19, int.class, "trackingSource");

    /**
     * Holds the id of the linked WorkoutSession. The workoutSession RelationInfo below and the
     * sets backlink in WorkoutSession_ both point at this Property, so renaming or removing it
     * breaks both.
     */
    public final static Property<WorkoutSessionSet> workoutSessionId = new Property<>(__INSTANCE, 20, 20, long.class, "workoutSessionId", true);

    /**
     * Holds the id of the linked Account, the column behind the account relation below.
     */
    public final static Property<WorkoutSessionSet> accountId = new Property<>(__INSTANCE, 21, 21, long.class, "accountId", true);

    /**
     * Must list every Property above at the index equal to its ordinal, 0 to 21, because
     * getAllProperties returns this array as-is.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WorkoutSessionSet>[] __ALL_PROPERTIES = new Property[]{
            id,
            createdAt,
            updatedAt,
            deleted,
            serverId,
            uncommitted,
            isWorkingSet,
            load,
            order,
            state,
            intensityTargetKey,
            intensityTarget,
            exertionTargetKey,
            exertionTarget,
            exertionRatingUser,
            exertionRatingKey,
            exertionRating,
            repCountTarget,
            created,
            trackingSource,
            workoutSessionId,
            accountId
    };

    /**
     * Declared after id; placed earlier, it would capture null.
     */
    public final static Property<WorkoutSessionSet> __ID_PROPERTY = id;

    /**
     * To-one link stored in workoutSessionId. The getter hands ObjectBox the entity's ToOne so it
     * can resolve or record the target.
     */
    public final static RelationInfo<WorkoutSessionSet, WorkoutSession> workoutSession = new RelationInfo<>(__INSTANCE, WorkoutSession_.__INSTANCE,
            workoutSessionId, new ToOneGetter<WorkoutSessionSet, WorkoutSession>() {
                @Override
                public ToOne<WorkoutSession> getToOne(WorkoutSessionSet entity) {
                    return entity.getWorkoutSession();
                }
            });

    /**
     * Same shape as workoutSession, but the getter reads the entity's account field rather than
     * calling a method.
     */
    public final static RelationInfo<WorkoutSessionSet, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
            accountId, new ToOneGetter<WorkoutSessionSet, Account>() {
                @Override
                public ToOne<Account> getToOne(WorkoutSessionSet entity) {
                    return entity.account;
                }
            });

    /**
     * To-many backlink: a set's reps are the WorkoutSessionRep rows whose workoutSetId holds this
     * set's id. The second getter exposes the rep's side of the same link.
     */
    public final static RelationInfo<WorkoutSessionSet, WorkoutSessionRep> reps = new RelationInfo<>(__INSTANCE, WorkoutSessionRep_.__INSTANCE,
            new ToManyGetter<WorkoutSessionSet, WorkoutSessionRep>() {
                @Override
                public List<WorkoutSessionRep> getToMany(WorkoutSessionSet entity) {
                    return entity.getReps();
                }
            },
            WorkoutSessionRep_.workoutSetId, new ToOneGetter<WorkoutSessionRep, WorkoutSessionSet>() {
                @Override
                public ToOne<WorkoutSessionSet> getToOne(WorkoutSessionRep entity) {
                    return entity.getWorkoutSet();
                }
            });

    /**
     * Returns the shared static array, not a copy, so a change made through it would be seen by
     * every later caller.
     */
    @Override
    public Property<WorkoutSessionSet>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkoutSessionSet> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WorkoutSessionSet> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WorkoutSessionSet> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the same literal as __DB_NAME and __ENTITY_NAME; keep all three equal when renaming.
     */
    @Override
    public String getDbName() {
        return "WorkoutSessionSet";
    }

    @Override
    public Class<WorkoutSessionSet> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "WorkoutSessionSet";
    }

    /**
     * Must match __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 20;
    }

    /**
     * Supplies the id through the entity's getId(); a cursor's getId delegates to such a getter,
     * as WorkoutSummaryCursor.getId does with its own.
     */
    static final class WorkoutSessionSetIdGetter implements IdGetter<WorkoutSessionSet> {
        @Override
        public long getId(WorkoutSessionSet object) {
            return object.getId();
        }
    }
    // endregion
}
