/*
 * Describes the WorkoutSessionRegressionModel entity to ObjectBox. It holds one Property per
 * stored field, with InstantConverter storing timestamps as long columns and UUIDConverter storing
 * the server id as a String column. It also declares the id property, two to-one relations to
 * WorkoutSession and Account through their target id columns, and the cursor factory and id getter
 * that the store uses to write and read objects. Every member is a static constant built once at
 * class load around the single __INSTANCE, and the EntityInfo methods simply return these shared
 * values.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.EntityInfo;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.time.Instant;
import java.util.UUID;

public final class WorkoutSessionRegressionModel_ implements EntityInfo<WorkoutSessionRegressionModel> {

    /**
     * Shared instance passed to every Property and RelationInfo below as their owning entity, so
     * it has to exist before any of them is built.
     */
    public static final WorkoutSessionRegressionModel_ __INSTANCE = new WorkoutSessionRegressionModel_();

    // Leave initializing properties here, on top, so that they are accessible below
    public static final io.objectbox.Property<WorkoutSessionRegressionModel> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The second argument is the ordinal (the position in __ALL_PROPERTIES) and the third is the
     * schema property id. createdAt is a long column that InstantConverter maps to and from
     * Instant.
     */
    public static final io.objectbox.Property<WorkoutSessionRegressionModel> createdAt = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public static final io.objectbox.Property<WorkoutSessionRegressionModel> updatedAt = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public static final io.objectbox.Property<WorkoutSessionRegressionModel> deleted = new io.objectbox.Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * The column type is String, and UUIDConverter turns it into the entity's UUID and back.
     */
    public static final io.objectbox.Property<WorkoutSessionRegressionModel> serverId = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    /**
     * Ordinal and id differ here: ordinal 5 matches the slot in __ALL_PROPERTIES, while the
     * property id is 14, the number a cursor passes when it writes this field.
     */
    public static final io.objectbox.Property<WorkoutSessionRegressionModel> uncommitted = new io.objectbox.Property<>(__INSTANCE, 5, 14, boolean.class, "uncommitted");

    public static final io.objectbox.Property<WorkoutSessionRegressionModel> a0 = new io.objectbox.Property<>(__INSTANCE, 6, 6, double.class, "a0");

    public static final io.objectbox.Property<WorkoutSessionRegressionModel> a1 = new io.objectbox.Property<>(__INSTANCE, 7, 7, double.class, "a1");

    public static final io.objectbox.Property<WorkoutSessionRegressionModel> a2 = new io.objectbox.Property<>(__INSTANCE, 8, 8, double.class, "a2");

    public static final io.objectbox.Property<WorkoutSessionRegressionModel> key = new io.objectbox.Property<>(__INSTANCE, 9, 9, String.class, "key");

    public static final io.objectbox.Property<WorkoutSessionRegressionModel> r2 = new io.objectbox.Property<>(__INSTANCE, 10, 10, double.class, "r2");

    /**
     * Declared as boxed Double, unlike the primitive double columns around it, so this column can
     * be left without a value.
     */
    public static final io.objectbox.Property<WorkoutSessionRegressionModel> ymin = new io.objectbox.Property<>(__INSTANCE, 11, 11, Double.class, "ymin");

    /**
     * Holds the target id for the workoutSession relation below; accountId does the same for
     * account.
     */
    public static final io.objectbox.Property<WorkoutSessionRegressionModel> workoutSessionId = new io.objectbox.Property<>(__INSTANCE, 12, 12, long.class, "workoutSessionId", true);

    public static final io.objectbox.Property<WorkoutSessionRegressionModel> accountId = new io.objectbox.Property<>(__INSTANCE, 13, 13, long.class, "accountId", true);

    /**
     * The array order must follow the ordinals above, running from 0 for id to 13 for accountId.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<WorkoutSessionRegressionModel>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            createdAt,
            updatedAt,
            deleted,
            serverId,
            uncommitted,
            a0,
            a1,
            a2,
            key,
            r2,
            ymin,
            workoutSessionId,
            accountId
    };

    /**
     * The long id column is the object's key and is also the first entry of __ALL_PROPERTIES.
     */
    public static final io.objectbox.Property<WorkoutSessionRegressionModel> __ID_PROPERTY = id;

    /**
     * Ties this entity to WorkoutSession through the workoutSessionId column; the anonymous getter
     * gives the library the entity's ToOne so it can read or set the target.
     */
    public static final RelationInfo<WorkoutSessionRegressionModel, WorkoutSession> workoutSession = new RelationInfo<>(__INSTANCE, WorkoutSession_.__INSTANCE,
            workoutSessionId, new ToOneGetter<WorkoutSessionRegressionModel, WorkoutSession>() {
        @Override
        public ToOne<WorkoutSession> getToOne(WorkoutSessionRegressionModel entity) {
            return entity.getWorkoutSession();
        }
    });

    /**
     * Same pattern for Account, keyed by the accountId column.
     */
    public static final RelationInfo<WorkoutSessionRegressionModel, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
            accountId, new ToOneGetter<WorkoutSessionRegressionModel, Account>() {
        @Override
        public ToOne<Account> getToOne(WorkoutSessionRegressionModel entity) {
            return entity.getAccount();
        }
    });

    @Override
    public io.objectbox.Property<WorkoutSessionRegressionModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<WorkoutSessionRegressionModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return "WorkoutSessionRegressionModel";
    }

    @Override
    public Class<WorkoutSessionRegressionModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Returns the literal 18, which has to stay equal to __ENTITY_ID below.
     */
    @Override
    public int getEntityId() {
        return 18;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.IdGetter<WorkoutSessionRegressionModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<WorkoutSessionRegressionModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * The getters above read these constants. They are declared after those methods, but class
     * initialization finishes before any getter can run, so the getters never see them unset.
     */
    public static final String __DB_NAME = "WorkoutSessionRegressionModel";
    public static final int __ENTITY_ID = 18;
    public static final String __ENTITY_NAME = "WorkoutSessionRegressionModel";
    public static final Class<WorkoutSessionRegressionModel> __ENTITY_CLASS = WorkoutSessionRegressionModel.class;
    /**
     * Every cursor the store opens for this entity is created by this factory.
     */
    public static final io.objectbox.internal.CursorFactory<WorkoutSessionRegressionModel> __CURSOR_FACTORY = new WorkoutSessionRegressionModelCursor.Factory();

    static final WorkoutSessionRegressionModel_.WorkoutSessionRegressionModelIdGetter __ID_GETTER = new WorkoutSessionRegressionModel_.WorkoutSessionRegressionModelIdGetter();

    /**
     * Has no state, so the single __ID_GETTER instance serves every call.
     */
    static final class WorkoutSessionRegressionModelIdGetter implements io.objectbox.internal.IdGetter<WorkoutSessionRegressionModel> {
        @Override
        public long getId(WorkoutSessionRegressionModel object) {
            return object.getId();
        }
    }
}
