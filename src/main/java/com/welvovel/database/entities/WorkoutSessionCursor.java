/*
 * Writes one WorkoutSession into the ObjectBox store inside a transaction. put first saves any
 * pending WorkoutSummary, WorkoutItem or Account target through a cursor for that type. It then
 * streams the fields to the native cursor in four collect calls: the first is flagged
 * PUT_FLAG_FIRST, and the last is flagged PUT_FLAG_COMPLETE, carries the object's id and returns
 * the id the row was stored under. That id is written back to the entity, the store is attached,
 * and the sets, regressions and workout blocks lists are applied.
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

public final class WorkoutSessionCursor extends Cursor<WorkoutSession> {

    /**
     * One converter per converted field, held by this cursor: in the collect calls below the
     * Instants become long values and the UUIDs become String values.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    private final UUIDConverter serverIdConverter = new UUIDConverter();
    private final UUIDConverter workoutIdConverter = new UUIDConverter();
    private final InstantConverter createdConverter = new InstantConverter();

    private static final WorkoutSession_.WorkoutSessionIdGetter ID_GETTER = WorkoutSession_.__ID_GETTER;

    /**
     * Property ids copied from WorkoutSession_; in each collect call an id of 0 marks a slot that
     * carries no value.
     */
    private static final int __ID_createdAt = WorkoutSession_.createdAt.id;
    private static final int __ID_updatedAt = WorkoutSession_.updatedAt.id;
    private static final int __ID_deleted = WorkoutSession_.deleted.id;
    private static final int __ID_serverId = WorkoutSession_.serverId.id;
    private static final int __ID_uncommitted = WorkoutSession_.uncommitted.id;
    private static final int __ID_value = WorkoutSession_.value.id;
    private static final int __ID_valueUser = WorkoutSession_.valueUser.id;
    private static final int __ID_trend = WorkoutSession_.trend.id;
    private static final int __ID_goal = WorkoutSession_.goal.id;
    private static final int __ID_order = WorkoutSession_.order.id;
    private static final int __ID_note = WorkoutSession_.note.id;
    private static final int __ID_state = WorkoutSession_.state.id;
    private static final int __ID_workoutId = WorkoutSession_.workoutId.id;
    private static final int __ID_created = WorkoutSession_.created.id;
    private static final int __ID_workoutSummaryId = WorkoutSession_.workoutSummaryId.id;
    private static final int __ID_workoutItemId = WorkoutSession_.workoutItemId.id;
    private static final int __ID_accountId = WorkoutSession_.accountId.id;

    public WorkoutSessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkoutSession_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkoutSession entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(WorkoutSession entity) {
        // A related target that still needs saving is put first through its own cursor, so the
        // target id read further down is that target's stored id. The finally block closes the
        // target cursor even if the put throws.
        ToOne<WorkoutSummary> relWorkoutSummary = entity.getWorkoutSummary();
        if (relWorkoutSummary != null && relWorkoutSummary.internalRequiresPutTarget()) {
            Cursor<WorkoutSummary> targetCursor = getRelationTargetCursor(WorkoutSummary.class);
            try {
                relWorkoutSummary.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<WorkoutItem> relWorkoutItem = entity.getWorkoutItem();
        if (relWorkoutItem != null && relWorkoutItem.internalRequiresPutTarget()) {
            Cursor<WorkoutItem> targetCursor = getRelationTargetCursor(WorkoutItem.class);
            try {
                relWorkoutItem.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<Account> relAccount = entity.account;
        if (relAccount != null && relAccount.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                relAccount.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // For each nullable field the slot id becomes 0 when the value is null, and the value is
        // passed as null or 0. For example, a null goal gives __id7 = 0 and no goal is written.
        Instant createdAt = entity.getCreatedAt();
        int __id1 = createdAt != null ? __ID_createdAt : 0;
        Instant updatedAt = entity.getUpdatedAt();
        int __id2 = updatedAt != null ? __ID_updatedAt : 0;
        UUID serverId = entity.getServerId();
        int __id5 = serverId != null ? __ID_serverId : 0;
        String goal = entity.getGoal();
        int __id7 = goal != null ? __ID_goal : 0;
        String note = entity.getNote();
        int __id9 = note != null ? __ID_note : 0;
        UUID workoutId = entity.getWorkoutId();
        int __id11 = workoutId != null ? __ID_workoutId : 0;
        Instant created = entity.getCreated();
        int __id14 = created != null ? __ID_created : 0;

        // Opens the record with the four String slots: serverId and workoutId as converted
        // strings, plus goal and note. The id stays 0 until the last call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null,
                __id7, __id7 != 0 ? goal : null,
                __id9, __id9 != 0 ? note : null,
                __id11, __id11 != 0 ? workoutIdConverter.convertToDatabaseValue(workoutId) : null);
        // Each argument pair sits in the slot position its type requires, so the three timestamps,
        // order, state, deleted as 1 or 0, and value must stay in these places. The zero pairs are
        // unused slots.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __id1, __id1 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0,
                __id2, __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0,
                __id14, __id14 != 0 ? createdConverter.convertToDatabaseValue(created) : 0,
                __ID_order, entity.getOrder(),
                __ID_state, entity.getState(),
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                0, 0,
                __ID_value, entity.getValue());
        // Writes the summary and item target ids next to valueUser and trend; the remaining zero
        // pairs are unused slots.
        collect002033(cursor, 0, 0,
                __ID_workoutSummaryId, entity.getWorkoutSummary().getTargetId(),
                __ID_workoutItemId, entity.getWorkoutItem().getTargetId(),
                0, 0,
                0, 0,
                0, 0,
                __ID_valueUser, entity.getValueUser(),
                __ID_trend, entity.getTrend(),
                0, 0);
        // The last call passes the entity's current id with PUT_FLAG_COMPLETE and returns the id
        // used. For an object with id 0 the store picks a new one, say 42, which is then kept.
        long __assignedId3 = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_accountId, entity.account.getTargetId(),
                __ID_uncommitted, entity.getUncommitted() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Storing the returned id on the entity makes a later put update this row instead of
        // inserting another. attachEntity gives the entity the store its relations read from.
        entity.setId(__assignedId3);
        attachEntity(entity);
        // To-many lists are applied only after setId, since their links need this session's id.
        checkApplyToManyToDb(entity.sets, WorkoutSessionSet.class);
        checkApplyToManyToDb(entity.getRegressions(), WorkoutSessionRegressionModel.class);
        checkApplyToManyToDb(entity.getWorkoutBlocks(), WorkoutBlock.class);
        return __assignedId3;
    }

    private void attachEntity(WorkoutSession entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * The store calls createCursor with the transaction and the native cursor handle to get a
     * cursor for WorkoutSession.
     */
    static final class Factory implements CursorFactory<WorkoutSession> {
        @Override
        public Cursor<WorkoutSession> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorkoutSessionCursor(tx, cursor, boxStore);
        }
    }
}
