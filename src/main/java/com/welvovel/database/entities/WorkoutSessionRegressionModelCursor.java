/*
 * Writes a WorkoutSessionRegressionModel into the ObjectBox store. put saves any pending
 * WorkoutSession or Account target through that type's cursor, then sends the fields in three
 * collect calls. The first, flagged PUT_FLAG_FIRST, carries serverId, key, both timestamps, the
 * session target id, the two flags and a0. The second carries the account target id with a1, a2
 * and r2, and the last carries the object's id, the optional ymin and PUT_FLAG_COMPLETE. The
 * returned id is set on the entity and the store attached; there are no to-many lists to apply.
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

public final class WorkoutSessionRegressionModelCursor extends Cursor<WorkoutSessionRegressionModel> {

    /**
     * When written, Instant fields turn into long values and serverId into a String.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    private final UUIDConverter serverIdConverter = new UUIDConverter();

    private static final WorkoutSessionRegressionModel_.WorkoutSessionRegressionModelIdGetter ID_GETTER = WorkoutSessionRegressionModel_.__ID_GETTER;

    /**
     * Property ids from WorkoutSessionRegressionModel_; a 0 in place of one of these leaves that
     * slot empty.
     */
    private static final int __ID_createdAt = WorkoutSessionRegressionModel_.createdAt.id;
    private static final int __ID_updatedAt = WorkoutSessionRegressionModel_.updatedAt.id;
    private static final int __ID_deleted = WorkoutSessionRegressionModel_.deleted.id;
    private static final int __ID_serverId = WorkoutSessionRegressionModel_.serverId.id;
    private static final int __ID_uncommitted = WorkoutSessionRegressionModel_.uncommitted.id;
    private static final int __ID_a0 = WorkoutSessionRegressionModel_.a0.id;
    private static final int __ID_a1 = WorkoutSessionRegressionModel_.a1.id;
    private static final int __ID_a2 = WorkoutSessionRegressionModel_.a2.id;
    private static final int __ID_key = WorkoutSessionRegressionModel_.key.id;
    private static final int __ID_r2 = WorkoutSessionRegressionModel_.r2.id;
    private static final int __ID_ymin = WorkoutSessionRegressionModel_.ymin.id;
    private static final int __ID_workoutSessionId = WorkoutSessionRegressionModel_.workoutSessionId.id;
    private static final int __ID_accountId = WorkoutSessionRegressionModel_.accountId.id;

    public WorkoutSessionRegressionModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkoutSessionRegressionModel_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkoutSessionRegressionModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(WorkoutSessionRegressionModel entity) {
        // Unsaved targets are put first, each through a cursor closed in finally, so the target
        // ids written below refer to stored rows.
        ToOne<WorkoutSession> relWorkoutSession = entity.getWorkoutSession();
        if (relWorkoutSession != null && relWorkoutSession.internalRequiresPutTarget()) {
            Cursor<WorkoutSession> targetCursor = getRelationTargetCursor(WorkoutSession.class);
            try {
                relWorkoutSession.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<Account> relAccount = entity.getAccount();
        if (relAccount != null && relAccount.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                relAccount.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Null fields get slot id 0 so they are skipped. A null key, for example, gives __id6 = 0
        // and a null value.
        UUID serverId = entity.getServerId();
        int __id5 = serverId != null ? __ID_serverId : 0;
        String key = entity.getKey();
        int __id6 = key != null ? __ID_key : 0;
        Instant createdAt = entity.getCreatedAt();
        int __id1 = createdAt != null ? __ID_createdAt : 0;
        Instant updatedAt = entity.getUpdatedAt();
        int __id2 = updatedAt != null ? __ID_updatedAt : 0;

        // deleted and uncommitted go in as 1 or 0. The pairs follow the slot types this call
        // expects, so moving one would shift it into a slot of the wrong type.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null,
                __id6, __id6 != 0 ? key : null,
                0, null,
                0, null,
                __id1, __id1 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0,
                __id2, __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0,
                __ID_workoutSessionId, entity.getWorkoutSession().getTargetId(),
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                __ID_uncommitted, entity.getUncommitted() ? 1 : 0,
                0, 0,
                0, 0,
                __ID_a0, entity.getA0());
        collect002033(cursor, 0, 0,
                __ID_accountId, entity.getAccount().getTargetId(),
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __ID_a1, entity.getA1(),
                __ID_a2, entity.getA2(),
                __ID_r2, entity.getR2());
        // ymin is a boxed Double and may be absent. When it is null, __id11 is 0 and 0 is passed;
        // the ternary evaluates only the chosen branch, so the null is never unboxed.
        Double ymin = entity.getYmin();
        int __id11 = ymin != null ? __ID_ymin : 0;
        // Passing the current id with PUT_FLAG_COMPLETE ends the record and returns the id it was
        // stored under, a new one when the object had id 0.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __id11, __id11 != 0 ? ymin : 0);
        // Keeping that id on the entity makes a later put update the same row.
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(WorkoutSessionRegressionModel entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Lets the store build this cursor for each transaction that touches
     * WorkoutSessionRegressionModel.
     */
    static final class Factory implements CursorFactory<WorkoutSessionRegressionModel> {
        @Override
        public Cursor<WorkoutSessionRegressionModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorkoutSessionRegressionModelCursor(tx, cursor, boxStore);
        }
    }
}
