/*
 * Describes how Workout objects map to ObjectBox storage: one Property per stored field, the
 * entity's names and ids, the cursor factory and id getter, and four RelationInfo entries linking
 * it to User, Account and WorkoutItem. Every Property and RelationInfo is built against
 * __INSTANCE. The EntityInfo methods at the end return these same constants, so queries and the
 * box share one set of descriptors. Static fields initialise in declaration order, which is why
 * __INSTANCE is declared before the properties that reference it.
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
 * Properties for entity "Workout". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Workout_ implements EntityInfo<Workout> {

    public static final String __DB_NAME = "Workout";

    public static final int __ENTITY_ID = 14;

    public static final String __ENTITY_NAME = "Workout";

    public static final Class<Workout> __ENTITY_CLASS = Workout.class;

    
    public static final CursorFactory<Workout> __CURSOR_FACTORY = new WorkoutCursor.Factory();

    
    static final WorkoutIdGetter __ID_GETTER = new WorkoutIdGetter();

    
    /**
     * Must stay declared above the Property fields; placed below them, they would capture null as
     * their entity.
     */
    public final static Workout_ __INSTANCE = new Workout_();

    /**
     * Arguments are the position in __ALL_PROPERTIES, the model property id, the stored type, the
     * name, the id flag and the database name.
     */
    public final static Property<Workout> id
    = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Stored as a long column; InstantConverter turns it to and from the Instant the entity holds.
     */
    public final static Property<Workout> createdAt
    = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public final static Property<Workout> updatedAt
    = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public final static Property<Workout> deleted
    = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * Kept as a String column and converted to a UUID through UUIDConverter; derivedFrom uses the
     * same pairing.
     */
    public final static Property<Workout> serverId
    = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    /**
     * Its position is 5 but its model id is 15, so the two numbers are independent and only the
     * position has to follow the array order.
     */
    public final static Property<Workout> uncommitted
    = new Property<>(__INSTANCE, 5, 15, boolean.class, "uncommitted");

    public final static Property<Workout> availableDays
    = new Property<>(__INSTANCE, 6, 6, Integer.class, "availableDays");

    public final static Property<Workout> name
    = new Property<>(__INSTANCE, 7, 7, String.class, "name");

    public final static Property<Workout> note
    = new Property<>(__INSTANCE, 8, 8, String.class, "note");

    public final static Property<Workout> derivedFrom
    = new Property<>(__INSTANCE, 9, 9, String.class, "derivedFrom", false, "derivedFrom", UUIDConverter.class, UUID.class);

    public final static Property<Workout> scheduledDate
    = new Property<>(__INSTANCE, 10, 10, long.class, "scheduledDate", false, "scheduledDate", InstantConverter.class, Instant.class);

    public final static Property<Workout> state
    = new Property<>(__INSTANCE, 11, 11, int.class, "state");

    public final static Property<Workout> created
    = new Property<>(__INSTANCE, 12, 12, long.class, "created", false, "created", InstantConverter.class, Instant.class);

    /**
     * Holds the target id used by the owner relation below; accountId plays the same part for
     * account.
     */
    public final static Property<Workout> ownerId
    = new Property<>(__INSTANCE, 13, 13, long.class, "ownerId", true);

    public final static Property<Workout> accountId
    = new Property<>(__INSTANCE, 14, 14, long.class, "accountId", true);

    
    /**
     * Order here must follow each Property's position number, 0 through 14, since getAllProperties
     * returns this array as is.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Workout>[] __ALL_PROPERTIES = new Property[]{
        id,
        createdAt,
        updatedAt,
        deleted,
        serverId,
        uncommitted,
        availableDays,
        name,
        note,
        derivedFrom,
        scheduledDate,
        state,
        created,
        ownerId,
        accountId
    };

    
    public final static Property<Workout> __ID_PROPERTY = id;

    
    /**
     * To-one link to User stored through ownerId; the getter reaches the entity's ToOne through
     * getOwner().
     */
    public final static RelationInfo<Workout, User> owner = new RelationInfo<>(__INSTANCE, User_.__INSTANCE, ownerId, new ToOneGetter<Workout, User>() {
        @Override
        public ToOne<User> getToOne(Workout entity) {
            return entity.getOwner();
        }
    });

    
    public final static RelationInfo<Workout, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE, accountId, new ToOneGetter<Workout, Account>() {
        @Override
        public ToOne<Account> getToOne(Workout entity) {
            return entity.account;
        }
    });

    
    /**
     * To-many link to User kept as a standalone relation with relation id 19, reading the entity's
     * participants list directly.
     */
    public final static RelationInfo<Workout, User> participants = new RelationInfo<>(__INSTANCE, User_.__INSTANCE, new ToManyGetter<Workout, User>() {
        @Override
        public List<User> getToMany(Workout entity) {
            return entity.participants;
        }
    }, 19);

    
    /**
     * Backlink: the items are the WorkoutItem rows whose workoutId points at this Workout, and the
     * second getter exposes each item's workout ToOne so both sides resolve.
     */
    public final static RelationInfo<Workout, WorkoutItem> workoutItems = new RelationInfo<>(__INSTANCE, WorkoutItem_.__INSTANCE, new ToManyGetter<Workout, WorkoutItem>() {
        @Override
        public List<WorkoutItem> getToMany(Workout entity) {
            return entity.workoutItems;
        }
    }, WorkoutItem_.workoutId, new ToOneGetter<WorkoutItem, Workout>() {
        @Override
        public ToOne<Workout> getToOne(WorkoutItem entity) {
            return entity.workout;
        }
    });

    @SuppressWarnings("unchecked")
    @Override
    public Property<Workout>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Workout> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // Returns a literal equal to __DB_NAME; the two must be changed together.
        return "Workout";
    }

    @Override
    public String getEntityName() {
        return "Workout";
    }

    @Override
    public Class<Workout> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Matches __ENTITY_ID, 14, which is written here as a separate literal.
        return 14;
    }

    @Override
    public CursorFactory<Workout> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Workout> getIdGetter() {
        return __ID_GETTER;
    }

    static final class WorkoutIdGetter implements IdGetter<Workout> {
        @Override
        public long getId(Workout object) {
            // Delegates to getId(), so the key the box reads is whatever the entity reports.
            return object.getId();
        }
    }

}
