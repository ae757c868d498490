/*
 * Describes the WorkoutItem entity to ObjectBox: its store name and entity id, one Property
 * descriptor per stored field, and its relations to Workout, Exercise, Account, WorkoutSession and
 * WorkoutBlock. Queries and cursors read these static descriptors, and the EntityInfo methods at
 * the end hand back the same constants. Static fields initialize top to bottom, so __INSTANCE is
 * built before the properties and relations that take it as their owner; moving it below them
 * would give them a null owner.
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

/**
 * Properties for entity "WorkoutItem". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WorkoutItem_ implements EntityInfo<WorkoutItem> {

    public static final String __DB_NAME = "WorkoutItem";

    public static final int __ENTITY_ID = 16;

    public static final String __ENTITY_NAME = "WorkoutItem";

    public static final Class<WorkoutItem> __ENTITY_CLASS = WorkoutItem.class;

    /**
     * getCursorFactory returns this, so each cursor the store opens for WorkoutItem comes from
     * WorkoutItemCursor.Factory.
     */
    public static final CursorFactory<WorkoutItem> __CURSOR_FACTORY = new WorkoutItemCursor.Factory();

    static final WorkoutItemIdGetter __ID_GETTER = new WorkoutItemIdGetter();

    public final static WorkoutItem_ __INSTANCE = new WorkoutItem_();

    /**
     * The first number is the ordinal, the field's position in __ALL_PROPERTIES. The second is the
     * property id that cursors pass when writing the column. The true flag marks this as the id
     * property.
     */
    public final static Property<WorkoutItem> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Stored as a long column while the entity field is an Instant; InstantConverter maps between
     * the two on write and read.
     */
    public final static Property<WorkoutItem> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public final static Property<WorkoutItem> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public final static Property<WorkoutItem> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * Same pattern as createdAt: UUIDConverter keeps the UUID in a String column.
     */
    public final static Property<WorkoutItem> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    /**
     * Ordinal 5 but property id 13: ordinals follow this declaration order while ids stay fixed
     * per field, so the two need not match and must not be mixed up.
     */
    public final static Property<WorkoutItem> uncommitted = new Property<>(__INSTANCE, 5, 13, boolean.class, "uncommitted");

    public final static Property<WorkoutItem> goal = new Property<>(__INSTANCE, 6, 6, String.class, "goal");

    public final static Property<WorkoutItem> order = new Property<>(__INSTANCE, 7, 7, short.class, "order");

    public final static Property<WorkoutItem> note = new Property<>(__INSTANCE, 8, 8, String.class, "note");

    public final static Property<WorkoutItem> videoLink = new Property<>(__INSTANCE, 9, 9, String.class, "videoLink");

    public final static Property<WorkoutItem> workoutId = new Property<>(__INSTANCE, 10, 10, long.class, "workoutId", true);

    public final static Property<WorkoutItem> exerciseId = new Property<>(__INSTANCE, 11, 11, long.class, "exerciseId", true);

    public final static Property<WorkoutItem> accountId = new Property<>(__INSTANCE, 12, 12, long.class, "accountId", true);

    /**
     * Entries sit in ordinal order 0 through 12, and a property's ordinal is its index here, so
     * inserting an entry out of order would break that correspondence.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WorkoutItem>[] __ALL_PROPERTIES = new Property[]{
            id,
            createdAt,
            updatedAt,
            deleted,
            serverId,
            uncommitted,
            goal,
            order,
            note,
            videoLink,
            workoutId,
            exerciseId,
            accountId
    };

    public final static Property<WorkoutItem> __ID_PROPERTY = id;

    /**
     * To-one link: the target Workout's id is held in the workoutId column, and the getter returns
     * the entity's workout holder so ObjectBox can read and set that target.
     */
    public final static RelationInfo<WorkoutItem, Workout> workout = new RelationInfo<>(__INSTANCE,
            Workout_.__INSTANCE,
            workoutId,
            new ToOneGetter<WorkoutItem, Workout>() {
                @Override
                public ToOne<Workout> getToOne(WorkoutItem entity) {
                    return entity.workout;
                }
            });

    public final static RelationInfo<WorkoutItem, Exercise> exercise = new RelationInfo<>(__INSTANCE,
            Exercise_.__INSTANCE,
            exerciseId,
            new ToOneGetter<WorkoutItem, Exercise>() {
                @Override
                public ToOne<Exercise> getToOne(WorkoutItem entity) {
                    return entity.exercise;
                }
            });

    public final static RelationInfo<WorkoutItem, Account> account = new RelationInfo<>(__INSTANCE,
            Account_.__INSTANCE,
            accountId,
            new ToOneGetter<WorkoutItem, Account>() {
                @Override
                public ToOne<Account> getToOne(WorkoutItem entity) {
                    return entity.account;
                }
            });

    /**
     * To-many with no link column on either entity, unlike blocks below; the getter only exposes
     * the entity's sessions list.
     */
    public final static RelationInfo<WorkoutItem, WorkoutSession> sessions = new RelationInfo<>(__INSTANCE,
            WorkoutSession_.__INSTANCE,
            new ToManyGetter<WorkoutItem, WorkoutSession>() {
                @Override
                public List<WorkoutSession> getToMany(WorkoutItem entity) {
                    return entity.sessions;
                }
            }, 20);

    /**
     * Backlink: the list holds the WorkoutBlock rows whose workoutItemId points at this item. The
     * second getter reads each block's workoutItem holder, so the list is kept from the block
     * side.
     */
    public final static RelationInfo<WorkoutItem, WorkoutBlock> blocks = new RelationInfo<>(__INSTANCE,
            WorkoutBlock_.__INSTANCE,
            new ToManyGetter<WorkoutItem, WorkoutBlock>() {
                @Override
                public List<WorkoutBlock> getToMany(WorkoutItem entity) {
                    return entity.blocks;
                }
            }, WorkoutBlock_.workoutItemId,
            new ToOneGetter<WorkoutBlock, WorkoutItem>() {
                @Override
                public ToOne<WorkoutItem> getToOne(WorkoutBlock entity) {
                    return entity.workoutItem;
                }
            });

    /**
     * These accessors return the static constants directly, so every caller gets the same
     * __ALL_PROPERTIES array, and changing one of its elements would affect all of them.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Property<WorkoutItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkoutItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<WorkoutItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<WorkoutItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WorkoutItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id through WorkoutItem.getId; one shared instance serves getIdGetter.
     */
    static final class WorkoutItemIdGetter implements IdGetter<WorkoutItem> {
        @Override
        public long getId(WorkoutItem object) {
            return object.getId();
        }
    }
}
