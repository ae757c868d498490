/*
 * Writes WorkoutSessionRep objects into ObjectBox through the native cursor handle it wraps. put
 * first saves any pending WorkoutSessionSet and Account targets so that their ids exist. It then
 * reads each field from the entity and sends the fields to the store in a fixed chain of collect
 * calls: the first carries PUT_FLAG_FIRST, the middle ones add more columns, and the last carries
 * the entity's id and PUT_FLAG_COMPLETE and returns the stored id. A null field is skipped by
 * passing 0 as its property id. Converters owned by the cursor turn Instant and UUID values into
 * column values, and the static id table maps each field to its schema property id.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.time.Instant;
import java.util.UUID;

/**
 * Cursor for WorkoutSessionRep actual data.
 */
public final class WorkoutSessionRepCursor extends Cursor<WorkoutSessionRep> {
    /**
     * One converter per converted property, owned by this cursor; createdConverter serves the
     * created field.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    private final UUIDConverter serverIdConverter = new UUIDConverter();
    private final InstantConverter createdConverter = new InstantConverter();

    /**
     * Builds a cursor from a transaction and a native cursor handle whenever the store needs one
     * for this entity.
     */
    static final class Factory implements CursorFactory<WorkoutSessionRep> {
        @Override
        public Cursor<WorkoutSessionRep> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorkoutSessionRepCursor(tx, cursor, boxStore);
        }
    }
    /**
     * Shared stateless id getter taken from the entity info class.
     */
    private static final WorkoutSessionRep_.WorkoutSessionRepIdGetter ID_GETTER = WorkoutSessionRep_.__ID_GETTER;

    /**
     * Property ids are copied once at class load, so put reads plain ints instead of going through
     * Property objects on each write.
     */
    private final static int __ID_createdAt = WorkoutSessionRep_.createdAt.id;
    private final static int __ID_updatedAt = WorkoutSessionRep_.updatedAt.id;
    private final static int __ID_deleted = WorkoutSessionRep_.deleted.id;
    private final static int __ID_serverId = WorkoutSessionRep_.serverId.id;
    private final static int __ID_uncommitted = WorkoutSessionRep_.uncommitted.id;
    private final static int __ID_distance = WorkoutSessionRep_.distance.id;
    private final static int __ID_duration = WorkoutSessionRep_.duration.id;
    private final static int __ID_velocity = WorkoutSessionRep_.velocity.id;
    private final static int __ID_velocitymin = WorkoutSessionRep_.velocitymin.id;
    private final static int __ID_velocityMov = WorkoutSessionRep_.velocityMov.id;
    private final static int __ID_velocityPeak = WorkoutSessionRep_.velocityPeak.id;
    private final static int __ID_eccDistance = WorkoutSessionRep_.eccDistance.id;
    private final static int __ID_eccDuration = WorkoutSessionRep_.eccDuration.id;
    private final static int __ID_eccRest = WorkoutSessionRep_.eccRest.id;
    private final static int __ID_eccVelocity = WorkoutSessionRep_.eccVelocity.id;
    private final static int __ID_eccVelocityPeak = WorkoutSessionRep_.eccVelocityPeak.id;
    private final static int __ID_power = WorkoutSessionRep_.power.id;
    private final static int __ID_order = WorkoutSessionRep_.order.id;
    private final static int __ID_isValid = WorkoutSessionRep_.isValid.id;
    private final static int __ID_data = WorkoutSessionRep_.data.id;
    private final static int __ID_powerPeakFactor = WorkoutSessionRep_.powerPeakFactor.id;
    private final static int __ID_rfdPeakFactor = WorkoutSessionRep_.rfdPeakFactor.id;
    private final static int __ID_contactTime = WorkoutSessionRep_.contactTime.id;
    private final static int __ID_eccPowerPeakFactor = WorkoutSessionRep_.eccPowerPeakFactor.id;
    private final static int __ID_eccRfdPeakFactor = WorkoutSessionRep_.eccRfdPeakFactor.id;
    private final static int __ID_forceFactor = WorkoutSessionRep_.forceFactor.id;
    private final static int __ID_forcePeakFactor = WorkoutSessionRep_.forcePeakFactor.id;
    private final static int __ID_powerAvgFactor = WorkoutSessionRep_.powerAvgFactor.id;
    private final static int __ID_rsi = WorkoutSessionRep_.rsi.id;
    private final static int __ID_velocityMeanProp = WorkoutSessionRep_.velocityMeanProp.id;
    private final static int __ID_clientVideoPath = WorkoutSessionRep_.clientVideoPath.id;
    private final static int __ID_created = WorkoutSessionRep_.created.id;
    private final static int __ID_workoutSetId = WorkoutSessionRep_.workoutSetId.id;
    private final static int __ID_accountId = WorkoutSessionRep_.accountId.id;

    /**
     * Passes the entity info to the base Cursor along with the transaction, native handle and
     * store.
     */
    public WorkoutSessionRepCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkoutSessionRep_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkoutSessionRep entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(WorkoutSessionRep entity) {
        // A ToOne whose target is new or changed must be written first, so that getTargetId
        // further down returns the target's real id. A separate cursor for the target box is
        // opened for this and closed in finally, even if the target put throws.
        ToOne<WorkoutSessionSet> workoutSet = entity.getWorkoutSet();
        if (workoutSet != null && workoutSet.internalRequiresPutTarget()) {
            Cursor<WorkoutSessionSet> targetCursor = (Cursor<WorkoutSessionSet>)getRelationTargetCursor(WorkoutSessionSet.class);
            try {
                workoutSet.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Same handling for the account target.
        ToOne<Account> account = entity.getAccount();
        if (account != null && account.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = (Cursor<Account>)getRelationTargetCursor(Account.class);
            try {
                account.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // Passing 0 as the property id makes the collect call ignore that slot. For example, a
        // null serverId gives __id5 = 0 and a null value, so nothing is written for it.
        UUID serverId = entity.getServerId();
        int __id5 = serverId != null ? __ID_serverId : 0;
        String data = entity.getData();
        int __id12 = data != null ? __ID_data : 0;
        String clientVideoPath = entity.getClientVideoPath();
        int __id21 = clientVideoPath != null ? __ID_clientVideoPath : 0;
        Instant createdAt = entity.getCreatedAt();
        int __id2 = createdAt != null ? __ID_createdAt : 0;
        Instant updatedAt = entity.getUpdatedAt();
        int __id3 = updatedAt != null ? __ID_updatedAt : 0;
        Instant created = entity.getCreated();
        int __id23 = created != null ? __ID_created : 0;

        // Starts the write with key 0 and PUT_FLAG_FIRST. The slots are three strings, one unused
        // byte array, three longs (the converted timestamps), three ints (order plus the two
        // booleans as 1 or 0), one unused float pair and the double distance. Each converter is
        // called only when its value is non-null.
        collect313311(this.cursor, 0, PUT_FLAG_FIRST,
                __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null,
                __id12, data, __id21, clientVideoPath, 0, null,
                __id2, __id2 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0,
                __id3, __id3 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0,
                __id23, __id23 != 0 ? createdConverter.convertToDatabaseValue(created) : 0,
                __ID_order, entity.getOrder(), __ID_deleted, entity.getDeleted() ? 1 : 0, __ID_uncommitted, entity.getUncommitted() ? 1 : 0,
                0, 0, __ID_distance, entity.getDistance());

        // Long scalar select merge 1
        long __copyvalue1 = entity.getWorkoutSet().getTargetId();
        long __copyvalue2 = entity.getAccount().getTargetId();
        // The relation target ids fill the two long slots; after the target puts above they hold
        // the saved targets' ids. The six zeros fill unused middle slots, and the last three pairs
        // carry doubles.
        collect002033(this.cursor, 0, 0,
                __ID_workoutSetId, __copyvalue1, __ID_accountId, __copyvalue2,
                0, 0, 0, 0, 0, 0,
                __ID_duration, entity.getDuration(), __ID_velocity, entity.getVelocity(), __ID_velocitymin, entity.getVelocitymin());

        // Long scalar select merge 2
        long __copyvalue3 = entity.isValid() ? 1 : 0;
        // isValid is stored as a long 1 or 0 in the first long slot.
        collect002033(this.cursor, 0, 0, __ID_isValid, __copyvalue3, 0, 0, 0, 0, 0, 0, 0, 0, __ID_velocityMov, entity.getVelocityMov(), __ID_velocityPeak, entity.getVelocityPeak(), __ID_eccDistance, entity.getEccDistance());

        // Long scalar select merge 3
        // No values found

        collect002033(this.cursor, 0, 0, 0,0, 0,0, 0,0,0, 0,0,0,
                __ID_eccDuration, entity.getEccDuration(), __ID_eccRest, entity.getEccRest(), __ID_eccVelocity, entity.getEccVelocity());

        // A ternary of a boxed Double and the int 0 unboxes to double, so the null check must come
        // first or a null value would throw. For example, null gives id 0 and value 0, while 1.5
        // gives __ID_powerPeakFactor and 1.5.
        Double powerPeakFactor = entity.getPowerPeakFactor();
        int __id25 = powerPeakFactor != null ? __ID_powerPeakFactor : 0;
        collect002033(this.cursor, 0, 0, 0,0, 0,0, 0,0,0, 0,0,0,
                __ID_eccVelocityPeak, entity.getEccVelocityPeak(), __ID_power, entity.getPower(), __id25, __id25 != 0 ? powerPeakFactor : 0);

        // The remaining calls each pack up to three nullable doubles in the same way.
        Double rfdPeakFactor = entity.getRfdPeakFactor();
        int __id27 = rfdPeakFactor != null ? __ID_rfdPeakFactor : 0;
        Double contactTime = entity.getContactTime();
        int __id28 = contactTime != null ? __ID_contactTime : 0;
        Double eccPowerPeakFactor = entity.getEccPowerPeakFactor();
        int __id29 = eccPowerPeakFactor != null ? __ID_eccPowerPeakFactor : 0;
        collect002033(this.cursor, 0, 0,
                0,0, 0,0,
                0,0,0, 0,0,0,
                __id27, __id27 != 0 ? rfdPeakFactor : 0,
                __id28, __id28 != 0 ? contactTime : 0,
                __id29, __id29 != 0 ? eccPowerPeakFactor : 0);

        Double eccRfdPeakFactor = entity.getEccRfdPeakFactor();
        int __id31 = eccRfdPeakFactor != null ? __ID_eccRfdPeakFactor : 0;
        Double forceFactor = entity.getForceFactor();
        int __id32 = forceFactor != null ? __ID_forceFactor : 0;
        Double forcePeakFactor = entity.getForcePeakFactor();
        int __id33 = forcePeakFactor != null ? __ID_forcePeakFactor : 0;
        collect002033(this.cursor, 0, 0,
                0,0, 0,0,
                0,0,0, 0,0,0,
                __id31, __id31 != 0 ? eccRfdPeakFactor : 0,
                __id32, __id32 != 0 ? forceFactor : 0,
                __id33, __id33 != 0 ? forcePeakFactor : 0);

        Double powerAvgFactor = entity.getPowerAvgFactor();
        int __id35 = powerAvgFactor != null ? __ID_powerAvgFactor : 0;
        Double rsi = entity.getRsi();
        int __id36 = rsi != null ? __ID_rsi : 0;
        Double velocityMeanProp = entity.getVelocityMeanProp();
        int __id37 = velocityMeanProp != null ? __ID_velocityMeanProp : 0;
        // Only this last call passes the entity's current id and PUT_FLAG_COMPLETE, which ends the
        // write. When that id is 0 the store assigns a new one, and that is the value returned.
        long __insertedId = collect002033(this.cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                __id35, __id35 != 0 ? powerAvgFactor : 0,
                __id36, __id36 != 0 ? rsi : 0,
                __id37, __id37 != 0 ? velocityMeanProp : 0.0);

        // Writing the returned id back onto the entity means a later put of the same object
        // targets this row rather than inserting another.
        entity.setId(__insertedId);
        attachEntity(entity);
        return __insertedId;
    }

    /**
     * Stores the cursor's boxStoreForEntities in the entity's __boxStore field after every put.
     */
    private void attachEntity(WorkoutSessionRep entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
