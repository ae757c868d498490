/*
 * Describes the WorkoutBlock entity to ObjectBox: its ten properties with ordinals, ids, stored
 * types and converters, three to-one relations, a to-many Normative backlink, and the cursor
 * factory and id getter the store uses. Every member is a static constant built around the single
 * __INSTANCE, and the EntityInfo methods hand these constants out. WorkoutBlockCursor reads its
 * property ids and id getter from here, so changing a property id here changes the slot that
 * cursor writes.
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
 * Properties and relations for entity "WorkoutBlock".
 */
public final class WorkoutBlock_ implements EntityInfo<WorkoutBlock> {
    /**
     * getDbName and getEntityName return this same name as literals, and getEntityId repeats
     * __ENTITY_ID as the literal 15, so each of these pairs has to change together.
     */
    public static final String __DB_NAME = "WorkoutBlock";
    public static final int __ENTITY_ID = 15;
    public static final String __ENTITY_NAME = "WorkoutBlock";
    /**
     * This is created before the properties because each Property and RelationInfo below takes it
     * as owner. Static initialisers run top to bottom, so moving this line below them would hand
     * them null.
     */
    public static final WorkoutBlock_ __INSTANCE = new WorkoutBlock_();
    /**
     * The arguments are owner, ordinal, property id, stored type and name. The id property uses
     * ordinal 0 and property id 1, and its boolean is true while the other converted properties
     * pass false.
     */
    public static final Property<WorkoutBlock> id =
            new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    /**
     * Stored as a long and mapped to Instant through InstantConverter, which WorkoutBlockCursor
     * instantiates for writing.
     */
    public static final Property<WorkoutBlock> createdAt =
            new Property<>(__INSTANCE, 1, 2, Long.TYPE, "createdAt", false, "createdAt",
                    InstantConverter.class, Instant.class);
    public static final Property<WorkoutBlock> updatedAt =
            new Property<>(__INSTANCE, 2, 3, Long.TYPE, "updatedAt", false, "updatedAt",
                    InstantConverter.class, Instant.class);
    public static final Property<WorkoutBlock> deleted =
            new Property<>(__INSTANCE, 3, 4, Boolean.TYPE, "deleted");
    /**
     * Stored as a String and mapped to UUID by UUIDConverter.
     */
    public static final Property<WorkoutBlock> serverId =
            new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId",
                    UUIDConverter.class, UUID.class);
    /**
     * Ordinal and id differ here. Ordinal 5 places it sixth in __ALL_PROPERTIES, while id 10 is
     * the key WorkoutBlockCursor writes it under.
     */
    public static final Property<WorkoutBlock> uncommitted =
            new Property<>(__INSTANCE, 5, 10, Boolean.TYPE, "uncommitted");
    public static final Property<WorkoutBlock> order =
            new Property<>(__INSTANCE, 6, 6, Integer.TYPE, "order");
    /**
     * Holds the target id of the workoutItem relation below, which WorkoutBlockCursor fills from
     * entity.workoutItem.getTargetId().
     */
    public static final Property<WorkoutBlock> workoutItemId =
            new Property<>(__INSTANCE, 7, 7, Long.TYPE, "workoutItemId", true);
    public static final Property<WorkoutBlock> workoutSessionId =
            new Property<>(__INSTANCE, 8, 8, Long.TYPE, "workoutSessionId", true);
    public static final Property<WorkoutBlock> accountId =
            new Property<>(__INSTANCE, 9, 9, Long.TYPE, "accountId", true);
    /**
     * Listed in ordinal order, 0 through 9, matching the second argument of each property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<WorkoutBlock>[] __ALL_PROPERTIES = new Property[]{
            id,
            createdAt,
            updatedAt,
            deleted,
            serverId,
            uncommitted,
            order,
            workoutItemId,
            workoutSessionId,
            accountId
    };
    public static final Property<WorkoutBlock> __ID_PROPERTY = id;
    /**
     * Each to-one relation pairs a target entity with the id property that stores the link, and
     * its getter lets the library reach the entity's ToOne field.
     */
    public static final RelationInfo<WorkoutBlock, WorkoutItem> workoutItem =
            new RelationInfo<>(__INSTANCE, WorkoutItem_.__INSTANCE,
                    workoutItemId, new ToOneGetter<WorkoutBlock, WorkoutItem>() {
                @Override
                public ToOne<WorkoutItem> getToOne(WorkoutBlock entity) {
                    return entity.workoutItem;
                }
            });
    public static final RelationInfo<WorkoutBlock, WorkoutSession> workoutSession =
            new RelationInfo<>(__INSTANCE, WorkoutSession_.__INSTANCE,
                    workoutSessionId, new ToOneGetter<WorkoutBlock, WorkoutSession>() {
                @Override
                public ToOne<WorkoutSession> getToOne(WorkoutBlock entity) {
                    return entity.workoutSession;
                }
            });
    public static final RelationInfo<WorkoutBlock, Account> account =
            new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
                    accountId, new ToOneGetter<WorkoutBlock, Account>() {
                @Override
                public ToOne<Account> getToOne(WorkoutBlock entity) {
                    return entity.account;
                }
            });
    /**
     * This to-many is defined from the Normative side: a Normative belongs to this block when its
     * blockId points here, and getBlock gives the reverse ToOne. So normativa has no column of its
     * own in __ALL_PROPERTIES.
     */
    public static final RelationInfo<WorkoutBlock, Normative> normativa =
            new RelationInfo<>(__INSTANCE, Normative_.__INSTANCE,
                    new ToManyGetter<WorkoutBlock, Normative>() {
                        @Override
                        public List<Normative> getToMany(WorkoutBlock entity) {
                            return entity.normativa;
                        }
                    }, Normative_.blockId, new ToOneGetter<Normative, WorkoutBlock>() {
                @Override
                public ToOne<WorkoutBlock> getToOne(Normative entity) {
                    return entity.getBlock();
                }
            });
    public static final Class<WorkoutBlock> __ENTITY_CLASS = WorkoutBlock.class;
    /**
     * Returned by getCursorFactory, so the store can build a WorkoutBlockCursor for each cursor
     * handle.
     */
    public static final CursorFactory<WorkoutBlock> __CURSOR_FACTORY = new WorkoutBlockCursor.Factory();
    /**
     * WorkoutBlockCursor also takes this instance as its ID_GETTER.
     */
    static final WorkoutBlockIdGetter __ID_GETTER = new WorkoutBlockIdGetter();

    @Override
    public Property<WorkoutBlock>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkoutBlock> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return "WorkoutBlock";
    }

    @Override
    public CursorFactory<WorkoutBlock> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "WorkoutBlock";
    }

    @Override
    public int getEntityId() {
        return 15;
    }

    @Override
    public IdGetter<WorkoutBlock> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Class<WorkoutBlock> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Reads the id through the entity's getter, and serves both getIdGetter and
     * WorkoutBlockCursor.getId.
     */
    static final class WorkoutBlockIdGetter implements IdGetter<WorkoutBlock> {
        @Override
        public long getId(WorkoutBlock object) {
            return object.getId();
        }
    }
}
