/*
 * Writes WorkoutSessionSet entities into ObjectBox within a transaction. A put first stores any
 * pending WorkoutSession or Account targets through short-lived target cursors. It then pushes
 * every property through a chain of native collect calls keyed by property ids cached from
 * WorkoutSessionSet_, where the first call starts the record and the last one completes it and
 * yields the id. That id is written back to the entity, the entity is bound to the store, and its
 * reps to-many list is applied.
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

public final class WorkoutSessionSetCursor extends Cursor<WorkoutSessionSet> {

    /**
     * There is one converter instance per converted property, and each is used only for its own
     * column in put.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();

    private final InstantConverter updatedAtConverter = new InstantConverter();

    private final UUIDConverter serverIdConverter = new UUIDConverter();

    private final InstantConverter createdConverter = new InstantConverter();

    /**
     * Builds a cursor for the given transaction and native cursor handle.
     */
    static final class Factory implements CursorFactory<WorkoutSessionSet> {
        @Override
        public Cursor<WorkoutSessionSet> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorkoutSessionSetCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reuses the metadata class's ID getter, so getId reads ids the same way the metadata does.
     */
    private static final WorkoutSessionSet_.WorkoutSessionSetIdGetter ID_GETTER = WorkoutSessionSet_.__ID_GETTER;

    /**
     * Property ids cached once from WorkoutSessionSet_; they are the slot keys passed to the
     * collect calls in put.
     */
    private static final int __ID_createdAt = WorkoutSessionSet_.createdAt.id;
    private static final int __ID_updatedAt = WorkoutSessionSet_.updatedAt.id;
    private static final int __ID_deleted = WorkoutSessionSet_.deleted.id;
    private static final int __ID_serverId = WorkoutSessionSet_.serverId.id;
    private static final int __ID_uncommitted = WorkoutSessionSet_.uncommitted.id;
    private static final int __ID_isWorkingSet = WorkoutSessionSet_.isWorkingSet.id;
    private static final int __ID_load = WorkoutSessionSet_.load.id;
    private static final int __ID_order = WorkoutSessionSet_.order.id;
    private static final int __ID_state = WorkoutSessionSet_.state.id;
    private static final int __ID_intensityTargetKey = WorkoutSessionSet_.intensityTargetKey.id;
    private static final int __ID_intensityTarget = WorkoutSessionSet_.intensityTarget.id;
    private static final int __ID_exertionTargetKey = WorkoutSessionSet_.exertionTargetKey.id;
    private static final int __ID_exertionTarget = WorkoutSessionSet_.exertionTarget.id;
    private static final int __ID_exertionRatingUser = WorkoutSessionSet_.exertionRatingUser.id;
    private static final int __ID_exertionRatingKey = WorkoutSessionSet_.exertionRatingKey.id;
    private static final int __ID_exertionRating = WorkoutSessionSet_.exertionRating.id;
    private static final int __ID_repCountTarget = WorkoutSessionSet_.repCountTarget.id;
    private static final int __ID_created = WorkoutSessionSet_.created.id;
    private static final int __ID_trackingSource = WorkoutSessionSet_.trackingSource.id;
    private static final int __ID_workoutSessionId = WorkoutSessionSet_.workoutSessionId.id;
    private static final int __ID_accountId = WorkoutSessionSet_.accountId.id;


    public WorkoutSessionSetCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the cursor to the WorkoutSessionSet_ metadata, which supplies the property layout
        // used by put.
        super(tx, cursor, WorkoutSessionSet_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkoutSessionSet entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts pending to-one targets first, then writes the entity's properties
     * over several collect calls; the last call completes the put.
     */
    @SuppressWarnings("unchecked")
    @Override
    public long put(WorkoutSessionSet entity) {
        // Related targets are put first so that their ids exist before this set records them in
        // workoutSessionId and accountId below. A target cursor is opened for each relation and
        // closed in finally, even if its put throws.
        ToOne<WorkoutSession> workoutSession = entity.getWorkoutSession();
        if (workoutSession != null && workoutSession.internalRequiresPutTarget()) {
            Cursor<WorkoutSession> targetCursor = getRelationTargetCursor(WorkoutSession.class);
            try {
                workoutSession.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<Account> account = entity.account;
        if (account != null && account.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                account.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // A null value gets slot id 0 and a null or 0 placeholder, so that slot carries no
        // property; for example, a null intensityTargetKey sends 0 and null.
        UUID serverId = entity.getServerId();
        int __id5 = serverId != null ? __ID_serverId : 0;
        String intensityTargetKey = entity.getIntensityTargetKey();
        int __id8 = intensityTargetKey != null ? __ID_intensityTargetKey : 0;
        String exertionTargetKey = entity.getExertionTargetKey();
        int __id12 = exertionTargetKey != null ? __ID_exertionTargetKey : 0;
        String exertionRatingKey = entity.getExertionRatingKey();
        int __id15 = exertionRatingKey != null ? __ID_exertionRatingKey : 0;

        // PUT_FLAG_FIRST starts the record, with id 0 as a placeholder; the String-typed values go
        // in this call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null,
                __id8, intensityTargetKey,
                __id12, exertionTargetKey,
                __id15, exertionRatingKey);

        Instant createdAt = entity.getCreatedAt();
        int __id1 = createdAt != null ? __ID_createdAt : 0;
        Instant updatedAt = entity.getUpdatedAt();
        int __id2 = updatedAt != null ? __ID_updatedAt : 0;
        Instant created = entity.getCreated();
        int __id10 = created != null ? __ID_created : 0;
        Integer order = entity.getOrder();
        int __id17 = order != null ? __ID_order : 0;
        Integer repCountTarget = entity.getRepCountTarget();
        int __id6 = repCountTarget != null ? __ID_repCountTarget : 0;

        // Instants become longs through their own converters here. State and load have no null
        // check and are always written under their own ids.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __id1, __id1 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0,
                __id2, __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0,
                __id10, __id10 != 0 ? createdConverter.convertToDatabaseValue(created) : 0,
                __id17, __id17 != 0 ? order : 0,
                __ID_state, entity.getState(),
                __id6, __id6 != 0 ? repCountTarget : 0,
                0, 0,
                __ID_load, entity.getLoad());

        Double intensityTarget = entity.getIntensityTarget();
        int __id9 = intensityTarget != null ? __ID_intensityTarget : 0;
        Double exertionTarget = entity.getExertionTarget();
        int __id13 = exertionTarget != null ? __ID_exertionTarget : 0;
        Double exertionRatingUser = entity.getExertionRatingUser();
        int __id14 = exertionRatingUser != null ? __ID_exertionRatingUser : 0;

        // Writes the target ids of both relations, which the target puts above may just have
        // assigned, together with the Double targets and the user rating.
        collect002033(cursor, 0, 0,
                __ID_workoutSessionId, entity.getWorkoutSession().getTargetId(),
                __ID_accountId, entity.account.getTargetId(),
                0, 0,
                0, 0,
                0, 0,
                __id9, __id9 != 0 ? intensityTarget : 0,
                __id13, __id13 != 0 ? exertionTarget : 0,
                __id14, __id14 != 0 ? exertionRatingUser : 0);

        Double exertionRating = entity.getExertionRating();
        int __id11 = exertionRating != null ? __ID_exertionRating : 0;

        // The final call carries the entity's own id and PUT_FLAG_COMPLETE; an id of 0 asks the
        // store for a new one, which comes back as __assignedId. Booleans go in as 1 or 0, so
        // deleted true is sent as 1.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_trackingSource, entity.getTrackingSource(),
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                __ID_uncommitted, entity.getUncommitted() ? 1 : 0,
                __ID_isWorkingSet, entity.isWorkingSet() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                __id11, __id11 != 0 ? exertionRating : 0);

        // Storing the id back means a later put of the same object updates this record instead of
        // inserting another.
        entity.setId(__assignedId);
        attachEntity(entity);

        // Runs after the id is set, so the reps are linked to this set's final id.
        checkApplyToManyToDb(entity.getReps(), WorkoutSessionRep.class);
        return __assignedId;
    }

    private void attachEntity(WorkoutSessionSet entity) {
        // Binds the entity to this cursor's store; put calls it right after the id is assigned.
        entity.__boxStore = boxStoreForEntities;
    }
}
