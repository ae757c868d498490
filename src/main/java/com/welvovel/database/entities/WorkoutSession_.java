/*
 * Registers the WorkoutSession entity's columns and relations with ObjectBox. Each static Property
 * gives a column's ordinal, model id and type. The RelationInfo fields connect a session to its
 * summary, workout item and account through stored target ids. They connect it to its sets,
 * regressions and blocks through backlinks whose ids live on those child entities. The closing
 * EntityInfo methods return these static values to the store, and because static fields initialise
 * in order, the instance precedes the properties, which precede the array and relations that use
 * them.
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

public final class WorkoutSession_ implements EntityInfo<WorkoutSession> {

    // region Internal

    public static final String __DB_NAME = "WorkoutSession";

    /**
     * Model id of this entity; getEntityId repeats 17 as a literal, while WorkoutSessionSet_ uses
     * 20.
     */
    public static final int __ENTITY_ID = 17;

    public static final String __ENTITY_NAME = "WorkoutSession";

    public static final Class<WorkoutSession> __ENTITY_CLASS = WorkoutSession.class;

    /**
     * Creates WorkoutSessionCursor instances, which turn WorkoutSession objects into stored rows
     * within a transaction.
     */
    public static final CursorFactory<WorkoutSession> __CURSOR_FACTORY = new WorkoutSessionCursor.Factory();

    static final WorkoutSessionIdGetter __ID_GETTER = new WorkoutSessionIdGetter();

    /**
     * Must come before the Property fields: each one is constructed with this instance, which
     * would still be null if it were declared later.
     */
    public final static WorkoutSession_ __INSTANCE = new WorkoutSession_();

    /**
     * The true flags the primary key; __ID_PROPERTY later points at this same object.
     */
    public final static Property<WorkoutSession> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The entity holds an Instant and the column a long; InstantConverter does the mapping on each
     * write and read.
     */
    public final static Property<WorkoutSession> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public final static Property<WorkoutSession> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public final static Property<WorkoutSession> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * serverId is a UUID on the entity and a String column through UUIDConverter.
     */
    public final static Property<WorkoutSession> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    /**
     * Ordinal 5 but property id 18, because ids 6 through 17 already belong to value through
     * accountId. The id is the column's identity in the store model and does not have to follow
     * list order.
     */
    public final static Property<WorkoutSession> uncommitted = new Property<>(__INSTANCE, 5, 18, boolean.class, "uncommitted");

    public final static Property<WorkoutSession> value = new Property<>(__INSTANCE, 6, 6, double.class, "value");

    public final static Property<WorkoutSession> valueUser = new Property<>(__INSTANCE, 7, 7, double.class, "valueUser");

    public final static Property<WorkoutSession> trend = new Property<>(__INSTANCE, 8, 8, double.class, "trend");

    public final static Property<WorkoutSession> goal = new Property<>(__INSTANCE, 9, 9, String.class, "goal");

    /**
     * Plain int, so unlike the Integer order on WorkoutSessionSet it cannot hold null.
     */
    public final static Property<WorkoutSession> order = new Property<>(__INSTANCE, 10, 10, int.class, "order");

    public final static Property<WorkoutSession> note = new Property<>(__INSTANCE, 11, 11, String.class, "note");

    public final static Property<WorkoutSession> state = new Property<>(__INSTANCE, 12, 12, int.class, "state");

    /**
     * workoutId is a UUID stored as a String, unlike the long relation ids below, and no
     * RelationInfo in this class uses it.
     */
    public final static Property<WorkoutSession> workoutId = new Property<>(__INSTANCE, 13, 13, String.class, "workoutId", false, "workoutId", UUIDConverter.class, UUID.class);

    public final static Property<WorkoutSession> created = new Property<>(__INSTANCE, 14, 14, long.class, "created", false, "created", InstantConverter.class, Instant.class);

    /**
     * Target id behind the workoutSummary relation.
     */
    public final static Property<WorkoutSession> workoutSummaryId = new Property<>(__INSTANCE, 15, 15, long.class, "workoutSummaryId", true);

    /**
     * Target id behind the workoutItem relation.
     */
    public final static Property<WorkoutSession> workoutItemId = new Property<>(__INSTANCE, 16, 16, long.class, "workoutItemId", true);

    /**
     * Target id behind the account relation.
     */
    public final static Property<WorkoutSession> accountId = new Property<>(__INSTANCE, 17, 17, long.class, "accountId", true);

    /**
     * Lists all eighteen Property fields at their ordinals, 0 through 17; a new column has to be
     * added here at its ordinal as well.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WorkoutSession>[] __ALL_PROPERTIES = new Property[]{
            id,
            createdAt,
            updatedAt,
            deleted,
            serverId,
            uncommitted,
            value,
            valueUser,
            trend,
            goal,
            order,
            note,
            state,
            workoutId,
            created,
            workoutSummaryId,
            workoutItemId,
            accountId
    };

    public final static Property<WorkoutSession> __ID_PROPERTY = id;

    /**
     * Each to-one RelationInfo names this entity's info, the target's info, the id Property that
     * stores the link, and a getter returning the entity's ToOne.
     */
    public final static RelationInfo<WorkoutSession, WorkoutSummary> workoutSummary = new RelationInfo<>(__INSTANCE, WorkoutSummary_.__INSTANCE,
            workoutSummaryId, new ToOneGetter<WorkoutSession, WorkoutSummary>() {
                @Override
                public ToOne<WorkoutSummary> getToOne(WorkoutSession entity) {
                    return entity.getWorkoutSummary();
                }
            });

    public final static RelationInfo<WorkoutSession, WorkoutItem> workoutItem = new RelationInfo<>(__INSTANCE, WorkoutItem_.__INSTANCE,
            workoutItemId, new ToOneGetter<WorkoutSession, WorkoutItem>() {
                @Override
                public ToOne<WorkoutItem> getToOne(WorkoutSession entity) {
                    return entity.getWorkoutItem();
                }
            });

    public final static RelationInfo<WorkoutSession, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
            accountId, new ToOneGetter<WorkoutSession, Account>() {
                @Override
                public ToOne<Account> getToOne(WorkoutSession entity) {
                    return entity.account;
                }
            });

    /**
     * Backlink: a session's sets are the WorkoutSessionSet rows whose workoutSessionId equals this
     * session's id. The reverse getter matches WorkoutSessionSet_.workoutSession, so both classes
     * describe one link, though this side reads the sets field directly.
     */
    public final static RelationInfo<WorkoutSession, WorkoutSessionSet> sets = new RelationInfo<>(__INSTANCE, WorkoutSessionSet_.__INSTANCE,
            new ToManyGetter<WorkoutSession, WorkoutSessionSet>() {
                @Override
                public List<WorkoutSessionSet> getToMany(WorkoutSession entity) {
                    return entity.sets;
                }
            },
            WorkoutSessionSet_.workoutSessionId, new ToOneGetter<WorkoutSessionSet, WorkoutSession>() {
                @Override
                public ToOne<WorkoutSession> getToOne(WorkoutSessionSet entity) {
                    return entity.getWorkoutSession();
                }
            });

    /**
     * Same backlink pattern for regression models, keyed by
     * WorkoutSessionRegressionModel_.workoutSessionId.
     */
    public final static RelationInfo<WorkoutSession, WorkoutSessionRegressionModel> regressions = new RelationInfo<>(__INSTANCE, WorkoutSessionRegressionModel_.__INSTANCE,
            new ToManyGetter<WorkoutSession, WorkoutSessionRegressionModel>() {
                @Override
                public List<WorkoutSessionRegressionModel> getToMany(WorkoutSession entity) {
                    return entity.getRegressions();
                }
            },
            WorkoutSessionRegressionModel_.workoutSessionId, new ToOneGetter<WorkoutSessionRegressionModel, WorkoutSession>() {
                @Override
                public ToOne<WorkoutSession> getToOne(WorkoutSessionRegressionModel entity) {
                    return entity.getWorkoutSession();
                }
            });

    /**
     * Blocks join the same way through WorkoutBlock_.workoutSessionId; the reverse side reads the
     * block's workoutSession field.
     */
    public final static RelationInfo<WorkoutSession, WorkoutBlock> workoutBlocks = new RelationInfo<>(__INSTANCE, WorkoutBlock_.__INSTANCE,
            new ToManyGetter<WorkoutSession, WorkoutBlock>() {
                @Override
                public List<WorkoutBlock> getToMany(WorkoutSession entity) {
                    return entity.getWorkoutBlocks();
                }
            },
            WorkoutBlock_.workoutSessionId, new ToOneGetter<WorkoutBlock, WorkoutSession>() {
                @Override
                public ToOne<WorkoutSession> getToOne(WorkoutBlock entity) {
                    return entity.workoutSession;
                }
            });

    /**
     * Hands the store the shared property array itself.
     */
    @Override
    public Property<WorkoutSession>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkoutSession> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WorkoutSession> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WorkoutSession> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Literal kept equal to __DB_NAME.
     */
    @Override
    public String getDbName() {
        return "WorkoutSession";
    }

    @Override
    public Class<WorkoutSession> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "WorkoutSession";
    }

    /**
     * Repeats __ENTITY_ID; the two numbers have to agree.
     */
    @Override
    public int getEntityId() {
        return 17;
    }

    /**
     * Id lookup returned by getIdGetter; it reads WorkoutSession.getId().
     */
    static final class WorkoutSessionIdGetter implements IdGetter<WorkoutSession> {
        @Override
        public long getId(WorkoutSession object) {
            return object.getId();
        }
    }
    // endregion
}
