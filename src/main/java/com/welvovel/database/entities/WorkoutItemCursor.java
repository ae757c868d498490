/*
 * Writes WorkoutItem objects into an ObjectBox store through a native cursor handle created by the
 * nested Factory. put first stores any unsaved Workout, Exercise or Account targets. It then sends
 * the record in three collect calls: first the four string values, then the timestamps and numeric
 * fields, then the remaining relation ids together with the entity's id, which completes the
 * record and yields the stored id. After that id is written back and the store is attached, the
 * sessions and blocks lists are applied.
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
 * ObjectBox cursor implementation for {@link WorkoutItem} entity.
 */
public final class WorkoutItemCursor extends Cursor<WorkoutItem> {
  /**
   * Builds one WorkoutItemCursor for each transaction and cursor handle.
   */
  static final class Factory implements CursorFactory<WorkoutItem> {
    @Override
    public Cursor<WorkoutItem> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
      return new WorkoutItemCursor(tx, cursor, boxStoreForEntities);
    }
  }

  /**
   * Reads ids with WorkoutItem_'s id getter, which calls entity.getId().
   */
  private static final WorkoutItem_.WorkoutItemIdGetter ID_GETTER = WorkoutItem_.__ID_GETTER;

  /**
   * Property ids from WorkoutItem_ that serve as slot keys in every collect call below.
   */
  private static final int __ID_createdAt = WorkoutItem_.createdAt.id;
  private static final int __ID_updatedAt = WorkoutItem_.updatedAt.id;
  private static final int __ID_deleted = WorkoutItem_.deleted.id;
  private static final int __ID_serverId = WorkoutItem_.serverId.id;
  private static final int __ID_uncommitted = WorkoutItem_.uncommitted.id;
  private static final int __ID_goal = WorkoutItem_.goal.id;
  private static final int __ID_order = WorkoutItem_.order.id;
  private static final int __ID_note = WorkoutItem_.note.id;
  private static final int __ID_videoLink = WorkoutItem_.videoLink.id;
  private static final int __ID_workoutId = WorkoutItem_.workoutId.id;
  private static final int __ID_exerciseId = WorkoutItem_.exerciseId.id;
  private static final int __ID_accountId = WorkoutItem_.accountId.id;

  /**
   * Converters for the two Instant timestamps, stored as longs, and for the UUID serverId, stored
   * as a string.
   */
  private final InstantConverter createdAtConverter = new InstantConverter();
  private final InstantConverter updatedAtConverter = new InstantConverter();
  private final UUIDConverter serverIdConverter = new UUIDConverter();


  public WorkoutItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, WorkoutItem_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(WorkoutItem entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given WorkoutItem in the database and sets the assigned ID on it (using the id property setter).
   * <p>
   * The resulting ID is also returned for convenience.
   */
  @Override
  public long put(WorkoutItem entity) {
    { final ToOne<Workout> __toOne = entity.workout; if (__toOne!= null && __toOne.internalRequiresPutTarget()) { try (Cursor<Workout> targetCursor = getRelationTargetCursor(Workout.class)) { __toOne.internalPutTarget(targetCursor); }}}
    { final ToOne<Exercise> __toOne = entity.exercise; if (__toOne!= null && __toOne.internalRequiresPutTarget()) { try (Cursor<Exercise> targetCursor = getRelationTargetCursor(Exercise.class)) { __toOne.internalPutTarget(targetCursor); }}}
    { final ToOne<Account> __toOne = entity.account; if (__toOne!= null && __toOne.internalRequiresPutTarget()) { try (Cursor<Account> targetCursor = getRelationTargetCursor(Account.class)) { __toOne.internalPutTarget(targetCursor); }}}
    // Each null value gets id 0 so collect skips its slot. goal, note and videoLink are already
    // strings and need no converter, while serverId is converted only when it is present.
    UUID serverId = entity.getServerId();
    int __id5 = serverId != null ? __ID_serverId : 0;
    String goal = entity.getGoal();
    int __id7 = goal != null ? __ID_goal : 0;
    String note = entity.getNote();
    int __id8 = note != null ? __ID_note : 0;
    String videoLink = entity.getVideoLink();
    int __id9 = videoLink != null ? __ID_videoLink : 0;

    // Opens the record with PUT_FLAG_FIRST and the four string slots.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null,
            __id7, goal, __id8, note, __id9, videoLink);
    Instant createdAt = entity.getCreatedAt();
    int __id1 = createdAt != null ? __ID_createdAt : 0;
    Instant updatedAt = entity.getUpdatedAt();
    int __id2 = updatedAt != null ? __ID_updatedAt : 0;

    // This middle call has no flags. createdAt, updatedAt and workoutId fill the three long slots,
    // and order, deleted and uncommitted fill the three int slots, which is why exerciseId and
    // accountId go into the next call.
    collect313311(cursor, 0, 0, 0, null, 0, null,
            0, null, 0, null, __id1, __id1 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id2, __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0,
            __ID_workoutId, entity.workout.getTargetId(), __ID_order, entity.getOrder(), __ID_deleted, entity.getDeleted() ? 1 : 0,
            __ID_uncommitted, entity.getUncommitted() ? 1 : 0, 0, 0, 0, 0);

    // Closes the record with exerciseId and accountId. A current id of 0 makes the store assign
    // one, and the return value is the id actually used.
    long __assignedId2 = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
            0, null, 0, null, 0, null,
            0, null, __ID_exerciseId, entity.exercise.getTargetId(), __ID_accountId, entity.account.getTargetId(), 0, 0,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0);
    // The id is assigned before the lists are applied, so WorkoutSession and WorkoutBlock entries
    // can refer to this item.
    entity.setId(__assignedId2);

    attachEntity(entity);
    // Each list is applied by its own call with its element class, and only after the record and
    // its id exist.
    checkApplyToManyToDb(entity.sessions, WorkoutSession.class);
    checkApplyToManyToDb(entity.blocks, WorkoutBlock.class);
    return __assignedId2;
  }

  private void attachEntity(WorkoutItem entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
