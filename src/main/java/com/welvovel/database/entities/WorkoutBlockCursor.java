/*
 * Writes WorkoutBlock objects into an ObjectBox store through a native cursor handle, built by the
 * nested Factory that WorkoutBlock_ exposes as its cursor factory. put first stores any unsaved
 * WorkoutItem, WorkoutSession or Account targets. It then streams the property values to the
 * cursor in two collect calls, the first flagged PUT_FLAG_FIRST and the second PUT_FLAG_COMPLETE.
 * The id returned by the completing call is written back on the entity before the store reference
 * is set and the Normative list is applied. Property ids are read once from WorkoutBlock_ into
 * static fields, and each cursor holds its own value converters.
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
 * ObjectBox cursor implementation for {@link WorkoutBlock} entity.
 */
public final class WorkoutBlockCursor extends Cursor<WorkoutBlock> {
  /**
   * Creates one cursor for each transaction and native cursor handle the store opens for this
   * entity.
   */
  static final class Factory implements CursorFactory<WorkoutBlock> {
    @Override
    public Cursor<WorkoutBlock> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
      return new WorkoutBlockCursor(tx, cursor, boxStoreForEntities);
    }
  }

  /**
   * Shared id reader taken from WorkoutBlock_, which returns entity.getId().
   */
  private static final WorkoutBlock_.WorkoutBlockIdGetter ID_GETTER = WorkoutBlock_.__ID_GETTER;

  /**
   * Property ids used as slot keys in the collect calls. For example, uncommitted is declared with
   * id 10 in WorkoutBlock_, so __ID_uncommitted is 10 even though it is the sixth property.
   */
  private static final int __ID_createdAt = WorkoutBlock_.createdAt.id;
  private static final int __ID_updatedAt = WorkoutBlock_.updatedAt.id;
  private static final int __ID_deleted = WorkoutBlock_.deleted.id;
  private static final int __ID_serverId = WorkoutBlock_.serverId.id;
  private static final int __ID_uncommitted = WorkoutBlock_.uncommitted.id;
  private static final int __ID_order = WorkoutBlock_.order.id;
  private static final int __ID_workoutItemId = WorkoutBlock_.workoutItemId.id;
  private static final int __ID_workoutSessionId = WorkoutBlock_.workoutSessionId.id;
  private static final int __ID_accountId = WorkoutBlock_.accountId.id;

  /**
   * These convert createdAt and updatedAt from Instant to the long stored for them, and serverId
   * from UUID to the String stored for it, matching the types declared in WorkoutBlock_.
   */
  private final InstantConverter createdAtConverter = new InstantConverter();
  private final InstantConverter updatedAtConverter = new InstantConverter();
  private final UUIDConverter serverIdConverter = new UUIDConverter();


  public WorkoutBlockCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, WorkoutBlock_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(WorkoutBlock entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given WorkoutBlock in the database and sets the assigned ID on it (using the id property setter).
   * <p>
   * The resulting ID is also returned for convenience.
   */
  @Override
  public long put(WorkoutBlock entity) {
    { final ToOne<WorkoutItem> __toOne = entity.workoutItem; if (__toOne!= null && __toOne.internalRequiresPutTarget()) { try (Cursor<WorkoutItem> targetCursor = getRelationTargetCursor(WorkoutItem.class)) { __toOne.internalPutTarget(targetCursor); }}}
    { final ToOne<WorkoutSession> __toOne = entity.workoutSession; if (__toOne!= null && __toOne.internalRequiresPutTarget()) { try (Cursor<WorkoutSession> targetCursor = getRelationTargetCursor(WorkoutSession.class)) { __toOne.internalPutTarget(targetCursor); }}}
    { final ToOne<Account> __toOne = entity.account; if (__toOne!= null && __toOne.internalRequiresPutTarget()) { try (Cursor<Account> targetCursor = getRelationTargetCursor(Account.class)) { __toOne.internalPutTarget(targetCursor); }}}
    // A null value gets id 0, and collect skips any slot with id 0. So a null field is left out of
    // the record, and its converter is never called with null.
    UUID serverId = entity.getServerId();
    int __id5 = serverId != null ? __ID_serverId : 0;
    Instant createdAt = entity.getCreatedAt();
    int __id1 = createdAt != null ? __ID_createdAt : 0;
    Instant updatedAt = entity.getUpdatedAt();
    int __id2 = updatedAt != null ? __ID_updatedAt : 0;

    // The first chunk puts serverId in a string slot. The three long slots hold createdAt,
    // updatedAt and workoutItemId, and the int slots hold order, deleted and uncommitted, with
    // booleans sent as 1 or 0. Key 0 is passed because only the completing call carries the
    // entity's id.
    collect313311(cursor, 0, PUT_FLAG_FIRST,
            __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, 0, null, 0, null,
            0, null, __id1, __id1 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id2, __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0,
            __ID_workoutItemId, entity.workoutItem.getTargetId(), __ID_order, entity.getOrder(), __ID_deleted, entity.getDeleted() ? 1 : 0,
            __ID_uncommitted, entity.getUncommitted() ? 1 : 0, 0, 0, 0, 0);

    // Because the long slots of the first call are full, workoutSessionId and accountId go here.
    // The entity's current id is passed, with 0 asking the store for a new id, and the return
    // value is the id the record was stored under.
    long __assignedId2 = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
            0, null, 0, null, 0, null,
            0, null, __ID_workoutSessionId, entity.workoutSession.getTargetId(), __ID_accountId, entity.account.getTargetId(), 0, 0,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0);
    // The id is set before the Normative list is applied, so list entries can link to this block's
    // id.
    entity.setId(__assignedId2);

    attachEntity(entity);
    checkApplyToManyToDb(entity.normativa, Normative.class);
    return __assignedId2;
  }

  private void attachEntity(WorkoutBlock entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
