/*
 * Describes the WorkoutSessionRep entity to ObjectBox: its store name and numeric entity id, one
 * Property per persisted field, its ID accessor, its cursor factory and its two to-one relations.
 * All of this metadata lives in static fields that are built once when the class loads, and the
 * EntityInfo methods at the bottom hand those same objects back. Properties that hold Instant or
 * UUID values on the entity are stored as long or String columns and pass through the named
 * converter classes. The two relation descriptors tie the workoutSetId and accountId columns to
 * the WorkoutSessionSet and Account entities.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.time.Instant;
import java.util.UUID;

public final class WorkoutSessionRep_ implements EntityInfo<WorkoutSessionRep> {

    public static final String __DB_NAME = "WorkoutSessionRep";
    public static final int __ENTITY_ID = 19;
    public static final String __ENTITY_NAME = "WorkoutSessionRep";
    public static final Class<WorkoutSessionRep> __ENTITY_CLASS = WorkoutSessionRep.class;
    /**
     * Returned by getCursorFactory; it creates WorkoutSessionRepCursor instances for a
     * transaction.
     */
    public static final CursorFactory<WorkoutSessionRep> __CURSOR_FACTORY = new WorkoutSessionRepCursor.Factory();

    /**
     * Stateless, so this single instance is shared and handed out by getIdGetter.
     */
    static final WorkoutSessionRepIdGetter __ID_GETTER = new WorkoutSessionRepIdGetter();

    /**
     * Must stay declared before the properties and relations, because static fields initialise in
     * textual order and each of them receives this instance; moved below them, they would all
     * receive null.
     */
    public final static WorkoutSessionRep_ __INSTANCE = new WorkoutSessionRep_();

    /**
     * The second argument is the ordinal (the position in __ALL_PROPERTIES) and the third is the
     * property id. This is the only seven-argument property and the only one whose sixth argument
     * is true, and __ID_PROPERTY points to it.
     */
    public final static Property<WorkoutSessionRep> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The entity holds an Instant, but the column type is long and values go through
     * InstantConverter; updatedAt and created use the same scheme.
     */
    public final static Property<WorkoutSessionRep> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public final static Property<WorkoutSessionRep> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public final static Property<WorkoutSessionRep> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * The entity holds a UUID, but it is stored as a String through UUIDConverter.
     */
    public final static Property<WorkoutSessionRep> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    /**
     * Ordinal and id differ here: ordinal 5 places it right after serverId in the array, while its
     * property id is 35, so lookups by property id use 35 and position-based access uses 5.
     */
    public final static Property<WorkoutSessionRep> uncommitted = new Property<>(__INSTANCE, 5, 35, boolean.class, "uncommitted");

    public final static Property<WorkoutSessionRep> distance = new Property<>(__INSTANCE, 6, 6, double.class, "distance");

    public final static Property<WorkoutSessionRep> duration = new Property<>(__INSTANCE, 7, 7, double.class, "duration");

    public final static Property<WorkoutSessionRep> velocity = new Property<>(__INSTANCE, 8, 8, double.class, "velocity");

    public final static Property<WorkoutSessionRep> velocitymin = new Property<>(__INSTANCE, 9, 9, double.class, "velocitymin");

    public final static Property<WorkoutSessionRep> velocityMov = new Property<>(__INSTANCE, 10, 10, double.class, "velocityMov");

    public final static Property<WorkoutSessionRep> velocityPeak = new Property<>(__INSTANCE, 11, 11, double.class, "velocityPeak");

    public final static Property<WorkoutSessionRep> eccDistance = new Property<>(__INSTANCE, 12, 12, double.class, "eccDistance");

    public final static Property<WorkoutSessionRep> eccDuration = new Property<>(__INSTANCE, 13, 13, double.class, "eccDuration");

    public final static Property<WorkoutSessionRep> eccRest = new Property<>(__INSTANCE, 14, 14, double.class, "eccRest");

    public final static Property<WorkoutSessionRep> eccVelocity = new Property<>(__INSTANCE, 15, 15, double.class, "eccVelocity");

    public final static Property<WorkoutSessionRep> eccVelocityPeak = new Property<>(__INSTANCE, 16, 16, double.class, "eccVelocityPeak");

    public final static Property<WorkoutSessionRep> power = new Property<>(__INSTANCE, 17, 17, double.class, "power");

    public final static Property<WorkoutSessionRep> order = new Property<>(__INSTANCE, 18, 18, int.class, "order");

    public final static Property<WorkoutSessionRep> isValid = new Property<>(__INSTANCE, 19, 19, boolean.class, "isValid");

    public final static Property<WorkoutSessionRep> data = new Property<>(__INSTANCE, 20, 20, String.class, "data");

    /**
     * From here through velocityMeanProp the declared type is the boxed Double, unlike the
     * primitive double columns above.
     */
    public final static Property<WorkoutSessionRep> powerPeakFactor = new Property<>(__INSTANCE, 21, 21, Double.class, "powerPeakFactor");

    public final static Property<WorkoutSessionRep> rfdPeakFactor = new Property<>(__INSTANCE, 22, 22, Double.class, "rfdPeakFactor");

    public final static Property<WorkoutSessionRep> contactTime = new Property<>(__INSTANCE, 23, 23, Double.class, "contactTime");

    public final static Property<WorkoutSessionRep> eccPowerPeakFactor = new Property<>(__INSTANCE, 24, 24, Double.class, "eccPowerPeakFactor");

    public final static Property<WorkoutSessionRep> eccRfdPeakFactor = new Property<>(__INSTANCE, 25, 25, Double.class, "eccRfdPeakFactor");

    public final static Property<WorkoutSessionRep> forceFactor = new Property<>(__INSTANCE, 26, 26, Double.class, "forceFactor");

    public final static Property<WorkoutSessionRep> forcePeakFactor = new Property<>(__INSTANCE, 27, 27, Double.class, "forcePeakFactor");

    public final static Property<WorkoutSessionRep> powerAvgFactor = new Property<>(__INSTANCE, 28, 28, Double.class, "powerAvgFactor");

    public final static Property<WorkoutSessionRep> rsi = new Property<>(__INSTANCE, 29, 29, Double.class, "rsi");

    public final static Property<WorkoutSessionRep> velocityMeanProp = new Property<>(__INSTANCE, 30, 30, Double.class, "velocityMeanProp");

    public final static Property<WorkoutSessionRep> clientVideoPath = new Property<>(__INSTANCE, 31, 31, String.class, "clientVideoPath");

    public final static Property<WorkoutSessionRep> created = new Property<>(__INSTANCE, 32, 32, long.class, "created", false, "created", InstantConverter.class, Instant.class);

    /**
     * Holds the target id of the workoutSet relation below; accountId plays the same role for
     * account.
     */
    public final static Property<WorkoutSessionRep> workoutSetId = new Property<>(__INSTANCE, 33, 33, long.class, "workoutSetId", true /* indexed */);

    public final static Property<WorkoutSessionRep> accountId = new Property<>(__INSTANCE, 34, 34, long.class, "accountId", true /* indexed */);

    /**
     * Entries are listed in ordinal order, 0 through 34, so each entry's array index equals its
     * ordinal; a new property takes the next ordinal and goes at the end. The array is declared
     * after all the properties, so none of its entries is null.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WorkoutSessionRep>[] __ALL_PROPERTIES = new Property[]{
            id,
            createdAt,
            updatedAt,
            deleted,
            serverId,
            uncommitted,
            distance,
            duration,
            velocity,
            velocitymin,
            velocityMov,
            velocityPeak,
            eccDistance,
            eccDuration,
            eccRest,
            eccVelocity,
            eccVelocityPeak,
            power,
            order,
            isValid,
            data,
            powerPeakFactor,
            rfdPeakFactor,
            contactTime,
            eccPowerPeakFactor,
            eccRfdPeakFactor,
            forceFactor,
            forcePeakFactor,
            powerAvgFactor,
            rsi,
            velocityMeanProp,
            clientVideoPath,
            created,
            workoutSetId,
            accountId
    };

    /**
     * Alias of id, returned by getIdProperty.
     */
    public final static Property<WorkoutSessionRep> __ID_PROPERTY = id;

    /**
     * To-one relation to the {@link WorkoutSessionSet} of a rep, stored in {@code workoutSetId}.
     */
    public final static RelationInfo<WorkoutSessionRep, WorkoutSessionSet> workoutSet =
            new RelationInfo<>(__INSTANCE, WorkoutSessionSet_.__INSTANCE,
                    workoutSetId, new ToOneGetter<WorkoutSessionRep, WorkoutSessionSet>() {
                // Returns the rep's own ToOne for its set, which this relation descriptor uses to
                // reach the link stored in workoutSetId.
                @Override
                public ToOne<WorkoutSessionSet> getToOne(WorkoutSessionRep entity) {
                    return entity.getWorkoutSet();
                }
            });

    /**
     * To-one relation to the {@link Account} of a rep, stored in {@code accountId}.
     */
    public final static RelationInfo<WorkoutSessionRep, Account> account =
            new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
                    accountId, new ToOneGetter<WorkoutSessionRep, Account>() {
                // Returns the rep's own ToOne for its account, which is paired with the accountId
                // column.
                @Override
                public ToOne<Account> getToOne(WorkoutSessionRep entity) {
                    return entity.getAccount();
                }
            });

    /**
     * Reads the id straight from the entity and adds no conversion.
     */
    static final class WorkoutSessionRepIdGetter implements IdGetter<WorkoutSessionRep> {
        @Override
        public long getId(WorkoutSessionRep object) {
            return object.getId();
        }
    }

    /**
     * Returns the shared static array itself, so a change made by any caller would be seen by
     * every other user.
     */
    @Override
    public Property<WorkoutSessionRep>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkoutSessionRep> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WorkoutSessionRep> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WorkoutSessionRep> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<WorkoutSessionRep> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns 19, the entity id declared above, as distinct from the two name strings.
     */
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
