/*
 * Writes WorkoutSummary objects into the ObjectBox store within a transaction. put saves any
 * pending related User, Exercise and Account first, converts nullable fields to column values, and
 * writes the row in two chained collect calls. It then stores the returned id on the entity and
 * applies its to-many lists. Column ids come from WorkoutSummary_, so this cursor and that
 * metadata class have to agree.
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

public final class WorkoutSummaryCursor extends Cursor<WorkoutSummary> {
    // region Internal
    static final class Factory implements CursorFactory<WorkoutSummary> {
        @Override
        public Cursor<WorkoutSummary> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorkoutSummaryCursor(tx, cursor, boxStore);
        }
    }

    private static final WorkoutSummary_.WorkoutSummaryIdGetter ID_GETTER = WorkoutSummary_.__ID_GETTER;

    /**
     * Column ids are copied once from the Property metadata; put passes them to the store to say
     * which column each value fills.
     */
    private final static int __ID_createdAt = WorkoutSummary_.createdAt.id;
    private final static int __ID_updatedAt = WorkoutSummary_.updatedAt.id;
    private final static int __ID_deleted = WorkoutSummary_.deleted.id;
    private final static int __ID_serverId = WorkoutSummary_.serverId.id;
    private final static int __ID_uncommitted = WorkoutSummary_.uncommitted.id;
    private final static int __ID_value = WorkoutSummary_.value.id;
    private final static int __ID_trend = WorkoutSummary_.trend.id;
    private final static int __ID_distanceThreshold = WorkoutSummary_.distanceThreshold.id;
    private final static int __ID_userId = WorkoutSummary_.userId.id;
    private final static int __ID_exerciseId = WorkoutSummary_.exerciseId.id;
    private final static int __ID_accountId = WorkoutSummary_.accountId.id;


    /**
     * Converters are held per cursor instance and reused across every put on that cursor.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();

    private final InstantConverter updatedAtConverter = new InstantConverter();

    private final UUIDConverter serverIdConverter = new UUIDConverter();

    public WorkoutSummaryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkoutSummary_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkoutSummary entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given WorkoutSummary in the database.
     * Ensures relations and backlinks are properly updated.
     */
    @Override
    public long put(WorkoutSummary entity) {
        // Relations
        ToOne<User> user = entity.getUser();
        // A ToOne whose target still needs saving is put first through a cursor for the target
        // type, so the target's id exists before this row records it. The finally block closes
        // that cursor even if the put throws.
        if (user != null && user.internalRequiresPutTarget()) {
            Cursor<User> targetCursor = getRelationTargetCursor(User.class);
            try {
                user.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        ToOne<Exercise> exercise = entity.getExercise();
        if (exercise != null && exercise.internalRequiresPutTarget()) {
            Cursor<Exercise> targetCursor = getRelationTargetCursor(Exercise.class);
            try {
                exercise.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // account is read from the entity's field rather than a getter, but it is handled the same
        // way.
        ToOne<Account> account = entity.account;
        if (account != null && account.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                account.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }


        UUID serverIdRaw = entity.getServerId();
        // A null value sends property id 0 instead of the column id, which tells the collect call
        // to skip that slot; a null serverId gives __id5 = 0 and a null string.
        int __id5 = serverIdRaw != null ? __ID_serverId : 0;
        String serverId = __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverIdRaw) : null;

        Instant createdAtRaw = entity.getCreatedAt();
        int __id = createdAtRaw != null ? __ID_createdAt : 0;
        // A null createdAt yields id 0 and value 0, so no value is written for that column.
        long createdAt = __id != 0 ? createdAtConverter.convertToDatabaseValue(createdAtRaw) : 0;

        Instant updatedAtRaw = entity.getUpdatedAt();
        int __id2 = updatedAtRaw != null ? __ID_updatedAt : 0;
        long updatedAt = __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAtRaw) : 0;


        // First half of the row: key 0 with PUT_FLAG_FIRST starts the put. It carries serverId,
        // both dates, the user target id, the two booleans as 1 or 0, and value; unused slots pass
        // id 0.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id5, serverId, 0, null, 0, null, 0, null,
                __id, createdAt, __id2, updatedAt, __ID_userId, entity.getUser().getTargetId(),
                __ID_deleted, entity.getDeleted() ? 1 : 0, __ID_uncommitted, entity.getUncommitted() ? 1 : 0, 0, 0,
                0, 0,
                __ID_value, entity.getValue());


        // distanceThreshold is a nullable Double. Null gives __id6 = 0, so the slot is skipped,
        // while 2.5 would be sent as 2.5 under the distanceThreshold column id.
        Double distanceThresholdRaw = entity.getDistanceThreshold();
        int __id6 = distanceThresholdRaw != null ? __ID_distanceThreshold : 0;
        double distanceThreshold = __id6 != 0 ? distanceThresholdRaw.doubleValue() : 0;

        // Second half: PUT_FLAG_COMPLETE finishes the row under entity.getId() and returns the
        // row's id; for a new entity with id 0, the store assigns one.
        long insertedId2 = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_exerciseId, entity.getExercise().getTargetId(),
                __ID_accountId, entity.account.getTargetId(), 0, 0, 0, 0,
                0, 0, __ID_trend, entity.getTrend(),
                __id6, __id6 != 0 ? distanceThreshold : 0,
                0, 0);

        // Written back so a later put updates this row instead of inserting another, and so the
        // to-many steps below see the parent's id.
        entity.setId(insertedId2);

        attachEntity(entity);
        
        // Applied only after setId, because the related rows have to refer to this summary's id.
        checkApplyToManyToDb(entity.getWorkoutSessions(), WorkoutSession.class);
        checkApplyToManyToDb(entity.getRegressions(), WorkoutSummaryRegressionModel.class);
        
        return insertedId2;
    }

    /**
     * Gives the entity the store reference this cursor holds, so its relations can reach the store
     * after the put.
     */
    private void attachEntity(WorkoutSummary entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
